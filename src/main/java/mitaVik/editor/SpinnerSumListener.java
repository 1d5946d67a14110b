package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps loop end equal to start plus length.
 */
final class SpinnerSumListener implements ChangeListener
{
    // declare fields
    private SampleEditorDialog	owner;

    // define the constructor
    SpinnerSumListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    // override and implement the source interface
    public final void stateChanged(ChangeEvent e)
    {
	// For example, start 100 and length 50 give end 150, and the limits are refreshed after.
	owner.loopEndModel.setValue(owner.loopStartModel.getNumber().intValue() + owner.loopLengthModel.getNumber().intValue());
	owner.updateSpinnerLimits();
    }
}
