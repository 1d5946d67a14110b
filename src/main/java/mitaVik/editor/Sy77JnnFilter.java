package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a synth all file (Jnn). **/
final class Sy77JnnFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    Sy77JnnFilter()
    {
	// Serves both SY77_JNN and SY99_JNN in the chooser.
	super("J[0-9]{2}", "SY Synth All Files (Jnn) ", true, FileType.SY77_JNN);
    }
}
