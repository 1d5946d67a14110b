package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally by SampleEditDialog to handle spinner changes
in the loop start spinner that use sum mode.
**/
final class SumSpinnerListener implements ChangeListener
{
    /** The dialog that this list is associated with. **/
    private SampleEditDialog owner;

    /** Construct change listener. **/
    SumSpinnerListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Catches change events from the spinners. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	int start = owner.loopStartModel.getNumber().intValue();
	int length = owner.loopLengthModel.getNumber().intValue();

	// The end is always start plus length, whatever the lock state: start 300, length 200 gives
	// end 500.
	owner.loopEndModel.setValue(start + length);
	owner.updateLoopLimits();
	if (owner.sendEditsCheck.isSelected())
	    owner.sample.refresh();
    }
}
