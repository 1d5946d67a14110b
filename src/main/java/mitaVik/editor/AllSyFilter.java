package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a all Yamaha SY77/SY99 file types. */
final class AllSyFilter extends FormatFileFilter
{
    /** Construct a default List Filter. **/
    AllSyFilter()
    {
	// One pattern covers six letter-digit families plus SYX, MID and BIN.
	super("[TJCKBW][0-9]{2}|SYX|MID|BIN", "All SY File Types (Tnn, Jnn, Knn, Bnn, Cnn, Wnn, SYX, MID, BIN) ",
	    true, FileType.EMPTY);
    }
}
