package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action handler for erasing a WaveBlade slot.
 * 
 */

final class EraseSlotAction extends AbstractAction {

	/**
	 * Constructor.
	 * 
	 * @param panel   Parent panel.
	 */

	EraseSlotAction(
		SlotTable panel) {
	
		super();
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(
		final ActionEvent event) {
	
		// Erasing talks to the WaveBlade, so it runs as a background task instead of on the event
		// thread.
		new EraseSlotTask(this, panel.dialog.parent).start();
	}

	/** Panel we're attached to. */
	
	final SlotTable panel;
}
