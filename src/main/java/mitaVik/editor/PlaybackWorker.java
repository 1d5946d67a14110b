package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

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
        boolean wasOpen = false;
        Receiver before = null;
        try {
            if (mode == PlaybackMode.PRIMARY) {
                inputPort = SampleTransfer.getPrimaryExtraIn();
            } else {
                inputPort = SampleTransfer.getSecondaryExtraIn();
            }

            // With no keyboard port, the worker only waits for the dialog to close.
            if (inputPort != null) {
                wasOpen = inputPort.isOpen();
                inputPort.open();
                before = inputPort.getReceiver();
                inputPort.setReceiver(new PlaybackListener(owner));
            }
            while (owner.running) {
                SampleTransfer.pause(50);
            }

            // Closing waits one more short pause after the dialog stops running. A port that was
            // already open gets its own listener back; one opened here is closed here (stopMidi
            // closes only the receive port, another port object even when it names the same port).
            if (inputPort != null) {
                SampleTransfer.pause(50);
                if (wasOpen) {
                    inputPort.setReceiver(before);
                } else {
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
