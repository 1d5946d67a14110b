package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a Sequencer File. **/
final class Sy77KnnFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    Sy77KnnFilter()
    {
	// Serves both SY77_KNN and SY99_KNN in the chooser.
	super("K[0-9]{2}", "SY Sequencer All Files (Knn) ", true, FileType.SY77_KNN);
    }
}
