package common;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * A modal dialog in which the user chooses a file to import.
 */
public class ImportDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JFileChooser chooser = new JFileChooser();

	/** Set unless a file was chosen. */
	private boolean cancelled = true;

	/**
	 * @param owner the window the dialog belongs to
	 */
	public ImportDialog(Frame owner) {
		super(owner, "Import", true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addActionListener(e -> {
			cancelled = !JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())
				|| chooser.getSelectedFile() == null;
			dispose();
		});
		getContentPane().add(chooser, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	/** @return true when the dialog was closed without choosing a file */
	public boolean isCancelled() {
		return cancelled;
	}

	/** @return the chosen file */
	public File getValue() {
		return chooser.getSelectedFile();
	}

}
