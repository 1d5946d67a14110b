package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to handle button toggling
in the loop button.
**/
final class LoopToggleListener implements ChangeListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct change listener. **/
    LoopToggleListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Catches change events from the toggle. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	// Stop the current loop playback.
	if (!owner.loopToggle.isSelected())
	{
	    // Deselecting only stops looping, and a null clip is skipped with loopPlayback left
	    // unchanged.
	    if (owner.previewClip != null)
	    {
		owner.previewClip.loop(0);
		owner.loopPlayback = false;
	    }
	}
    }
}
