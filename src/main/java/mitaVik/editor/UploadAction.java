package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import waveBlade.WaveBlade;

/**
 * Action handler for uploading a sample to a WaveBlade slot.
 * 
 */

final class UploadAction
	extends AbstractAction
	implements WaveBlade.WaveBladeUploadCallBack {

	/**
	 * Constructor.
	 * 
	 * @param panel   Parent panel.
	 */
	
	UploadAction(
		final SlotTable panel) {
	
		super();
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(
		final ActionEvent event) {
	
		// Runs in the background so the dialog can show progress while the slot is programmed.
		new UploadTask(this, panel.dialog.parent).start();
	}

	/**
	 * Progress callback.
	 * 
	 * @param bytes   Bytes thus far transferred.
	 * 
	 * @return  Always false.
	 */
	
	public final boolean dataBytesTransferred(
		final int bytes) {
	
		// UploadTask sets the progress maximum to the file length, so the byte count maps straight
		// onto the bar.
		panel.dialog.setProgress(bytes);
		return false;
	}

	/** Panel we're attached to. */
	
	final SlotTable panel;
}
