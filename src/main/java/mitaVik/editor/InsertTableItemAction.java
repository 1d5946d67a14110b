package mitaVik.editor;

import common.edit.DeleteEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import common.synth.SynthObjectTable;

/**
 * Removes the selected rows of a table, as one undoable edit: the table's Delete item and key,
 * and the second half of a Cut or a move out of the table.
 */
final class InsertTableItemAction extends SampleAction
{
    InsertTableItemAction(SynthObjectTable table)
    {
        super(table, "Delete");
        putValue(NAME, "Delete");
    }

    /**
     * @param command the name of the step in the undo history (such as "Cut")
     */
    InsertTableItemAction(SynthObjectTable table, String command)
    {
        super(table, command);
        putValue(NAME, command);
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        if (e.isEmpty())
            return;
        execute(new DeleteEdit(e, true));
    }
}
