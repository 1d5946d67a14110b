package mitaVik.editor;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.SysexMessage;
import javax.swing.SwingUtilities;

import common.NoteNames;
import common.synth.midi.MidiReceiver;
import mitaVik.paste.SampleUtils;

/**
 * Receives the edits made to the sample on the synth, while "Receive Edits" is checked in the
 * sample dialog. A parameter change of this sample sets the dialog's value that the dialog sends
 * under the same parameter: high key (0), centre key (2), pitch (4), play mode (8), volume (18),
 * low key (28) and the name characters (30-37).
 */
final class EditReceiveListener extends MidiReceiver {

    /** Parameter change frame: F0 43 1n 34 0E group 06 parameter value-high value-low F7. */
    private static final int LENGTH = 11;

    private SampleEditDialog owner;

    EditReceiveListener(SampleEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(MidiMessage message) {
        if (!(message instanceof SysexMessage) || !owner.receiveEditsCheck.isSelected()) {
            return;
        }
        byte[] data = message.getMessage();
        if (data.length != LENGTH || (data[1] & 0xFF) != 0x43 || data[3] != 0x34 || data[4] != 0x0E
                || data[6] != 6 || data[5] != (byte) owner.sample.getIndex()) {
            return;
        }
        final int parameter = data[7];
        final int value = (data[8] << 7) | data[9];
        // The dialog's fields are changed on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                apply(parameter, value);
            }
        });
    }

    /** Sets the dialog's value for one received parameter. */
    private void apply(int parameter, int value) {
        switch (parameter) {
            case 0:
                owner.highKeyModel.setValue(NoteNames.noteName(value));
                break;
            case 2:
                owner.centreKeyModel.setValue(NoteNames.noteName(value));
                break;
            case 4:
                // The dialog sends the centre key's pitch offset less the pitch value.
                owner.pitchModel.setValue(SampleUtils.toPitchOffset(
                    NoteNames.noteNumber((String) owner.centreKeyModel.getValue()),
                    owner.sample.getSamplePeriod()) - value);
                break;
            case 8:
                for (int i = 0; i < owner.comboToMode.length; i++) {
                    if (owner.comboToMode[i] == value) {
                        owner.playModeCombo.setSelectedIndex(i);
                    }
                }
                break;
            case 18:
                // The dialog sends the volume (0-100) scaled to 0-127.
                owner.volumeSlider.setVolume(Math.round(value / 1.27f));
                break;
            case 28:
                owner.lowKeyModel.setValue(NoteNames.noteName(value));
                break;
            default:
                if (parameter >= 30 && parameter < 38) {
                    setNameChar(parameter - 30, (char) value);
                }
        }
    }

    /** Puts a character at a place of the name, padding the name with spaces up to it. */
    private void setNameChar(int index, char c) {
        StringBuilder name = new StringBuilder(owner.waveformView.getText());
        while (name.length() <= index) {
            name.append(' ');
        }
        name.setCharAt(index, c);
        owner.waveformView.setText(name.toString());
    }
}
