/*
 * Deletes an element through a DeleteEdit and adds follow-up edits chosen by the parent's type:
 * transfer helpers for voices, waves, pannings and microtunings, and a keymap remap for a CardWave
 * parent. A voice-collection check can pick a different path instead, a DeleteEdit given the
 * event's position with no follow-ups. Grouping is switched on before any edit, and the selection
 * is cleared at the end.
 */
package mitaVik.editor;

import common.edit.DeleteEdit;
import common.undo.UndoEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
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
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import synth.wave.WaveCollection;

final class SampleEditAction extends SampleAction
{
    private ProjectTree tree;

    SampleEditAction(ProjectTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    SampleEditAction(ProjectTree tree, String name)
    {
        super(tree, name);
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
            oldRoot = e.getParent().getIndex();
            // A CardWave parent at index 5 and an element at index 2 give oldRoot 5 and oldStep 3.
            oldStep = oldRoot - e.getIndex();
        }
        editSupport.setGrouping(true);
        // a voice below 48 that is followed by a multi-layer voice less than 48 entries away is deleted at its own position
        boolean compressing = true;
        if (e.getParent() instanceof VoiceCollection)
        {
            VoiceCollection all = tree.root.getVoices();
            // All three must hold: the event's track differs from the voice collection's index
            // minus one, the position is below 48, and a multi-layer voice exists from slot plus
            // one on.
            if (e.getTrack() != all.getIndex() - 1 && e.getPosition() < 48 && all.containsMultiLayerFrom(e.getSlot() + 1))
            {
                e.getSlot();
                VoiceBase ml = all.findFirstMultiLayer();
                // Worked example: first multi-layer at index 60 and element index 20 give fm 40,
                // which is below 48, so the else branch runs.
                int fm = ml.getIndex() - e.getIndex();
                // With the first multi-layer at index 70 and the element at 10, fm is 60, so
                // compressing stays true and the ordinary delete runs.
                if (fm < 48)
                {
                    compressing = false;
                }
            }
        }
        if (compressing)
        {
            UndoEdit delete = new DeleteEdit(e, compressingEdit);
            execute(delete);
            if (e.getParent() instanceof VoiceCollection)
            {
                VoiceTransfer.deleteVoice(tree.root, editSupport, e.getSelection());
            }
            if (e.getParent() instanceof WaveCollection)
            {
                PasteHandler3.deleteWave(tree.root, editSupport, e.getSelection());
            }
            if (e.getParent() instanceof PanDataCollection)
            {
                PanningTransfer.deletePannings(tree.root, editSupport, e.getSelection());
            }
            if (e.getParent() instanceof MicrotuningCollection)
            {
                MicroTuningPaste.deleteMicroTuning(tree.root, editSupport, e.getSelection());
            }
            if (e.getParent() instanceof CardWave)
            {
                CardWave wace = (CardWave)e.getParent();
                byte[] wacroSteps = TrackPaster.remapStepIndices(wace, oldRoot, oldStep);
                UndoEdit keymapEdit = new CardWaveKeymapEdit(e.getParent(),wacroSteps);
                // Applied with redo and then added directly, so this keymap edit is recorded
                // without execute.
                keymapEdit.redo();
                editSupport.addEdit(keymapEdit);
            }
        }
        else
        {
            UndoEdit delete = new DeleteEdit(e, compressingEdit, e.getPosition());
            execute(delete);
        }
        tree.clearSelection();
    }
}
