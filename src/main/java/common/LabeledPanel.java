package common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * A form panel: each row holds a label on the left and a control on the right. Rows stack
 * from the top; text fields and sliders take the width of the form.
 */
public class LabeledPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The next free row. */
	private int row = 0;

	/** Takes the space below the last row, so the rows stay at the top. */
	private final JComponent filler = (JComponent) Box.createGlue();

	/**
	 * Creates an empty form.
	 */
	public LabeledPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Adds a row with a text label.
	 *
	 * @param label the label text, may be empty
	 * @param control the control
	 */
	public void addRow(String label, JComponent control) {
		addRow(new JLabel(label), control);
	}

	/**
	 * Adds a row with a label component.
	 *
	 * @param label the label
	 * @param control the control
	 */
	public void addRow(JLabel label, JComponent control) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(3, 3, 3, 8);
		add(label, c);
		label.setLabelFor(control);
		c = new GridBagConstraints();
		c.gridy = row++;
		c.gridx = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		if (control instanceof JTextComponent || control instanceof JSlider)
			c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 3, 3, 3);
		add(control, c);
		moveFiller();
	}

	/**
	 * Adds a line across both columns between rows.
	 */
	public void addSeparator() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row++;
		c.gridx = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(6, 3, 6, 3);
		add(new JSeparator(), c);
		moveFiller();
	}

	/**
	 * Adds a titled section that spans both columns and takes the free space.
	 *
	 * @param title the section title
	 * @param content the section content
	 */
	public void addSection(String title, JComponent content) {
		content.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row++;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(3, 3, 3, 3);
		add(content, c);
		moveFiller();
	}

	private void moveFiller() {
		remove(filler);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weighty = 0.001;
		c.fill = GridBagConstraints.BOTH;
		add(filler, c);
	}
}
