/*
 * Lets the user pick one of the library's author names from a list and writes it into the author
 * column of each selected row. Selected view rows are converted to model rows before being
 * written.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The library table's Edit Author... item: asks for one value and puts it in that column of every selected row.
 */
final class EditAuthorListener implements ActionListener
{
    private final LibraryObjectTable table;

    EditAuthorListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        LibraryTableModel model = (LibraryTableModel)table.model;
        int column = model.getAuthorColumn();
        Object value = JOptionPane.showInputDialog(table, "Author:", "Edit Author", JOptionPane.QUESTION_MESSAGE, null, authorNames(), null);
        // Null means the dialog was cancelled; a negative column means the model has no author
        // column; either way nothing changes.
        if (value == null || column < 0)
            return;
        for (int row : table.getSelectedRows())
            model.setValueAt(value, table.toModelRow(row), column);
    }

    private String[] authorNames()
    {
        // The choices follow the order of the library's author list.
        String[] names = new String[table.library.getAuthors().size()];
        for (int i = 0; i < names.length; i++)
            names[i] = table.library.getAuthors().get(i).getName();
        return names;
    }
}
