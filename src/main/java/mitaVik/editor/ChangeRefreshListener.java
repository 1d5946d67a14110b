/*
 * Passes every change event from a watched component to the owning sample editor dialog, which
 * recomputes its volume in decibels.
 */
package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener implements ChangeListener
{
    private SampleEditorDialog	owner;
	
    ChangeRefreshListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }
	
    public final void stateChanged(ChangeEvent e)
    {
        owner.updateVolumeDb();
    }
}
