package mitaVik.editor;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import common.BackgroundTask;
import common.ErrorLog;

/**
 * This class implements a BackgroundWorker to manage the download of a flash
 * card image in a background Thread. It is called from the DownloadAction class
 * to implement multi-threading.
 * 
 */
final class DownloadWorker extends BackgroundTask {
    private int slot;
    private int row;
    private File file;
    private DownloadAction action;

    /**
     * slot holds the expected transfer size and sets the progress range. row is the wave card slot
     * that is dumped and checked.
     */
    DownloadWorker(DownloadAction action, Component parent, int slot, int row,
            File file) {
        super(parent);
        this.action = action;
        this.slot = slot;
        this.row = row;
        this.file = file;
    }

    /**
     * Start the Thread to handle the download procedure from the Flash Card
     * Programmer.
     */
    @Override
    public final void doInBackground() {
        action.table.dialog.showStatus(
                "Waiting ... (Press Programmer F1 to start)", 2);

        // Prepare the progress indicator for use
        action.table.dialog.startProgress(slot);

        try {
            // dump reports progress through action. A null result is treated below as an invalid
            // transfer length.
            byte[] response = action.table.dialog.waveBlade.dump(row,
                    action);
            if (response != null) {

                action.table.dialog.showIndeterminate();
                action.table.dialog
                        .showStatus("Checking download", 5);
                // The file is written only when the summed bytes match the slot's checksum.
                // Otherwise the table's mismatch text is shown and no file is written.
                if (action.table.verifyChecksum(response, row)) {

                    // Write the sample data to the selected file
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        fout.write(response);
                    } finally {
                        fout.close();
                    }

                    String flashcardTypeMsg;
                    // A 1 MiB slot delivers 1 MiB + 12 bytes (1,048,588), reported as 1MB; any other
                    // length as 2MB.
                    if (response.length == (1024 * 1024) + 12) {
                        flashcardTypeMsg = "1MB";
                    } else {
                        flashcardTypeMsg = "2MB";
                    }

                    // Set the text on the label and the status box
                    String slotName = action.table.dialog.waveBlade
                            .getSlotName(row);
                    // The slot name comes from the row that was downloaded.
                    String message = "Received " + flashcardTypeMsg
                            + " from Slot " + slotName;
                    action.table.dialog.showStatus(message,
                            5);
                    // Sleep at the end of some processing to
                    // signify we are done
                    action.table.dialog.sleepThenReset(3000);
                } else {
                    action.table.dialog.resetProgress();
                    JOptionPane.showMessageDialog(action.table.dialog,
                            action.table.message, "WaveBlade",
                            JOptionPane.ERROR_MESSAGE);
                }
            } else {
                String slotName = action.table.dialog.waveBlade
                        .getSlotName(row);
                String message = "Invalid transfer length from Slot "
                        + slotName;
                action.table.dialog.showStatus(message, 5);
                JOptionPane.showMessageDialog(action.table.dialog, message,
                        "WaveBlade", JOptionPane.ERROR_MESSAGE);
                // Sleep at the end of some processing to signify we are done
                action.table.dialog.sleepThenReset(3000);
            }
        } catch (IOException e) {
            // Only IOException is caught. It is logged and reported, and the progress bar is
            // reset.
            ErrorLog.log("Application Error", e);
            action.table.dialog.resetProgress();
            JOptionPane.showMessageDialog(action.table.dialog,
                    "Download failed: " + e.getMessage(), "WaveBlade",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Called when the thread is finished. Does nothing.
     */
    @Override
    public final void onFinished() {
    }
}
