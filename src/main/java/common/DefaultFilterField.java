package common;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Edits the default filter of a library column: the filter text and one of two ways of
 * matching it. The value is the text when the first way is chosen, and the text after a
 * leading {@link #SECOND_MODE} mark when the second way is chosen.
 */
public class DefaultFilterField extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Leading mark of a value that uses the second way of matching. */
	public static final String SECOND_MODE = "=";

	private final JRadioButton firstMode;
	private final JRadioButton secondMode;
	private final JTextField text = new JTextField(20);

	/**
	 * Creates the field.
	 *
	 * @param title the title of the border
	 * @param mode1Label the label of the first way of matching
	 * @param mode2Label the label of the second way of matching
	 * @param value the current value
	 */
	public DefaultFilterField(String title, String mode1Label, String mode2Label, String value) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createTitledBorder(title));
		firstMode = new JRadioButton(mode1Label);
		secondMode = new JRadioButton(mode2Label);
		ButtonGroup group = new ButtonGroup();
		group.add(firstMode);
		group.add(secondMode);
		if (value == null)
			value = "";
		if (value.startsWith(SECOND_MODE)) {
			secondMode.setSelected(true);
			text.setText(value.substring(SECOND_MODE.length()));
		} else {
			firstMode.setSelected(true);
			text.setText(value);
		}
		firstMode.setOpaque(false);
		secondMode.setOpaque(false);
		add(text);
		add(firstMode);
		add(secondMode);
	}

	/**
	 * @return the filter text, marked when the second way of matching is chosen
	 */
	public String getValue() {
		return secondMode.isSelected() ? SECOND_MODE + text.getText() : text.getText();
	}
}
