package mitaVik.editor;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import common.ErrorLog;

/**
 * The SlotTable class extends the JTable to provide a popup menu.
 * <p>
 * The SlotTable class is also used to implement the checksum, upload,
 * download, and erase menu items.
 * 
 */
final class SlotTable extends JTable {
	/**
	 * The parent WaveBlade dialog.
	 */
	final WaveBladeDialog dialog;
	/**
	 * The right click menu.
	 */
	JPopupMenu popupMenu = null;
	/**
	 * The message of the last checksum mismatch.
	 */
	String message = "";

	/**
	 * Compares the checksum of the data with the WaveBlade's checksum for a
	 * slot as a sanity check.
	 * 
	 * @param data
	 *            The data to be compared to the WaveBlade's data checksum.
	 * @param slot
	 *            The slot the data is being compared against the WaveBlade's
	 *            data checksum.
	 * @return True if the checksums match.
	 * @throws IOException
	 *             IO Error.
	 */
	final boolean verifyChecksum(byte[] data, int slot) throws IOException {
		// Get the WaveBlade's data checksum.
		String response = dialog.waveBlade.checksum(slot);
		// Integer.decode accepts 0x, # and leading-zero octal forms as well as decimal. Text it
		// cannot parse throws NumberFormatException, not IOException.
		int checkSum = Integer.decode(response);

		// Compute the data checksum.
		int sampleByteCount = 0;
		for (int i = 0; i < data.length; i++) {
			// Convert from a signed byte to an unsigned value.
			int value = data[i];
			// Bytes are summed unsigned: 0x01 and 0xFF (-1 signed) add up to 256. A 2 MiB image of
			// all 0xFF sums to 534,773,760, which fits in an int.
			value &= 0xff;
			sampleByteCount += value;
		}
		// An image of exactly 0x80000 bytes is checked as if another 0x80000 bytes of 0xFF
		// followed, adding 133,693,440.
		if (data.length == 0x080000) {
			// Add 0xFF for each of another 0x80000 bytes.
			sampleByteCount = sampleByteCount + 0xFF * 0x80000;
		}

		ErrorLog.log("     -- Comparing data checksum to Slot "
				+ dialog.waveBlade.getSlotName(slot) + " checksum");
		if (checkSum == sampleByteCount) {
			ErrorLog.log("        -- The Checksums match");
			return true;
		} else {
			// message keeps the last mismatch text for the caller to show. A match does not clear
			// it.
			message = "The Checksum from Slot " + dialog.waveBlade.getSlotName(slot)
					+ " is " + response + " but the data checksum is "
					+ String.format("0x%X", sampleByteCount);
			ErrorLog.log("        -- " + message);
			return false;
		}
	}

	/**
	 * Constructor method.
	 * @param owner
	 * @param model
	 */
	public SlotTable(WaveBladeDialog owner, SlotTableModel model) {
		super(model);

		dialog = owner;

		// If the right mouse is clicked, create a popup menu that offers
		// Checksum, Erase, Upload and Download operations.
		popupMenu = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem("Checksum...");
		menuItem.addActionListener(new ChecksumAction(this));
		popupMenu.add(menuItem);
		menuItem = new JMenuItem("Erase...");
		menuItem.addActionListener(new EraseSlotAction(this));
		popupMenu.add(menuItem);
		menuItem = new JMenuItem("Upload...");
		menuItem.addActionListener(new UploadAction(this));
		popupMenu.add(menuItem);
		menuItem = new JMenuItem("Download...");
		menuItem.addActionListener(new DownloadAction(this));
		popupMenu.add(menuItem);
		popupMenu.addPopupMenuListener(new SlotMenuListener(this));
		// Each action gets this table, through which it reaches the dialog and the WaveBlade. The
		// menu opens through setComponentPopupMenu.
		super.setComponentPopupMenu(popupMenu);

		// Set any default specific formatting for this JTable
		setGridColor(Color.GRAY);

	}

}
