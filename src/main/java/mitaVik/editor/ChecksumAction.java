package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The ChecksumAction creates a class to call the ChecksumWorker class to
 * implement multi-threading.
 * 
 */
final class ChecksumAction extends AbstractAction {
    /**
     * The SlotTable instance to get checksum from.
     */
    final SlotTable table;
    
    /**
     * Class constructor.
     * @param table
     */
    ChecksumAction(SlotTable table) {
        super();
        this.table = table;
    }

    /**
     * Starts a checksum worker in the background.
     * @param event
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Each click starts a new worker owned by the parent frame, so the checksum request runs
        // in the background.
        ChecksumWorker worker = new ChecksumWorker(this,
                table.dialog.parent);
        worker.start();
    }
}
