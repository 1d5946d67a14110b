package mitaVik.editor;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.SysexMessage;
import javax.swing.SwingUtilities;

import common.synth.midi.MidiReceiver;

/**
 * Receives the edits made to the wave on the synth, while "Receive Edits" is checked in the wave
 * dialog: a parameter change of this wave sets a name character (parameters 0-7), the first
 * sample (8) or the last sample (9), as the dialog sends them.
 */
final class PlayListener extends MidiReceiver {

    /** Parameter change frame: F0 43 1n 34 0E group 05 parameter 00 value F7. */
    private static final int LENGTH = 11;

    private EditWaveDialog owner;

    PlayListener(EditWaveDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(MidiMessage message) {
        if (!(message instanceof SysexMessage) || !owner.receiveCheckBox.isSelected()) {
            return;
        }
        byte[] data = message.getMessage();
        if (data.length != LENGTH || (data[1] & 0xFF) != 0x43 || data[3] != 0x34 || data[4] != 0x0E
                || data[6] != 5 || data[5] != owner.waveCard.getIndex()) {
            return;
        }
        final int parameter = data[7];
        final int value = data[9];
        // The dialog's fields are changed on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (parameter < 8) {
                    owner.setNameByte(parameter, (byte) value);
                } else if (parameter == 8) {
                    owner.firstSampleCombo.setSelectedIndex(value);
                } else if (parameter == 9) {
                    owner.lastSampleCombo.setSelectedIndex(value);
                }
            }
        });
    }
}
