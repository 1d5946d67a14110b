/*
 * Listens for MIDI input while the owner dialog is streaming. It picks the primary or secondary
 * input from the playback mode, opens it and attaches a NoteInputReceiver, so played notes drive
 * the dialog. It then polls the owner's streaming flag every 50 ms and closes the port once the
 * flag is cleared. A MIDI-unavailable error is logged and ends the task.
 */
package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.BackgroundTask;
import common.ErrorLog;
import common.synth.midi.MidiInPort;
import common.synth.midi.PlaybackMode;
import sysex.SampleTransfer;

final class PlaybackThread extends BackgroundTask
{
    private SampleEditorDialog	owner;
    private PlaybackMode	target;
	
    PlaybackThread(SampleEditorDialog owner, Component parent, PlaybackMode target)
    {
	super(null);
	this.owner = owner;
	this.target = target;
    }
	
    @Override
    public final void doInBackground()
    {
	SampleTransfer.pause(50);
	try
	{
            MidiInPort	port = null;
	
            // Any mode other than PRIMARY uses the secondary input.
            if ( target == PlaybackMode.PRIMARY )
                port = SampleTransfer.getPrimaryIn();
            else
                port = SampleTransfer.getSecondaryIn();
		
            // With no port, the loop below still waits for streaming to end, but no notes arrive.
            if ( port != null )
            {
		port.open();		// should we open here???
		port.setReceiver(new NoteInputReceiver(owner));
            }
	
            while ( owner.streaming )
		SampleTransfer.pause(50);
			
            if ( port != null )
		port.close();			// and close here???
	    SampleTransfer.pause(50);
	}
        catch ( MidiUnavailableException mue )
	{
            ErrorLog.log("File Error", mue);
	}
    }

    @Override
    public final void onFinished() {}
}
