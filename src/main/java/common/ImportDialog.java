package common;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A modal dialog that asks for the audio file to import.
 */
public class ImportDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JFileChooser chooser = new JFileChooser();
	private File value;
	private boolean cancelled = true;

	/**
	 * @param owner the frame the dialog is shown over
	 */
	public ImportDialog(Frame owner) {
		super(owner, Application.getAppName() + " - Import", true);
		chooser.setFileFilter(new FileNameExtensionFilter("Audio Files", "wav", "aif", "aiff", "au", "syx"));
		chooser.addActionListener(e -> {
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
				value = chooser.getSelectedFile();
				cancelled = value == null;
			}
			dispose();
		});
		getContentPane().add(chooser, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @return true unless a file was chosen (closing the dialog cancels it)
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return the chosen file, or null
	 */
	public File getValue() {
		return value;
	}
}
