package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for all Yamaha SY Card format files. **/
final class SyBinFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    SyBinFilter()
    {
	// Plain "bin" extension; the chooser selects this for both card types, and a save with it
	// keeps a wave card a wave card and makes any other file a data card (SyDocument.save).
	super("bin", "SY Card Files", FileType.SY_WAVE_CARD);
    }
}
