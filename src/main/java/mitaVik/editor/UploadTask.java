/*
 * Uploads a wave card file to the selected WaveBlade slot off the event thread. It first confirms
 * the slot is blank, then lets the user pick a file whose length fits the slot and reads the file
 * whole. It programs the slot with the UploadAction as the progress callback, reloads the slot
 * list, and checks the written data with verifyChecksum. Status text and the progress bar follow
 * each stage.
 */
package mitaVik.editor;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import common.BackgroundTask;
import common.ErrorLog;
import common.FormatFileChooser;
import common.FileType;
import common.synth.SynthSettings;

/**
 * Background task wrapper for sample upload.
 * 
 */

final class UploadTask extends BackgroundTask {

	/**
	 * Constructor.
	 * 
	 * @param action   Action handler.
	 * @param parent   Parent component.
	 */
	
	UploadTask(
		UploadAction	action,
		Component		parent) {
	
		super(parent);
		this.action	= action;
	}
	
	@Override
	public final void doInBackground() {

		try {
			
			int		row	= action.panel.getSelectedRow();
			int		maxBytes;
			int		altBytes;
			byte[]	bytes;
			File	file;
			
			// Make sure slot is blank.
			
			action.panel.dialog.showIndeterminate();
			action.panel.dialog.showStatus("Checking that Slot " + action.panel.dialog.waveBlade.getSlotName(row) + " is blank", 2);
			
			if (action.panel.dialog.waveBlade.blankCheck(action.panel.getSelectedRow())) {
			
				// Rows below 8 accept 1048576 or 524288 bytes. Later rows accept only 2097152,
				// because both limits are equal there.
				if (row < 8) {
				
					maxBytes = 1024 * 1024;
					altBytes = 512 * 1024;
				}
				else {
				
					maxBytes = 2048 * 1024;
					altBytes = 2048 * 1024;
				}
				
				// Let user select a file to upload.
				
				action.panel.dialog.showStatus("Selecting File for Slot " + action.panel.dialog.waveBlade.getSlotName(row), 2);
				
				FormatFileChooser chooser = new SyFileChooser();
				
				if (chooser.choose(
					action.panel.dialog,
					"Select Wave Card Data",
					new File(SynthSettings.waveCardPath),
					null,
					FileType.SY_WAVE_CARD, "FileOpen")) {
				
					file = chooser.getSelectedFile();
					
					// For example, a 524288-byte file passes on row 3 but is rejected on row 9.
					// The error message names only maxBytes.
					if (
						(file.length() != maxBytes)	&&
						(file.length() != altBytes)) {
					
						JOptionPane.showMessageDialog(
							action.panel.dialog,
							"The length of the file is not valid. This slot requires " + maxBytes + " bytes." +
							" The file length is " + file.length() + " bytes.",
							"WaveBlade",
							JOptionPane.ERROR_MESSAGE);
						
						action.panel.dialog.resetProgress();
					}
					else {
					
						try {
						
							// Read file into memory.
	
							bytes = new byte[(int)file.length()];
							// The stream is closed in finally even when readFully throws; that
							// IOException is then caught below.
							FileInputStream	stream	= new FileInputStream(file);
							try {
								new DataInputStream(stream).readFully(bytes);
							}
							finally {
								stream.close();
							}
							
							// Upload to WaveBlade.
	
							action.panel.dialog.showStatus("Programming Slot " + action.panel.dialog.waveBlade.getSlotName(row), 2);
							// The bar's maximum is the file length, and dataBytesTransferred
							// advances it during program.
							action.panel.dialog.startProgress((int)file.length());
							action.panel.dialog.waveBlade.program(row, bytes, action);
							action.panel.dialog.showIndeterminate();
							action.panel.dialog.showStatus("Requesting WaveBlade status", 2);
							// The slot list is refreshed before verification, so the table shows
							// the new contents whatever the check finds.
							action.panel.dialog.slots = action.panel.dialog.waveBlade.cardAll();
							action.panel.dialog.tableModel.fireTableDataChanged();
							
							// Verify the upload.
							
							action.panel.dialog.showStatus("Checking upload", 5);
							
							if (action.panel.verifyChecksum(bytes, row)) {
								
								action.panel.message = "The data upload to Slot " + action.panel.dialog.waveBlade.getSlotName(row) + " was successful";
								
								action.panel.dialog.showStatus(action.panel.message, 5);
								// The success text stays for 2000 ms before the reset.
								action.panel.dialog.sleepThenReset(2000);
							}
							else {
							
								// On failure, the text shown is whatever panel.message holds after
								// verifyChecksum.
								action.panel.dialog.showStatus(action.panel.message, 5);
								action.panel.dialog.resetProgress();
	
								JOptionPane.showMessageDialog(
									action.panel.dialog,
									action.panel.message,
									"WaveBlade",
									JOptionPane.ERROR_MESSAGE);
							}
						}
						catch (IOException e) {
							
							ErrorLog.report("Application Error", e);
						}
					}
				}
				else {
				
					action.panel.dialog.showStatus("Dialog was cancelled", 5);
				}
				
				action.panel.dialog.resetProgress();
			}
			else {
			
				// A slot that is not blank must be erased first, which EraseSlotAction does.
				JOptionPane.showMessageDialog(
					action.panel.dialog,
					"Slot " + action.panel.dialog.waveBlade.getSlotName(action.panel.getSelectedRow()) + " is not blank and needs erasing first",
					"WaveBlade",
					JOptionPane.ERROR_MESSAGE);
				
				action.panel.dialog.resetProgress();
			}
		}
		catch (IOException e) {
			
			// This catch covers device I/O outside the file read, such as blankCheck and
			// getSlotName.
			ErrorLog.report("Application Error", e);
		}
	}
	
	@Override
	public final void onFinished() {
	}
	
	/** Action handler. */
	
	private UploadAction action;
}
