package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleEvent;
import synth.wave.IntWave;

/**
 * The table's Edit... item for an internal wave: opens the wave editor on the selected row and
 * records the result as an undoable edit.
 */
final class EditWaveRowAction extends TableAction
{
    private final ObjectTable table;

    EditWaveRowAction(ObjectTable table)
    {
        super(table);
        this.table = table;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        IntWave w = (IntWave)e.getItem();
        EditWaveDialog d = new EditWaveDialog(table.owner.getFrame(), w, editSupport);
        d.setVisible(true);
        if (!d.wasCancelled())
            execute(new CardEdit(d.getEditedCard(), w));
    }
}
