package common;

import java.io.File;

import javax.swing.DefaultListModel;

/**
 * The files an export window is to export. A browse button hands each chosen file to it;
 * the file is kept when the window can export it.
 */
public class ExportOptions implements BrowseTarget {

	private final ExportDocument document;

	private final DefaultListModel<String> files = new DefaultListModel<>();

	private File last;

	/**
	 * @param document the export window
	 */
	public ExportOptions(ExportDocument document) {
		this.document = document;
		for (String name : PatchNames.getAll())
			files.addElement(name);
	}

	/**
	 * @return the list of file names, for display
	 */
	public DefaultListModel<String> getFiles() {
		return files;
	}

	@Override
	public File getFile() {
		return last;
	}

	@Override
	public void setFile(File file) {
		if (file == null || !document.isExportable(file.getPath()))
			return;
		last = file;
		if (!files.contains(file.getPath())) {
			files.addElement(file.getPath());
			PatchNames.add(file.getPath());
		}
	}

	/**
	 * Removes a file from the export.
	 *
	 * @param name the file's path
	 */
	public void remove(String name) {
		files.removeElement(name);
		PatchNames.remove(name);
	}
}
