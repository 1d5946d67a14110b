/*
 * Background task for the wave edit dialog. If the dialog has a receive port, it installs a
 * PlayListener on that port, then sleeps in 50 ms steps until the dialog's running flag goes
 * false.
 */
package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.BackgroundTask;
import common.ErrorLog;
import sysex.SampleTransfer;

final class PreviewWorker extends BackgroundTask {
    private EditWaveDialog owner;

    PreviewWorker(EditWaveDialog parent, Component caller) {
        super(null);
        this.owner = parent;
    }

    @Override
    public final void doInBackground() {
        try {
            // listen on the receive port until the dialog closes
            if (owner.receivePort != null) {
            	PlayListener listener = new PlayListener(owner);
            	owner.receivePort.setReceiver(listener);
            }
            // The listener stays installed after the loop ends; the dialog's stopMidi closes the
            // port.
            while (owner.running) {
                SampleTransfer.pause(50);
            }
        } catch (MidiUnavailableException e) {
            ErrorLog.log("Application Error", e);
        }
    }

    @Override
    public final void onFinished() {}
}
