package mitaVik.editor;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

import common.synth.midi.MidiReceiver;
import mitaVik.paste.SampleUtils;
import sample.Sample;

/**
 * Plays the wave's samples from the keyboard while the wave dialog is open: a note starts the
 * preview of the sample whose key range holds it, and its release ends the loop.
 */
final class PlaybackListener extends MidiReceiver {

    private EditWaveDialog owner;

    PlaybackListener(EditWaveDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(MidiMessage message) {
        if (!(message instanceof ShortMessage)) {
            return;
        }
        ShortMessage note = (ShortMessage) message;
        // A note on with velocity 0 counts as a note off.
        if (note.getCommand() == ShortMessage.NOTE_ON && note.getData2() != 0) {
            // Only one preview plays at a time; other notes are ignored until it is released.
            if (owner.playing) {
                return;
            }
            Sample sample = findSample(note.getData1());
            if (sample == null) {
                return;
            }
            owner.playing = true;
            owner.selectedKey = note.getData1();
            owner.originalKey = note.getData1();
            new PreviewPlayer(owner, sample).execute();
        } else if (note.getCommand() == ShortMessage.NOTE_OFF || note.getCommand() == ShortMessage.NOTE_ON) {
            if (owner.playing && owner.selectedKey == note.getData1()) {
                // The loop stops and the sample plays out.
                owner.looping = false;
                owner.playing = false;
                if (owner.clip != null) {
                    owner.clip.loop(0);
                }
            }
        }
    }

    /**
     * The sample of the wave whose key range holds the note, or null. A sample keeps its low key
     * in its end-loop field and its high key in its loop-start field.
     */
    private Sample findSample(int key) {
        for (Object item : owner.sampleList) {
            Sample sample = (Sample) item;
            int low = SampleUtils.findPitchIndex(sample.getEndLoop());
            int high = SampleUtils.findPitchIndex(sample.getLoopStart());
            if (key >= low && key <= high) {
                return sample;
            }
        }
        return null;
    }
}
