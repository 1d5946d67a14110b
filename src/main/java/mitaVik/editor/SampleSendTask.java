/*
 * A background task that listens for incoming notes on the primary or secondary input port while a
 * sample edit dialog is open. It opens the chosen port, installs a MidiNoteInputListener bound to
 * the dialog, and waits until the dialog clears playbackRunning. It then either restores the
 * earlier receiver or closes the port, depending on whether the port was already open when the
 * task started.
 */
package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

import common.BackgroundTask;
import common.ErrorLog;
import common.synth.midi.MidiInPort;
import common.synth.midi.PlaybackMode;
import sysex.SampleTransfer;

final class SampleSendTask extends BackgroundTask {
    private PlaybackMode portType;
    private SampleEditDialog sampleEditor;

    SampleSendTask(SampleEditDialog sampleEditor,Component owner, PlaybackMode portType)
        { 
        super(null); 
        this.sampleEditor = sampleEditor;
        this.portType = portType;
        }
    
    @Override
    public final void doInBackground()
        {
        SampleTransfer.pause(50);
       
        try
            {
            MidiInPort port;
            boolean wasOpen = false;
            Receiver before = null;

            // PRIMARY selects the primary input; any other value, null included, selects the
            // secondary one.
            if (portType == PlaybackMode.PRIMARY)
                port = SampleTransfer.getPrimaryIn();
            else
                port = SampleTransfer.getSecondaryIn();
            
            if (port != null)
                {
                // wasOpen is read before open() is called, so it records whether the port was
                // already open and decides below whether to restore the receiver or close the
                // port.
                wasOpen = port.isOpen();
                port.open();
                before = port.getReceiver();
                port.setReceiver(new MidiNoteInputListener(sampleEditor));
                }

            // Checks the dialog's flag every 50 ms.
            while (sampleEditor.playbackRunning)
                SampleTransfer.pause(50);
            
            // A port that was already open (the wave editor's) gets its own listener back; one
            // opened here is closed here.
            if ((port != null) && wasOpen)
                    port.setReceiver(before);
            else if (port != null)
                    port.close();
            SampleTransfer.pause(50);
            }
        catch (MidiUnavailableException mx)
            {
            ErrorLog.report("Application Error",mx);
            }
        }

    
    @Override
    public final void onFinished()
        {
        //  Do nothing
        }
    }
