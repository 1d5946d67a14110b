package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to handle button toggling
in the play button.
**/
final class PlayToggleListener implements ChangeListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct change listener. **/
    PlayToggleListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Catches change events from the toggle. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	// Stop playing when the toggle is released.
	if (!owner.playToggle.isSelected())
	{
	    // updatePending is raised only when playing was active; the toggle itself never touches the
	    // clip.
	    if (owner.playActive)
		owner.updatePending = true;
	    owner.playActive = false;
	    owner.loopPlayback = false;
	    return;
	}

	// Ignore this while already playing.
	if (owner.playActive)
	    return;


	// This is set before the dialog opens, so a repeated toggle event returns early.
	owner.playActive = true;
	owner.openSubDialog();
    }
}
