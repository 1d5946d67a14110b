package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a SY99 Card File. **/
final class Sy99CnnFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    Sy99CnnFilter()
    {
	// C followed by exactly two digits, for example C05.
	super("C[0-9]{2}", "SY99 Card Files (Cnn) ", true, FileType.SY99_CNN);
    }
}
