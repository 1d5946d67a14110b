package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MidiUnavailableException;

import common.ErrorLog;

/**
Used by EditWaveDialog: when sending edits is switched on, the name, first and last
sample the dialog shows are sent, so that the SY99 holds what the dialog shows from then on.
**/
final class SendToggleListener implements ActionListener
{
    /** The dialog this listener belongs to. **/
    private EditWaveDialog owner;

    /** Construct the listener. **/
    SendToggleListener(EditWaveDialog parent)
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
	    owner.sendName(owner.nameField.getText());
	    owner.sendStart(owner.firstSampleCombo.getSelectedIndex());
	    owner.sendEnd(owner.lastSampleCombo.getSelectedIndex());
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
