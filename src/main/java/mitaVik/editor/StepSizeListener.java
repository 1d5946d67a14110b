package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to handle updating the step
size of the loop numbers.
**/
final class StepSizeListener implements ActionListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct change listener. **/
    StepSizeListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Catches action events from the Increment Combo Box. **/
    @Override
    public final void actionPerformed(ActionEvent e)
    {
	// Set the step size to the power of 10 given by the selected index.
	Integer stepSize = (int)Math.pow(10.0,
	    (double)owner.incrementCombo.getSelectedIndex());
	// The step is 10 to the power of the combo index: index 0 gives 1 and index 2 gives 100; all
	// three models share it.
	owner.loopStartModel.setStepSize(stepSize);
	owner.loopLengthModel.setStepSize(stepSize);
	owner.loopEndModel.setStepSize(stepSize);
    }
}
