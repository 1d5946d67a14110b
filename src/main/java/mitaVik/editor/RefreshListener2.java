package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action on the source refreshes the owner's spinner limits; the event itself is not read.
 */
final class RefreshListener2 implements ActionListener
{
    // declare fields
    private SampleEditorDialog	owner;

    // define the constructor
    RefreshListener2(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    // override and implement source interface
    public final void actionPerformed(ActionEvent e)
    {
	owner.updateSpinnerLimits();
    }
}
