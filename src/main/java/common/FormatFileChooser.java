package common;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that knows the file types of the program: its filters are
 * {@link FormatFileFilter}s, and after a choice it tells the type of the chosen file.
 */
public abstract class FormatFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/** The file type the chooser was last set to. */
	protected FileType format = FileType.EMPTY;

	/** The chosen directory. */
	private File directory;

	/** Set once the program's filters are added; they are added on first use. */
	private boolean filtersAdded;

	/** The help id for the dialog that is about to be shown, or null. */
	private String dialogHelpId;

	/**
	 * @param file a file
	 * @param format a file type
	 * @return true when the file's name fits the file type
	 */
	public abstract boolean accepts(File file, FileType format);

	/**
	 * Selects the filter of a file type.
	 *
	 * @param format the file type
	 */
	public abstract void setFormat(FileType format);

	/**
	 * Adds the program's filters.
	 */
	protected abstract void addAllFilters();

	/**
	 * Lets the user choose a file, or several when multi selection is on. The help id tells
	 * a save ("FileSave") from an open.
	 *
	 * @param parent the parent component
	 * @param title the dialog title
	 * @param dir the directory to start in, or null
	 * @param file the file to start with, or null
	 * @param type the file type to filter for
	 * @param helpId the help id of the dialog
	 * @return true when a file was chosen
	 */
	public boolean choose(Component parent, String title, File dir, File file, FileType type, String helpId) {
		if (!filtersAdded) {
			addAllFilters();
			filtersAdded = true;
		}
		setDialogTitle(title);
		setFileSelectionMode(FILES_ONLY);
		if (dir != null)
			setCurrentDirectory(dir);
		setFormat(type);
		if (file != null)
			setSelectedFile(file);
		if (getRootPane() != null)
			Application.setHelpId(getRootPane(), helpId);
		dialogHelpId = helpId;
		int result = helpId != null && helpId.endsWith("Save") ? showSaveDialog(parent) : showOpenDialog(parent);
		dialogHelpId = null;
		return result == APPROVE_OPTION;
	}

	@Override
	protected JDialog createDialog(Component parent) {
		JDialog dialog = super.createDialog(parent);
		if (dialogHelpId != null)
			Application.setHelpId(dialog.getRootPane(), dialogHelpId);
		return dialog;
	}

	/**
	 * Lets the user choose a directory.
	 *
	 * @param parent the parent component
	 * @param dir the directory to start in, or null
	 * @param helpId the help id of the dialog
	 * @return true when a directory was chosen
	 */
	public boolean chooseDirectory(Component parent, File dir, String helpId) {
		setDialogTitle(Application.getAppName() + " - Select Directory");
		setFileSelectionMode(DIRECTORIES_ONLY);
		if (dir != null)
			setCurrentDirectory(dir);
		dialogHelpId = helpId;
		int result = showOpenDialog(parent);
		dialogHelpId = null;
		if (result != APPROVE_OPTION)
			return false;
		directory = getSelectedFile();
		return true;
	}

	/**
	 * @return the directory chosen with {@link #chooseDirectory(Component, File, String)}
	 */
	public File getDirectory() {
		return directory;
	}

	/**
	 * @return the type of the chosen file: the type of the chosen filter, or else the first
	 *         type whose name rule the file fits, or else the type the chooser was set to
	 */
	public FileType getFileType() {
		FileFilter filter = getFileFilter();
		if (filter instanceof FormatFileFilter && ((FormatFileFilter) filter).getFormat() != FileType.EMPTY)
			return ((FormatFileFilter) filter).getFormat();
		File f = getSelectedFile();
		if (f != null) {
			if (format != FileType.EMPTY && accepts(f, format))
				return format;
			for (FileType t : FileType.values())
				if (accepts(f, t))
					return t;
		}
		return format;
	}
}
