package mitaVik.editor;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import common.ErrorLog;
import common.NoteNames;

/**
Used by SampleEditDialog: the high key of the sample's note range changed.
**/
final class HighKeyListener implements ChangeListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    HighKeyListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Sends the new key to the synthesizer while edits are sent. **/
    @Override
    public final void stateChanged(ChangeEvent e)
    {
	if (!owner.sendEditsCheck.isSelected())
	    return;
	try
	{
	    owner.sendParameter(0, NoteNames.noteNumber((String)owner.highKeyModel.getValue()));
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
