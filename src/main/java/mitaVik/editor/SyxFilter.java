package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a data of type SYX. */
final class SyxFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    SyxFilter()
    {
	// Shared by all four SYSEX formats in the chooser.
	super("syx", "SYSEX Files (SYX)", FileType.SY77_SYX);
    }
}
