package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a SY99 Bnn file. **/
final class Sy99BnnFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    Sy99BnnFilter()
    {
	// B followed by exactly two digits, for example B01.
	super("B[0-9]{2}", "SY99 MIDI Data Recording Files (Bnn) ", true, FileType.SY99_BNN);
    }
}
