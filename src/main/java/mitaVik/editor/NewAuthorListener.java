package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The author table's New Author... item: asks for a name and adds the author to the library.
 */
final class NewAuthorListener implements ActionListener
{
    private final LibraryObjectTable table;

    NewAuthorListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        String name = JOptionPane.showInputDialog(table, "Name of the new author:", "New Author", JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.trim().length() == 0)
            return;
        table.library.addAuthor(name.trim());
        table.model.fireTableDataChanged();
    }
}
