package mitaVik.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class HtmlFileFilter extends FileFilter {

	/**
	 * Whether the given file is accepted by this filter.
	 */

	@Override
	public boolean accept(File f) {
		
		assert f != null;

		// Directories are always accepted so the user can still browse into folders.
		if (f.isDirectory()) {
			return true;
		}

		// Check the extension of the input file named 'f' and return 'true' if
		// it is a .HTM or .HTML file

		String extension = null;
		String s = null;

		assert f != null;
		
		s = f.getName();

		final int i = s.lastIndexOf('.');

		// A dot at the start (".html") or at the end ("list.") gives no extension, so the file is
		// rejected.
		if (i > 0 && i < s.length() - 1) {
			extension = s.substring(i + 1).toLowerCase();
		}

		if (extension != null) {
			if (extension.equals("htm") || extension.equals("html")) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the description String to use in the file dialog
	 */

	@Override
	public String getDescription() {
		return "HTML Files (*.HTM, *.HTML)";
	}
}
