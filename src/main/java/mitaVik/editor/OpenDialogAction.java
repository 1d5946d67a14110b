/*
 * Gathers the objects at the table's selected rows into a SampleEvent and passes them to the
 * application's library import; an empty selection does nothing.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.synth.SampleEvent;
import mitaVik.MitaVik;

/**
 * The table's Add to Library item: adds the selected rows' objects to the library.
 */
final class OpenDialogAction implements ActionListener
{
    private final ObjectTable table;

    OpenDialogAction(ObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        SampleEvent items = new SampleEvent("Item");
        for (int row : table.getSelectedRows())
            items.add(table.getObjectAt(row));
        if (items.isEmpty())
            return;
        // The owner's frame must be the MitaVik application, or this cast fails.
        MitaVik app = (MitaVik)table.owner.getFrame();
        app.getSyLibrary().importObjects(app, items);
    }
}
