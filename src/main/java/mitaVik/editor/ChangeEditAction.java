/*
 * Executes a MoveEdit for the event, then adds follow-up edits chosen by the parent's type. Voice,
 * wave, panning and microtuning collections go to their transfer helpers with the child arrays
 * from before and after the move. A CardWave parent gets its keymap step indices remapped.
 * Grouping is switched on before the first edit, and the selection is cleared at the end.
 */
package mitaVik.editor;

import common.undo.UndoEdit;
import common.edit.MoveEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import app.edit.CardWaveKeymapEdit;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.PanningTransfer;
import mitaVik.paste.PasteHandler3;
import mitaVik.paste.TrackPaster;
import mitaVik.paste.VoiceTransfer;
import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;
import synth.microtuning.MicrotuningCollection;
import synth.pandata.PanDataCollection;
import app.voice.VoiceCollection;
import synth.wave.WaveCollection;

final class ChangeEditAction extends SampleAction
{
    private ProjectTree tree;

    ChangeEditAction(ProjectTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        boolean compressingEdit = true;
        int oldRoot = 0;
        int oldStep = 0;

        if (e.getParent() instanceof CardWaveCollection)
        {
            compressingEdit = false;
        }
        if (e.getParent() instanceof CardWave)
        {
            compressingEdit = false;
            // A CardWave parent at index 3 and an element at index 2 give oldRoot 3 and oldStep 5,
            // both read before the move.
            oldRoot = e.getParent().getIndex();
            oldStep = oldRoot + e.getIndex();
        }
        editSupport.setGrouping(true);
        // The children are read before execute so the helpers below can compare them with the
        // order after the move.
        SynthObject[] before = e.getParent().getChildren();
        UndoEdit move = new MoveEdit(e, compressingEdit);
        execute(move);
        SynthObject[] after = e.getParent().getChildren();
        if (e.getParent() instanceof VoiceCollection)
        {
            VoiceTransfer.moveVoices(tree.root, editSupport, before, after);
        }
        if (e.getParent() instanceof WaveCollection)
        {
            PasteHandler3.moveWave(tree.root, editSupport, before, after);
        }
        if (e.getParent() instanceof PanDataCollection)
        {
            PanningTransfer.movePannings(tree.root, editSupport, before, after);
        }
        if (e.getParent() instanceof MicrotuningCollection)
        {
            MicroTuningPaste.moveMicroTunings(tree.root, editSupport, before, after);
        }
        if (e.getParent() instanceof CardWave)
        {
            CardWave wace = (CardWave)e.getParent();
            byte[] wacroSteps = TrackPaster.remapStepIndices(wace, oldRoot, oldStep);
            // The keymap edit is applied with redo and then added to the edit support directly,
            // instead of going through execute.
            UndoEdit keymapEdit = new CardWaveKeymapEdit(e.getParent(),wacroSteps);
            keymapEdit.redo();
            editSupport.addEdit(keymapEdit);
        }
        tree.clearSelection();
    }
}
