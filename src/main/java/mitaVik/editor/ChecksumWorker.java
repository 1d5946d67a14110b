package mitaVik.editor;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JOptionPane;

import common.BackgroundTask;
import common.ErrorLog;

/**
 * This class implements a BackgroundWorker to manage the checksum of the flash
 * card in a background Thread. It is called from the ChecksumAction class to
 * implement multi-threading.
 * 
 */
final class ChecksumWorker extends BackgroundTask {
    private ChecksumAction action;

    /**
     * Class constructor.
     * @param action
     * @param parent
     */
    ChecksumWorker(ChecksumAction action, Component parent) {
        super(parent);
        this.action = action;
    }

    /**
     * Start the Thread and return the checksum value to the user in a popup.
     */
    @Override
    public final void doInBackground() {
        try {
            // Get the currently seletecd slot name
            int slot = action.table.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected, and that value is passed to the
            // WaveBlade unchanged.
            String slotName = action.table.dialog.waveBlade
                    .getSlotName(slot);

            // Indeterminate progress
            action.table.dialog.showIndeterminate();

            // Attempt to get checksum from Flash Card Programmer
            action.table.dialog
                    .showStatus("Requesting the checksum from Slot "
                            + slotName,
                            2);
            String checksum = action.table.dialog.waveBlade
                    .checksum(slot);

            // Set the text on the label and the status box
            action.table.dialog
                    .showStatus("The Checksum for Slot " + slotName
                            + " is " + checksum, 5);
            // Progress is reset after checksum returns. If it throws, the bar is reset
            // and the error is logged and reported to the user.
            action.table.dialog.resetProgress();

            // The popup is modal and holds this worker until it is dismissed.
            JOptionPane.showMessageDialog(action.table.dialog,
                    "The Checksum for slot " + slotName + " is "
                            + checksum, "WaveBlade",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            ErrorLog.log("Application Error", e);
            action.table.dialog.resetProgress();
            JOptionPane.showMessageDialog(action.table.dialog,
                    "The checksum request failed: " + e.getMessage(),
                    "WaveBlade", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Called when the thread is finished. Does nothing.
     */
    @Override
    public final void onFinished() {
    }
}
