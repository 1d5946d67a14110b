/*
 * Shows a one-spinner dialog for a count, centred over the given window, and hands back the chosen
 * value through getCount once the dialog closes.
 */
package mitaVik.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import common.AppDialog;
import common.Application;
import common.LabeledPanel;
import common.SynthWindow;

/**
*	The Add Card Waves dialog.
*	
**/


final public class AddCardWavesDialog extends AppDialog {

	private LabeledPanel labelPanel = new LabeledPanel();

	private JSpinner spinner;

	/**
	 * Starts at 1 with minimum 1, no maximum (null) and step 1, so the count never drops below 1.
	 */
	private SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, null, 1);
	
	
	public AddCardWavesDialog(SynthWindow window) {
		super(window.getFrame(), "Add Card Waves");

		spinner = new JSpinner(spinnerModel);

		labelPanel.addRow("Number of Card Waves", spinner);

		labelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));

		JPanel content = new JPanel();
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(labelPanel);

		setContentPane(content);

		content.setOpaque(false);
		labelPanel.setOpaque(false);

		setResizable(false);
		pack();

		// The first pack gives the spinner a real height, which is kept while the width is set to
		// 60; the second pack resizes the dialog to fit.
		spinner.setPreferredSize(new Dimension(60, (int) spinner.getSize().getHeight()));

		pack();

		Dimension size = getSize();

		// Centres on the window: at x=100 with width 800 and a dialog 200 wide, x = 100 + 400 -
		// 100 = 400.
		setLocation((int) (window.getLocationOnScreen().getX() + (window.getWidth() / 2) - (size.width / 2)),
					(int) (window.getLocationOnScreen().getY() + (window.getHeight() / 2) - (size.height / 2)));

		// Only the left edge is held on screen.
		if (getX() < 0) {
			setLocation(0, getY());
		}

        Application.setHelpId(getRootPane(), "AddCardWaves");
	}


	public final int getCount() {
		return spinnerModel.getNumber().intValue();
	}
}
