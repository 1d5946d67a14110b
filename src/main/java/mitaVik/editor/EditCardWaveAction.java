package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleEvent;
import app.synth.card.CardWave;

/**
 * The table's Edit... item for a card wave: opens the wave editor on the selected row and records
 * the result as an undoable edit.
 */
final class EditCardWaveAction extends TableAction
{
    private final ObjectTable table;

    EditCardWaveAction(ObjectTable table)
    {
        super(table);
        this.table = table;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        CardWave w = (CardWave)e.getItem();
        WaveEditDialog d = new WaveEditDialog(table.owner.getFrame(), w, editSupport);
        d.setVisible(true);
        if (!d.wasCancelled())
            execute(new CardEdit(d.buildWave(), w));
    }
}
