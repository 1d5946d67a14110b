package common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A window that collects files and exports them together. The subclass supplies the browse
 * button, the test of which files it can export, and the export itself.
 */
public abstract class ExportDocument extends JDialog {

	private static final long serialVersionUID = 1L;

	/** The program's name, the title of the chooser. */
	protected String factory;

	/** The file type the export chooses files of. */
	protected FileType title;

	/** The files to export. */
	protected ExportOptions options;

	/**
	 * Creates the window.
	 *
	 * @param owner the application
	 * @param appName the program's name
	 * @param format the file type of the files to export
	 * @param modal true for a modal window
	 */
	protected ExportDocument(Application owner, String appName, FileType format, boolean modal) {
		super(owner, appName + " - Export", modal);
		factory = appName;
		title = format;
		options = new ExportOptions(this);
		JList<String> list = new JList<>(options.getFiles());
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			for (String name : list.getSelectedValuesList())
				options.remove(name);
		});
		JButton export = new JButton("Export");
		export.addActionListener(e -> export(true));
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(createProvider(options));
		buttons.add(remove);
		buttons.add(export);
		buttons.add(close);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(520, 360);
		setLocationRelativeTo(owner);
	}

	/**
	 * @param options the files to export, the target of the chosen files
	 * @return the button that chooses files
	 */
	public abstract BrowseButton createProvider(ExportOptions options);

	/**
	 * Exports the files.
	 *
	 * @param toFile true to write the export file
	 */
	public abstract void export(boolean toFile);

	/**
	 * @param fileName a file's path
	 * @return true when the file can be exported; the subclass tells the user why not
	 */
	public abstract boolean isExportable(String fileName);
}
