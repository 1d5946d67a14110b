package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The library table's Edit Comment... item: asks for one value and puts it in that column of every selected row.
 */
final class EditCommentListener implements ActionListener
{
    private final LibraryObjectTable table;

    EditCommentListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        LibraryTableModel model = (LibraryTableModel)table.model;
        int column = model.getCommentColumn();
        Object value = JOptionPane.showInputDialog(table, "Comment:", "Edit Comment", JOptionPane.QUESTION_MESSAGE);
        if (value == null || column < 0)
            return;
        for (int row : table.getSelectedRows())
            model.setValueAt(value, table.toModelRow(row), column);
    }
}
