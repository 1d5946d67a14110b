package common.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A content pane with a border layout and an empty margin around its contents.
 */
public class BorderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel.
	 */
	public BorderPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}
}
