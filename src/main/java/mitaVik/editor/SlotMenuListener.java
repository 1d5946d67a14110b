package mitaVik.editor;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Context menu listener for Slot table.
 * 
 */

final class SlotMenuListener
	implements PopupMenuListener {

	/**
	 * Constructor.
	 * 
	 * @param panel   Parent panel.
	 */

	SlotMenuListener(
		SlotTable panel) {
	
		this.panel = panel;
	}
	
	@Override
	public final void popupMenuWillBecomeVisible(
		final PopupMenuEvent event) {
	
		// Deferred to the event queue so the row under the menu is selected after this
		// notification returns, before a menu item acts on it.
		SwingUtilities.invokeLater(new PopupRowSelector(this));
	}
	
	@Override
	public final void popupMenuWillBecomeInvisible(
		final PopupMenuEvent event) {
	}
	
	@Override
	public final void popupMenuCanceled(
		final PopupMenuEvent event) {
	}

	/** Panel we're attached to. */
	
	final SlotTable panel;
}
