package mitaVik.editor;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import common.ErrorLog;

/**
Used by SampleEditDialog: sends the sample name to the synthesizer as it is typed,
while edits are sent.
**/
final class SampleNameListener implements DocumentListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    SampleNameListener(SampleEditDialog parent)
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
	if (!owner.sendEditsCheck.isSelected())
	    return;
	try
	{
	    owner.writeSampleName(owner.waveformView.getText());
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
