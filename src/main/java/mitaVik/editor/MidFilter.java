package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a data of type MID. **/
final class MidFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    MidFilter()
    {
	// Shared by all four MIDI formats in the chooser.
	super("mid", "MIDI Files (MID)", FileType.SY77_MID);
    }
}
