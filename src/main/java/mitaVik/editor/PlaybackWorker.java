package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.BackgroundTask;
import common.ErrorLog;
import common.synth.midi.MidiInPort;
import common.synth.midi.PlaybackMode;
import sysex.SampleTransfer;

/**
 * Listens on the keyboard input port of the chosen port set for as long as the owner dialog is
 * running.
 */
final class PlaybackWorker extends BackgroundTask {
    private EditWaveDialog owner;
    private PlaybackMode mode;

    PlaybackWorker(EditWaveDialog parent, Component caller,
    	PlaybackMode mode) {
        super(null);
        this.owner = parent;
        this.mode = mode;
    }

    @Override
    public final void doInBackground() {
        MidiInPort inputPort = null;
        try {
            if (mode == PlaybackMode.PRIMARY) {
                inputPort = SampleTransfer.getPrimaryExtraIn();
            } else {
                inputPort = SampleTransfer.getSecondaryExtraIn();
            }

            // With no keyboard port, the worker only waits for the dialog to close.
            if (inputPort != null) {
                inputPort.open();
                inputPort.setReceiver(new PlaybackListener(owner));
            }
            while (owner.running) {
                SampleTransfer.pause(50);
            }

            // Closing waits one more short pause after the dialog stops running. A port that
            // shares its device name with the receive port is left open, and stopMidi closes it.
            if (inputPort != null) {
                SampleTransfer.pause(50);
                // keep the port open if it is also the receive port
                if (owner.receivePort == null
                        || !(owner.receivePort.getPortName().equals(inputPort.getPortName()))) {
                    inputPort.close();
                }
            }
        } catch (MidiUnavailableException e) {
            ErrorLog.log("Application Error", e);
        }
    }

    @Override
    public final void onFinished() {}
}
