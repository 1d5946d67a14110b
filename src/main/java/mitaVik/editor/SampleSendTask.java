package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.BackgroundTask;
import common.ErrorLog;
import common.synth.midi.MidiInPort;
import common.synth.midi.PlaybackMode;
import sysex.SampleTransfer;

/**
 * Opens the primary or secondary note input and passes its messages to a MidiNoteInputListener
 * until the editor clears playbackRunning.
 */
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

            if (portType == PlaybackMode.PRIMARY)
                port = SampleTransfer.getPrimaryIn();
            else
                port = SampleTransfer.getSecondaryIn();
            
            if (port != null)
                {
                port.open();
                port.setReceiver(new MidiNoteInputListener(sampleEditor));
                }

            // Shutdown is noticed within about 50 ms of the flag being cleared.
            while (sampleEditor.playbackRunning)
                SampleTransfer.pause(50);
            
            // The port is closed here only when the editor has an edit-in port on a different
            // device; a shared device is left for the dialog's stopPlayback to close.
            if ((port != null) && (sampleEditor.secondaryPort != null) && (!sampleEditor.secondaryPort.getPortName().equals(port.getPortName())))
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
