package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for all Yamaha SY Card format files. **/
final class SyBinFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    SyBinFilter()
    {
	// Plain "bin" extension; the chooser selects this for SY_WAVE_CARD.
	super("bin", "SY Card Files", FileType.SY_WAVE_CARD);
    }
}
