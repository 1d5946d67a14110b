/*
 * Keeps the owner's playing state in step with the play button. Deselecting it ends playback, and
 * selecting it starts playback unless playback is already running.
 */
package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LoopToggleListener2 implements ChangeListener
{
    private SampleEditorDialog	owner;

    LoopToggleListener2(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    public final void stateChanged(ChangeEvent e)
    {
	if ( !owner.playButton.isSelected() )
        {
            // Only the dirty flag depends on this check, despite the indentation; the playing and
            // loop flags below are cleared on every deselection.
            if ( owner.playing )
                owner.dirty = true;	// when playing and you hit Stop, set dirty flag.
				owner.playing = false;
			owner.loopEnabled = false;
	    }
	else
        {
            if ( owner.playing )
		return;
			owner.playing = true;
			owner.startPlayback();
	    }
	}
}
