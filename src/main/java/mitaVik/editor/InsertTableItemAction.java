package mitaVik.editor;

import app.synth.card.CardWaveCollection;
import app.voice.VoiceCollection;
import common.edit.DeleteEdit;
import common.synth.SampleEvent;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.PanningTransfer;
import mitaVik.paste.PasteHandler3;
import mitaVik.paste.VoiceTransfer;
import synth.microtuning.MicrotuningCollection;
import synth.pandata.PanDataCollection;
import synth.wave.WaveCollection;

/**
 * Removes the selected rows of a file table as one undoable edit: the table's Delete item and
 * key, and the second half of a Cut. As when inserting (RefreshTableAction), the references to
 * deleted voices, waves, pans and microtunings are updated in the same edit.
 */
final class InsertTableItemAction extends TableAction
{
    private static final long serialVersionUID = 1L;

    private final ObjectTable table;

    InsertTableItemAction(ObjectTable table)
    {
        this(table, "Delete");
    }

    /**
     * @param command the name of the step in the undo history (such as "Cut")
     */
    InsertTableItemAction(ObjectTable table, String command)
    {
        super(table, command);
        putValue(NAME, command);
        this.table = table;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        if (e.isEmpty())
            return;
        int[] deleted = e.getSelection();
        // Card waves leave their slots in place; the other lists close up.
        execute(new DeleteEdit(e, !(e.getParent() instanceof CardWaveCollection)));
        if (e.getParent() instanceof VoiceCollection)
            VoiceTransfer.deleteVoice(table.synth, editSupport, deleted);
        if (e.getParent() instanceof WaveCollection)
            PasteHandler3.deleteWave(table.synth, editSupport, deleted);
        if (e.getParent() instanceof PanDataCollection)
            PanningTransfer.deletePannings(table.synth, editSupport, deleted);
        if (e.getParent() instanceof MicrotuningCollection)
            MicroTuningPaste.deleteMicroTuning(table.synth, editSupport, deleted);
    }
}
