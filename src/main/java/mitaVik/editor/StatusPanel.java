package mitaVik.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

/**
 * Class contains the status bar with a status lable and a progress bar.
 * @hidden
 */
final class StatusPanel extends JPanel {
	/**
	 * Status text label.
	 */
	private JLabel statusLabel = new JLabel("");
	/**
	 * Progress bar.
	 */
	private JProgressBar progressBar = new JProgressBar();
	/**
	 * Reference to dialog class.
	 */
	private WaveBladeDialog dialog;

	/**
	 * Constructor.
	 * @param owner
	 */
	public StatusPanel(WaveBladeDialog owner) {
		// Use a border layout to place components
		super(new BorderLayout());

		this.dialog = owner;

		// Positioned within the main status panel
		add(statusLabel, BorderLayout.WEST);
		// The label sits on the left and the progress bar on the right.
		add(progressBar, BorderLayout.EAST);

		// Default the border
		Border emptyBorder = BorderFactory.createEmptyBorder(0, 10, 0, 10);
		Border etchedBorder = BorderFactory.createEtchedBorder();
		Border compoundBorder = BorderFactory.createCompoundBorder(etchedBorder,
				emptyBorder);
		setBorder(BorderFactory.createTitledBorder(compoundBorder));

		// Default to making the panel transparent
		setOpaque(false);
	}

	/**
	 * Updates the status text.
	 * @param text
	 */
	public void setStatusText(String text) {
		statusLabel.setText(text);
	}

	/**
	 * Updates the progress indicator.
	 * @param value
	 */
	public void setProgressValue(int value) {
		progressBar.setValue(value);
	}

	/**
	 * Set Indeterminate.
	 */
	public void setIndeterminate() {
		// The bar stays indeterminate until resetProgress is called.
		progressBar.setIndeterminate(true);
	}

	/**
	 * Reset Progress.
	 */
	public void resetProgress() {
		progressBar.setIndeterminate(false);
		// Leaves indeterminate mode and moves the bar back to its minimum.
		progressBar.setValue(progressBar.getMinimum());
	}

	/**
	 * Prepare the indicator for use. Sets a linear range from zero to the
	 * maximum. The progress indicator is reset after its initialization.
	 * 
	 * @param minimum
	 *            Not used; the low end of the range is always zero.
	 * @param maximum
	 *            The value at the high end of the range.
	 */
	public void setProgressRange(int minimum, int maximum) {
		// The low end is always 0, whatever minimum is passed. The value is reset to 0 afterwards.
		progressBar.setMinimum(0);
		progressBar.setMaximum(maximum);
		resetProgress();
	}

	/**
	 * Fixes the sizes of the progress bar and label to the progress bar's preferred size.
	 */
	public void updateSizes() {
		progressBar.setMinimumSize(progressBar.getPreferredSize());
		progressBar.setMaximumSize(progressBar.getPreferredSize());
		// The label gets the bar's preferred size as well, so both take the same fixed size.
		statusLabel.setMinimumSize(progressBar.getPreferredSize());
		statusLabel.setMaximumSize(progressBar.getPreferredSize());
	}
}
