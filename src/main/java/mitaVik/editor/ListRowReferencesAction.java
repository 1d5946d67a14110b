package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import common.synth.SynthObject;
import common.synth.SynthObjectTable;

/**
 * The table version of ListReferencesAction: opens a "List References" window listing what refers
 * to the selected row's object.
 */
final class ListRowReferencesAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final SynthObjectTable table;

    ListRowReferencesAction(SynthObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        SynthObject item = table.getSelectedObject();
        if (item == null)
            return;
        Vector v = findReferences(item);
        String title = item.getTypeName() + " " + item.getDisplayNumber() + ": \"" + item.getLabel();
        JFrame frame = new JFrame("List References");
        frame.getContentPane().add(new JLabel(title + "\" is referenced by   "), BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(new JList(v)), BorderLayout.CENTER);
        frame.setLocationRelativeTo(table);
        frame.pack();
        frame.setVisible(true);
    }

    /** @return the descriptions of what refers to the item, in its file or library */
    private Vector findReferences(SynthObject item)
    {
        if (table instanceof ObjectTable)
            return ((ObjectTable)table).synth.linkDescriptions(item);
        return ((LibraryObjectTable)table).library.describeUsages(item);
    }
}
