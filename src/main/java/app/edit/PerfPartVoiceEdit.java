/*
 * Undoable command that sets which voice one part of a performance plays, as a pair of memory
 * select and index. Both are read from the part at construction so undo can put them back, and
 * each direction ends with a change signal.
 */
package app.edit;

import common.synth.SynthObject;
import common.undo.EditCommand;
import synth.multi.MultiPatch;

public final class PerfPartVoiceEdit extends EditCommand {

    private MultiPatch performance = null;
    private int part, newValue, oldValue, newIndex, oldIndex;

    public PerfPartVoiceEdit(MultiPatch performance, int part, int newIndex, int newValue) {
        this.performance = performance;
        this.part = part;
        this.newIndex = newIndex;
        this.newValue = newValue;
        items = new SynthObject[1];
        items[0] = this.performance;
        target = this.performance.getParent();
        // part must be a valid part number of the performance when the command is built.
        oldValue = this.performance.getVoice(part).getVoiceMemoryIndex();
        oldIndex = this.performance.getVoice(part).getVoiceMemorySelect();
        description = "set Performance Part Voice";
    }

    @Override
	public final void redo() {
        performance.getVoice(part).setVoiceMemory(newIndex, newValue);
        super.fireChanged();
    }

    @Override
	public final void undo() {
        performance.getVoice(part).setVoiceMemory(oldIndex, oldValue);
        super.fireChanged();
    }

}
