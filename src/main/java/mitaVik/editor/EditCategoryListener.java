package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The library table's Edit Category... item (voice tables; the category is column 0): asks for one value and puts it in that column of every selected row.
 */
final class EditCategoryListener implements ActionListener
{
    private final LibraryObjectTable table;

    EditCategoryListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        LibraryTableModel model = (LibraryTableModel)table.model;
        int column = 0;
        Object value = JOptionPane.showInputDialog(table, "Category:", "Edit Category", JOptionPane.QUESTION_MESSAGE, null, categoryNames(), null);
        if (value == null || column < 0)
            return;
        for (int row : table.getSelectedRows())
            model.setValueAt(value, table.toModelRow(row), column);
    }

    private static String[] categoryNames()
    {
        String[] names = new String[app.database.VoiceCategory.COUNT];
        for (int i = 0; i < names.length; i++)
            names[i] = app.database.VoiceCategory.getCategoryName(i);
        return names;
    }
}
