package mitaVik.editor;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Selects the slot table row under the context menu.
 * 
 */

final class PopupRowSelector
	implements Runnable {

	/**
	 * Constructor.
	 * 
	 * @param listener   Context menu listener.
	 */

	PopupRowSelector(
		SlotMenuListener listener) {
	
		this.listener = listener;
	}
	
	@Override
	public final void run() {
	
		// The popup's top-left corner, converted to table coordinates, picks the row.
		final int row = listener.panel.dialog.slotTable.rowAtPoint(SwingUtilities.convertPoint(
			listener.panel.popupMenu,
			new Point(0, 0),
			listener.panel.dialog.slotTable));

		// rowAtPoint gives -1 outside any row, and the selection is then left as it was.
		if (row >= 0) {
			
			listener.panel.dialog.slotTable.setRowSelectionInterval(row, row);
		}
	}
	
	/** Context menu listener. */
	
	private SlotMenuListener listener;
}
