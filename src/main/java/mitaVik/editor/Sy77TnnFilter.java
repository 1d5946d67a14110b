package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a SY77/SY99 file containing Tnn. */
final class Sy77TnnFilter extends FormatFileFilter
{
    /** Construct a default List Filter. **/
    Sy77TnnFilter()
    {
	// Serves SY77_TNN and SY99_TNN; it is the chooser's initial filter.
	super("T[0-9]{2}", "SY All Files (Tnn) ", true, FileType.SY77_TNN);
    }
}
