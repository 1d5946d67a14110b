/*
 * Keeps the loop start, end and length spinners consistent. With the lock box checked, the end
 * moves to start plus length. Otherwise an end below the start is raised to it and the length is
 * recomputed; for example, start 100 and end 80 give end 100 and length 0. The spinner limits are
 * refreshed last.
 */
package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerBalanceListener implements ChangeListener
{
    private SampleEditorDialog	owner;

    SpinnerBalanceListener(SampleEditorDialog owner)
    {
	this.owner = owner;
    }
	
    public final void stateChanged(ChangeEvent e)
    {
	int	lpStart  = owner.loopStartModel.getNumber().intValue(),
		lpEnd    = owner.loopEndModel.getNumber().intValue(),
		lpLength = owner.loopLengthModel.getNumber().intValue();
			
	if ( owner.loopLockBox.isSelected() )
	    owner.loopEndModel.setValue(lpStart + lpLength);
	else
	{
	    if ( lpEnd < lpStart )
	    {
		lpEnd = lpStart;
		owner.loopEndModel.setValue(lpEnd);
	    }
	    owner.loopLengthModel.setValue(lpEnd - lpStart);
	}
	owner.updateSpinnerLimits();
    }
}
