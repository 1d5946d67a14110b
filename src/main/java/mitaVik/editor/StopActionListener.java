package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops the owner's clip if there is one and clears the playing and loop flags. It marks the
 * dialog dirty, deselects the play button and refreshes the loop controls for the current play
 * mode.
 */
final class StopActionListener implements ActionListener
{
    private SampleEditorDialog	owner;
		
    StopActionListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }
	
    public final void actionPerformed(ActionEvent ae)
    {
	if ( owner.clip != null )
            owner.clip.stop();
	owner.playing = false;
	owner.loopEnabled = false;
	owner.dirty = true;
	owner.playButton.setSelected(false);
	owner.updateLoopControls(owner.playModeCombo.getSelectedIndex());
    }
}
