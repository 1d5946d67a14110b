package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a sample of type WNN. */
final class Sy99WnnFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    Sy99WnnFilter()
    {
	// Offered in the full list and also in the wave-file mode.
	super("W[0-9]{2}", "SY99 Sample Files (Wnn) ", true, FileType.SY99_WNN);
    }
}
