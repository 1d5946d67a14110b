package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a Workspace File. **/
final class WorkspaceFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    WorkspaceFilter()
    {
	// The chooser selects this filter when the format is EXW.
	super("exw", "Workspace Files (EXW)", FileType.EXW);
    }
}
