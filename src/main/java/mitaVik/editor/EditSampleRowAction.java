package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleEvent;
import sample.Sample;

/**
 * The table's Edit... item for a sample: opens the sample editor on the selected row and records
 * the result as an undoable edit.
 */
final class EditSampleRowAction extends TableAction
{
    private final ObjectTable table;

    EditSampleRowAction(ObjectTable table)
    {
        super(table);
        this.table = table;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        Sample i = (Sample)e.getItem();
        SampleEditDialog d = new SampleEditDialog(table.owner.getFrame(), i);
        d.setVisible(true);
        if (!d.wasCancelled())
            execute(new CardEdit(d.buildSample(), i));
    }
}
