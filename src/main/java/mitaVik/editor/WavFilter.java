package mitaVik.editor;

import common.FormatFileFilter;

/** File filter for a data of type WAV. **/
final class WavFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    WavFilter()
    {
	// The only filter here that is built without a format argument.
	super("wav", "Wave Files (WAV)");
    }
}
