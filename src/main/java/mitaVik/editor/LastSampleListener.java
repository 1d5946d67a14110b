package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MidiUnavailableException;

import common.ErrorLog;

/**
Used by EditWaveDialog: sends the wave's last sample to the SY99 while edits are sent.
**/
final class LastSampleListener implements ActionListener
{
    /** The dialog this listener belongs to. **/
    private EditWaveDialog owner;

    /** Construct the listener. **/
    LastSampleListener(EditWaveDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	if (!owner.sendCheckBox.isSelected())
	    return;
	try
	{
	    owner.sendEnd(owner.lastSampleCombo.getSelectedIndex());
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
