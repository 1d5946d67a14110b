package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
Used by SampleEditDialog: the Stop button ends the preview playback.
**/
final class StopButtonListener implements ActionListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    StopButtonListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	if (owner.previewClip != null)
	    owner.previewClip.stop();
	owner.playActive = false;
	owner.loopPlayback = false;
	owner.playToggle.setSelected(false);
	owner.updateLoopToggle(owner.playModeCombo.getSelectedIndex());
    }
}
