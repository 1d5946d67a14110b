package common;

import java.io.File;

/**
 * A control that receives the file chosen with a {@link BrowseButton}.
 */
public interface BrowseTarget {

	/**
	 * @return the file the control holds now, or null
	 */
	File getFile();

	/**
	 * Sets the chosen file.
	 *
	 * @param file the chosen file
	 */
	void setFile(File file);
}
