package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to refresh the loop limits
on an action.
**/
final class ActionRefreshListener implements ActionListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct the list. **/
    ActionRefreshListener(SampleEditDialog parent)
    {
	// Every action event only recomputes the loop limits; loop values are left unchanged.
	owner = parent;
    }

    /** Catches action events. **/
    @Override
    public final void actionPerformed(ActionEvent e)
    {
	// Refresh the loop limits.
	owner.updateLoopLimits();
    }
}
