package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The library table's Edit Rating... item: asks for one value and puts it in that column of every selected row.
 */
final class EditRatingListener implements ActionListener
{
    private final LibraryObjectTable table;

    EditRatingListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        LibraryTableModel model = (LibraryTableModel)table.model;
        int column = model.getRatingColumn();
        Object value = JOptionPane.showInputDialog(table, "Rating:", "Edit Rating", JOptionPane.QUESTION_MESSAGE, null, new Integer[] { 0, 1, 2, 3, 4, 5 }, Integer.valueOf(0));
        if (value == null || column < 0)
            return;
        for (int row : table.getSelectedRows())
            model.setValueAt(value, table.toModelRow(row), column);
    }
}
