/*
 * Converts the volume control's position into decibels for the owner, treating position over 100
 * as a linear gain and taking 20 times its base-10 logarithm.
 */
package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VolumeGainListener implements ChangeListener
{
    private WaveEditDialog	owner;

    VolumeGainListener(WaveEditDialog owner)
    {
	this.owner = owner;
    }

    public final void stateChanged(ChangeEvent e)
    {
        float	control = (float)owner.volumeControl.getValue()/100.0f;

        // Zero would give negative infinity, so it is raised to 0.0001, which is -80 dB; a
        // position of 50 gives about -6 dB.
        if ( control == 0 ) control = 0.0001f;
		owner.volumeDb = (float)((Math.log(control)/Math.log(10.0))*20.0);
    }
}
