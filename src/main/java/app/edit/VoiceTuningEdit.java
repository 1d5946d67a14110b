/*
 * Undoable command that sets a voice's algorithm value to a new number, keeping the value read at
 * construction for undo; the description speaks of micro tuning.
 */
package app.edit;

import app.voice.Voice;
import common.synth.SynthObject;
import common.undo.EditCommand;

public final class VoiceTuningEdit extends EditCommand {

    private Voice voice = null;
    private int oldValue, newValue;

    public VoiceTuningEdit(Voice voice, int newValue) {
        // The voice's parent is the target and the voice itself the single changed item.
        target = voice.getParent();
        items = new SynthObject[1];
        items[0] = voice;
        this.voice = voice;
        this.oldValue = this.voice.getAlgorithm();
        this.newValue = newValue;
        description = "set Voice MicroTuning";
    }

    @Override
	public final void redo() {
        this.voice.setAlgorithm(newValue);
        super.fireChanged();
    }

    @Override
	public final void undo() {
        this.voice.setAlgorithm(oldValue);
        super.fireChanged();
    }
}
