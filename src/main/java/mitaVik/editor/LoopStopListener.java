/*
 * When the loop button is deselected, this calls loop(0) on the owner's clip and clears the loop
 * flag.
 */
package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LoopStopListener implements ChangeListener
{
    private SampleEditorDialog	owner;

    LoopStopListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }
	
    public final void stateChanged(ChangeEvent e)
    {
	if ( !owner.loopButton.isSelected() )
        {
            if ( owner.clip != null )
            {
		owner.clip.loop(0);
		// The loop flag is only cleared when a clip exists.
		owner.loopEnabled = false;
            }
	}
    }
}
