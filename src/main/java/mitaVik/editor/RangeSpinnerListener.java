package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to handle spinner changes
in the loop range spinners.
**/
final class RangeSpinnerListener implements ChangeListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct change listener. **/
    RangeSpinnerListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Catches change events from the spinners. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	// All three models are read fresh and the event source is ignored, so any range spinner change
	// ends up here.
	int start = owner.loopStartModel.getNumber().intValue();
	int high = owner.loopEndModel.getNumber().intValue();
	int length = owner.loopLengthModel.getNumber().intValue();

	// With the lock on, the length stays fixed and the start follows the end: end 500, length 200
	// gives start 300.
	if (owner.loopLockCheck.isSelected())
	{
	    // The length is locked, change the start point.
	    owner.loopStartModel.setValue(high - length);
	}
	else
	{
	    // The end changed first, so set to zero length if the start was
	    // beyond it.
	    if (high < start)
	    {
		// The start is clamped to the end: end 100 with start 150 sets start to 100, giving length
		// 0.
		start = high;
		owner.loopStartSpinner.setValue(start);
	    }

	    // Adjust the length to the new range.
	    owner.loopLengthSpinner.setValue(high - start);
	}

	// Limits are updated after the values settle; the sample is refreshed only when linked.
	owner.updateLoopLimits();
	if (owner.sendEditsCheck.isSelected())
	    owner.sample.refresh();
    }
}
