/*
 * Opens a frame listing the library's mappings for the table's selected entry; the table is its
 * only state, and its selection and library are read each time the item fires.
 */
package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import common.synth.SynthObject;
import common.synth.library.LibraryEntry;

/**
 * The library table's List File Usage... item: lists the files the selected entry was added from.
 */
final class ListFileUsageListener implements ActionListener
{
    private final LibraryObjectTable table;

    ListFileUsageListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        SynthObject item = table.getSelectedObject();
        // A selection that is not a library entry, null included, opens no window.
        if (!(item instanceof LibraryEntry))
            return;
        JFrame frame = new JFrame("List File Usage - " + item.getName());
        frame.getContentPane().add(new JScrollPane(new JList(table.library.findMappings((LibraryEntry)item))), BorderLayout.CENTER);
        frame.setLocationRelativeTo(table);
        // Packing sizes the frame to the scrolled list's preferred size before it is shown.
        frame.pack();
        frame.setVisible(true);
    }
}
