package mitaVik.editor;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import common.ErrorLog;
import common.NoteNames;

/**
Used by SampleEditDialog: the root (centre) key changed. The pitch range follows the key.
**/
final class CentreKeyListener implements ChangeListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    CentreKeyListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Sends the new key to the synthesizer while edits are sent. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	owner.updatePitchRange();
	if (!owner.sendEditsCheck.isSelected())
	    return;
	try
	{
	    owner.sendParameter(2, NoteNames.noteNumber((String)owner.centreKeyModel.getValue()));
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
