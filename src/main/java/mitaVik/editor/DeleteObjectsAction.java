package mitaVik.editor;

import common.synth.SampleAction;
import common.synth.SampleEvent;
import common.synth.SynthObject;

/**
 * The library table's Delete item and key: removes the selected entries from the library (an
 * entry is marked deleted, so its id stays taken).
 */
final class DeleteObjectsAction extends SampleAction
{
    private static final long serialVersionUID = 1L;

    private final LibraryObjectTable table;

    DeleteObjectsAction(LibraryObjectTable table)
    {
        super(table, "Delete");
        this.table = table;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        for (SynthObject item : e.getItems())
            table.library.removeEntry(item);
        table.model.fireTableDataChanged();
    }
}
