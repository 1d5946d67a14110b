package common;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;

/**
 * A button that lets the user choose files and hands each to a target.
 */
public abstract class BrowseButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the button.
	 *
	 * @param parent the component the chooser is shown over
	 * @param dialogTitle the title of the chooser
	 * @param labelText the button text; empty for "Browse..."
	 * @param format the file type to choose
	 * @param target the target of the chosen files
	 */
	protected BrowseButton(Component parent, String dialogTitle, String labelText, FileType format,
			BrowseTarget target) {
		super(labelText == null || labelText.isEmpty() ? "Browse..." : labelText);
		addActionListener(e -> {
			FormatFileChooser chooser = createChooser();
			chooser.setMultiSelectionEnabled(true);
			File current = target.getFile();
			if (chooser.choose(parent, dialogTitle, current != null ? current.getParentFile() : null, null, format,
					"FileOpen")) {
				File[] files = chooser.getSelectedFiles();
				if (files.length == 0)
					files = new File[] { chooser.getSelectedFile() };
				for (File f : files)
					target.setFile(f);
			}
		});
	}

	/**
	 * @return a new chooser for the program's file types
	 */
	protected abstract FormatFileChooser createChooser();
}
