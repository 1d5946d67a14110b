package mitaVik.editor;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import common.ErrorLog;

/**
Used by EditWaveDialog: sends the wave name to the SY99 as it is typed, while edits
are sent.
**/
final class NameDocumentListener implements DocumentListener
{
    /** The dialog this listener belongs to. **/
    private EditWaveDialog owner;

    /** Construct the listener. **/
    NameDocumentListener(EditWaveDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void insertUpdate(DocumentEvent e)
    {
	send();
    }

    @Override
    public final void removeUpdate(DocumentEvent e)
    {
	send();
    }

    @Override
    public final void changedUpdate(DocumentEvent e)
    {
	send();
    }

    private void send()
    {
	if (!owner.sendCheckBox.isSelected())
	    return;
	try
	{
	    owner.sendName(owner.nameField.getText());
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
