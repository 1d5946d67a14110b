package mitaVik.editor;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import common.NoteNames;
import sample.Sample;

/**
 * Table model over the samples an EditWaveDialog's wave uses: one row per sample, with its
 * number, name, original key, low key and high key, and an edit button. The low and high keys are
 * edited through the dialog, which records each change as an undoable edit.
 */
final class SampleTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    private final EditWaveDialog owner;

    SampleTableModel(EditWaveDialog owner)
    {
        this.owner = owner;
    }

    private Sample getSample(int row)
    {
        return (Sample)owner.sampleList.get(row);
    }

    public final int getRowCount()
    {
        return owner.sampleList == null ? 0 : owner.sampleList.size();
    }

    public final int getColumnCount()
    {
        return owner.columnNames.length;
    }

    @Override
    public final String getColumnName(int column)
    {
        return owner.columnNames[column];
    }

    @Override
    public final Class getColumnClass(int column)
    {
        return column == 5 ? ImageIcon.class : String.class;
    }

    public final Object getValueAt(int row, int col)
    {
        Sample sample = getSample(row);
        switch (col)
        {
          case 0:
            return sample.getDisplayNumber();
          case 1:
            return sample.getName();
          case 2:
            return sample.getRootNoteName();
          case 3:
            return sample.getEndLoopNoteName();
          case 4:
            return sample.getLoopStartNoteName();
          case 5:
            URL icon = ClassLoader.getSystemResource("images/Edit16.gif");
            return icon == null ? null : new ImageIcon(icon);
        }
        return null;
    }

    /** Low and high key (the spinner columns the dialog can set) are editable. */
    @Override
    public final boolean isCellEditable(int row, int col)
    {
        return col == 3 || col == 4;
    }

    @Override
    public final void setValueAt(Object value, int row, int col)
    {
        int key = NoteNames.noteNumber((String)value);
        if (col == 3)
            owner.setLowKey(getSample(row), key);
        else if (col == 4)
            owner.setHighKey(getSample(row), key);
        fireTableRowsUpdated(row, row);
    }
}
