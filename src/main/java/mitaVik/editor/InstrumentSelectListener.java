/*
 * Reacts to any action by reading the selected index of the owner's play-mode combo box and
 * passing it on, so the loop controls are updated.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InstrumentSelectListener implements ActionListener
{
    private SampleEditorDialog	owner;
	
    InstrumentSelectListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
	owner.updateLoopControls(owner.playModeCombo.getSelectedIndex());
    }
}
