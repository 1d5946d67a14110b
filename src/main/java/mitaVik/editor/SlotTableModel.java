/*
 * Exposes the WaveBladeDialog's slot array as table rows and its column names as headers. The
 * dialog's fields are read on every call, so replacing slots and firing a data change refreshes
 * the table.
 */
package mitaVik.editor;

import javax.swing.table.AbstractTableModel;

import waveBlade.WaveBladeCardSlot;

/**
 * Table model for Slot selection table.
 * 
 */

final class SlotTableModel extends AbstractTableModel {

	/**
	 * Constructor.
	 * 
	 * @param data   Dialog holding the slot data.
	 */
	
	SlotTableModel(
		WaveBladeDialog data) {
		
		super();
		this.data = data;
	}
	
	@Override
	public final int getColumnCount() {
		
		return data.columnNames.length;
	}
	
	@Override
	public final String getColumnName(
		final int	column) {
		
		return data.columnNames[column];
	}
	
	@Override
	public final int getRowCount() {
		
		// Before the first slot read the array is null, and the table shows no rows.
		if (data.slots == null) {
			
			return 0;
		}
		else {
			
			return data.slots.length;
		}
	}
	
	@Override
	public final Object getValueAt(
		final int	row,
		final int	column) {
		
		// While connecting, every cell shows a blank instead of slot data.
		if (data.connecting) {
			
			return " ";
		}
		else {
		
			WaveBladeCardSlot	slot	= data.slots[row];
			
			switch(column) {
			
				case 0	: { return slot.getSlotId(); }
				case 1	: { return slot.getSlotName(); }
				case 2	: { return slot.getCardId(); }
				case 3	: { return slot.getNumberOfWaveForms(); }
				// For example, 512 is shown as "512K".
				case 4	: { return slot.getMemoryUsed() + "K"; }
			}
			
			return "** ERROR";
		}
	}
	
	/** Dialog we're attached to. */
	
	private WaveBladeDialog data;
}
