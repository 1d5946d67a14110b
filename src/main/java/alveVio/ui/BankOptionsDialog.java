/*
 * Builds a vertical panel of three check boxes and shows it in a modal OK/Cancel dialog. Only on
 * OK are the box states copied into the fields the getters return, so callers should check
 * isCancelled first.
 */
package alveVio.ui;

import common.Application;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Asks which banks a new DX data file holds: voices, DX7II supplements and performances.
 */
public final class BankOptionsDialog {
	/**
	 * Starts true so that a dialog never opened reads as cancelled; each call to open sets it
	 * again.
	 */
	private boolean cancelled = true;
	private boolean voices = true;
	private boolean supplements = true;
	private boolean performance = true;

	/** Shows the choice, modal, over app. */
	public void open(Application app) {
		JCheckBox voiceBox = new JCheckBox("Voices", voices);
		JCheckBox supplementBox = new JCheckBox("Voice Supplements", supplements);
		JCheckBox performanceBox = new JCheckBox("Performances", performance);
		Box panel = Box.createVerticalBox();
		panel.add(new JLabel("The new file holds:"));
		panel.add(voiceBox);
		panel.add(supplementBox);
		panel.add(performanceBox);
		int answer = JOptionPane.showConfirmDialog(app, panel, "New DX File", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Closing any way but OK keeps the earlier choices, and those same values seed the boxes
		// on the next open.
		cancelled = answer != JOptionPane.OK_OPTION;
		if (!cancelled) {
			voices = voiceBox.isSelected();
			supplements = supplementBox.isSelected();
			performance = performanceBox.isSelected();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean hasVoices() {
		return voices;
	}

	public boolean hasSupplements() {
		return supplements;
	}

	public boolean hasPerformance() {
		return performance;
	}
}
