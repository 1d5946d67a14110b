package mitaVik.editor;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The table's Sort by Name item: sorts the list as a click on the Name column header does.
 */
final class SortByNameAction implements ActionListener
{
    /** The Name column of the file tables. */
    private static final int NAME_COLUMN = 1;

    private final ObjectTable table;

    SortByNameAction(ObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        int column = table.convertColumnIndexToView(NAME_COLUMN);
        if (column < 0)
            return;
        Rectangle r = table.getTableHeader().getHeaderRect(column);
        table.sortOnHeaderClick(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                0, r.x + r.width / 2, r.y + r.height / 2, 1, false));
    }
}
