/*
 * Mirrors the start-side balancing for the loop end. With the lock box checked, the start moves to
 * end minus length. Otherwise a start above the end is lowered to it and the length is set through
 * the spinners. The limits are refreshed afterwards.
 */
package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerSyncListener implements ChangeListener
{
    private SampleEditorDialog	owner;

    SpinnerSyncListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    public final void stateChanged(ChangeEvent e)
    {
	int	lpStart  = owner.loopStartModel.getNumber().intValue(),
	        lpEnd    = owner.loopEndModel.getNumber().intValue(),
	        lpLength = owner.loopLengthModel.getNumber().intValue();

	if ( owner.loopLockBox.isSelected() )
	    owner.loopStartModel.setValue(lpEnd - lpLength);	// what about negative values?????
	else
	{
	    if ( lpEnd < lpStart )
	    {
		lpStart = lpEnd;
		owner.loopStartSpinner.setValue(lpStart);
	    }
	    owner.loopLengthSpinner.setValue(lpEnd - lpStart);
	}
	owner.updateSpinnerLimits();
    }
}
