package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshPatchListener implements ActionListener
{
    // declare the fields
    private SampleEditorDialog	owner;

    // define the constructor
    RefreshPatchListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    // override and implement the source interface
    public final void actionPerformed(ActionEvent ae)
    {
	// Any action recomputes the owner's pitch range limits; the event itself is not read.
	owner.updatePitchRangeLimits();
    }

}
