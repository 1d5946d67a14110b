/*
 * Erases the selected WaveBlade slot off the event thread. It then reloads the whole slot list
 * from the device and refreshes the table, and updates the status text as each step runs.
 */
package mitaVik.editor;

import java.awt.Component;
import java.io.IOException;

import common.BackgroundTask;
import common.ErrorLog;

/**
 * Background task wrapper for erasing a WaveBlade slot.
 * 
 */

final class EraseSlotTask extends BackgroundTask {

	/**
	 * Constructor.
	 * 
	 * @param action   Action handler.
	 * @param parent   Parent component.
	 */

	EraseSlotTask(
		EraseSlotAction	action,
		Component				parent) {
	
		super(parent);
		this.action	= action;
	}
	
	@Override
	public final void doInBackground() {
		
		try {
			
			// Erase slot from WaveBlade.
			
			action.panel.dialog.showIndeterminate();
			action.panel.dialog.showStatus("Erasing the contents of Slot " + action.panel.dialog.waveBlade.getSlotName(action.panel.getSelectedRow()), 2);
			action.panel.dialog.waveBlade.erase(action.panel.getSelectedRow());
			action.panel.dialog.showStatus("Requesting WaveBlade status", 2);
			// The slot array is replaced by a fresh read rather than patched, so the table shows
			// what the card now holds.
			action.panel.dialog.slots = action.panel.dialog.waveBlade.cardAll();
			action.panel.dialog.tableModel.fireTableDataChanged();
			action.panel.dialog.resetProgress();
		}
		catch (IOException e) {
			
			// On an I/O failure the slot list is not reloaded, but progress is still reset.
			ErrorLog.report("Application Error", e);
			action.panel.dialog.resetProgress();
		}
	}
	
	@Override
	public final void onFinished() {
	}
	
	/** Action handler. */
	
	private EraseSlotAction	action;
}
