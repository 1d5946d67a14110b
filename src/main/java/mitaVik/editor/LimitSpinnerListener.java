package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to handle spinner changes
in the loop limit spinners.
**/
final class LimitSpinnerListener implements ChangeListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct change listener. **/
    LimitSpinnerListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Catches change events from the spinners. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	int start = owner.loopStartModel.getNumber().intValue();
	int high = owner.loopEndModel.getNumber().intValue();
	int length = owner.loopLengthModel.getNumber().intValue();

	// With the lock on, the length is kept and the end follows the start: start 300, length 200
	// gives end 500.
	if (owner.loopLockCheck.isSelected())
	{
	    // The length is locked, change the end point.
	    owner.loopEndModel.setValue(start + length);
	}
	else
	{
	    // The start moved past the end, so move the end up to it.
	    if (high < start)
	    {
		// A start past the end pulls the end up: start 150, end 100 gives end 150 and length 0.
		high = start;
		owner.loopEndModel.setValue(high);
	    }

	    // Adjust the length to the new range.
	    owner.loopLengthModel.setValue(high - start);
	}

	owner.updateLoopLimits();
	if (owner.sendEditsCheck.isSelected())
	    owner.sample.refresh();
    }
}
