/*
 * Presents each sample of the owner's wave as a table row. The columns are the display number, the
 * key name, the note of the key-range segment, the offset text and an edit icon. Key names and
 * offsets depend on the detune spinner's value, and key edits subtract that value before the pitch
 * is stored. Range edits go through the owner's setKeyRange.
 */
package mitaVik.editor;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import common.NoteNames;
import app.synth.card.CardSample;
import app.synth.card.CardWave;

final class ParameterTableModel extends AbstractTableModel
{
    private WaveEditDialog	owner;
    
    ParameterTableModel(WaveEditDialog owner)
    {
	super();
	this.owner = owner;
    }

    public final Class getColumnClass(int col)
    {
	// Every column except 2 takes its class from the value in row 0, so this reads the first
	// sample.
	return ( col == 2 ) ? NoteCellEditor.class : getValueAt(0, col).getClass();
    }

    public final int getColumnCount()
    {
	return owner.columnNames.length;
    }

    public final String getColumnName(int column)
    {
	return owner.columnNames[column];
    }

    public final int getRowCount()
    {
	return owner.wave.size();
    }

    public final Object getValueAt(int row, int col)
    {
	CardSample sample = owner.wave.getSample(row);
	switch ( col )
	{
	  case 0:
	    return sample.displayNumber();
	  case 1:
	    return CardWave.getKeyName(sample, owner.detuneModel.getNumber().intValue());
	  case 2:
	    return NoteNames.noteName(CardWave.findSegment(owner.sampleData, row));
			
	  case 3:
	    return CardWave.toOffsetString(sample, owner.detuneModel.getNumber().intValue());
	  case 4:
	    return new ImageIcon(ClassLoader.getSystemResource("images/Edit16.gif"));
	}
	// Any column outside 0 to 4 shows this error text.
	return "** ERROR";	
    }

    public final void setValueAt(Object value, int row, int col)
    {
	switch ( col )
	{
	  case 0:
	    break;
	  case 1:
	    // For example, note number 60 with detune 2 stores pitch 58.
	    owner.wave.getSample(row).setPitch(NoteNames.noteNumber((String)value) - owner.detuneModel.getNumber().intValue());
	    break;
	  case 2:
	    owner.setKeyRange(row, NoteNames.noteNumber((String)value));
	    break;
	  case 3:
	    // The stored level is the entered integer minus the owner's pixels-per-step value.
	    owner.wave.getSample(row).setLevel(((Integer)value).intValue() - owner.getPixelsPerStep());
	    break;
	}
    }

    public final boolean isCellEditable(int row, int col)
    {
	if ( col == 1 )
	    return true;
	else if ( col == 2 )
	    if ( row < owner.wave.size() - 1 )
		return true;
	    else
		return false;
	else if ( col == 3 )
	    return true;
	else if ( col == 4 )
	    return true;
	else
	    return false;
    }
}
