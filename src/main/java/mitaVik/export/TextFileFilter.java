package mitaVik.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>
 * File-chooser filter that accepts directories and files with a <tt>.txt</tt> extension.
 * </p>
 */
class TextFileFilter extends FileFilter
{
	/**
	 * <p>
	 * Accepts directories and <TT>*.TXT</TT> files.
	 * </p>
	 */
	@Override
	public boolean accept(File fyl)
	{
		// Checked only when assertions are enabled; otherwise a null argument fails at isDirectory
		// with a NullPointerException.
		assert (fyl != null);

		// Directories are always accepted so the chooser can still navigate into them.
		if (fyl.isDirectory()) return (true);

		File tmp = fyl;
		String fileName;
		String ext;

		assert (tmp != null);

		ext = null;
		fileName = tmp.getName();

		int i = fileName.lastIndexOf('.');

		// The dot must be neither first nor last. ".txt" and "notes." give no extension and are
		// rejected, while "Notes.TXT" yields "txt".
		if (i > 0 && i < fileName.length() - 1)
		{
			ext = fileName.substring(i + 1).toLowerCase();
		}

		String ext2 = ext;

		if (ext2 != null)
		{
			if (ext2.equals("txt")) return true;
			return false;
		}
		return false;
	}

	/**
	 * <p>
	 * Returns a human readable description of this filter.
	 * </p>
	 * 
	 * @return <b>String:</b> A description of this filter.
	 */
	@Override
	public String getDescription()
	{
		return "Text Files (*.TXT)";
	}
}
