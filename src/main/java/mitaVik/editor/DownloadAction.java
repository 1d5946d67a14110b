package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import common.FormatFileChooser;
import common.FileType;
import common.synth.SynthSettings;

import waveBlade.WaveBlade.WaveBladeUploadCallBack;

/**
 * The DownloadAction class implements the download operation in a separate
 * Thread to prevent large files from freezing the user interface.
 * <p>
 * The DownloadAction class uses the DownloadWorker class to provide a status
 * bar to the user.
 * 
 */
final class DownloadAction extends AbstractAction implements
        WaveBladeUploadCallBack {
    /**
     * The SlotTable instance to download from.
     */
    final SlotTable table;

    /**
     * Whether the data transfer has started.
     */
    private boolean transferStarted;

    /**
     * Class constructor.
     * @param table
     */
    DownloadAction(SlotTable table) {
        super();
        this.table = table;
    }

    /**
     * Asks for a file and starts a download worker in the background.
     * @param event
     */
    @Override
    public final void actionPerformed(ActionEvent event) {

        int slot = table.getSelectedRow();
        // Cleared for each download so the status line below is posted once per transfer.
        transferStarted = false;
        int waveSize;
        // Rows 0 to 7 expect 1 MiB + 12 = 1,048,588 bytes and other rows 2 MiB + 12 = 2,097,164.
        // This size becomes the progress maximum.
        if (slot < 8) {
            waveSize = (1 * 1024 * 1024) + 12;
        } else {
            waveSize = (2 * 1024 * 1024) + 12;
        }
        FormatFileChooser fileDialog = new SyFileChooser();
        // Nothing starts if the file chooser is cancelled.
        if (fileDialog.choose(table.dialog, "Save Wave Card Data",
        		new File(SynthSettings.waveCardPath), 
        		null, FileType.SY_WAVE_CARD, "FileSave")) {

            // Run the download in a worker object
            File downloadFile = fileDialog.getSelectedFile();
            // waveSize is passed as the worker's slot argument and slot as its row argument.
            DownloadWorker worker = new DownloadWorker(this,
                    table.dialog.parent, waveSize, slot, downloadFile);
            worker.start();
        }
    }

    /**
     * Called periodically during the data transfer from the wave card.
     */
    public final boolean dataBytesTransferred(int totalBytesUploaded) {
        table.dialog.setProgress(totalBytesUploaded);
        // Every call moves the bar to the running total. The status message is posted once, after
        // more than 8 bytes have arrived.
        if ((totalBytesUploaded > 8) && (transferStarted == false)) {

            // String to display for user status and status log.
            String slotName = table.dialog.waveBlade
                    .getSlotName(table.getSelectedRow());
            table.dialog.showStatus("Downloading from Slot "
                    + slotName, 2);

            transferStarted = true;
        }

        // Always returns false.
        return false;
    }

}
