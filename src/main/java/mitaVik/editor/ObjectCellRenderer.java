package mitaVik.editor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of the library table; the tooltip set on it tells how the column is edited.
 */
final class ObjectCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    private final ObjectTable2 table;

    ObjectCellRenderer(ObjectTable2 table)
    {
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        return super.getTableCellRendererComponent(table, value == null ? "" : value, isSelected, hasFocus, row, column);
    }
}
