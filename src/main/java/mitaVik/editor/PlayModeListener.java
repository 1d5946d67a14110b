package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MidiUnavailableException;

import common.ErrorLog;

/**
Used by SampleEditDialog: the play (loop) mode changed. The loop button follows the
mode, and the mode goes to the synthesizer while edits are sent.
**/
final class PlayModeListener implements ActionListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    PlayModeListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	int index = owner.playModeCombo.getSelectedIndex();
	owner.updateLoopToggle(index);
	if (!owner.sendEditsCheck.isSelected())
	    return;
	try
	{
	    owner.sendParameter(8, owner.comboToMode[index]);
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
