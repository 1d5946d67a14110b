package mitaVik.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import common.synth.library.LibraryBase;

/**
 * Renders a cell of the library table; the tooltip set on it tells how the column is edited. Rows
 * are coloured as the library tree colours its nodes (SynthTreeCellRenderer): entries in use blue,
 * deleted ones black.
 */
final class ObjectCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    private final LibraryObjectTable table;

    ObjectCellRenderer(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value == null ? "" : value, isSelected, hasFocus, row, column);
        setForeground(LibraryBase.isLibraryItem(table.getObjectAt(row)) ? Color.blue : Color.black);
        return this;
    }
}
