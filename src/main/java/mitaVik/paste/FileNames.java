package mitaVik.paste;

import java.io.File;

/**
 * File name helpers for the files written next to a source file.
 */
public final class FileNames
{
	private FileNames() {}

	/**
	 * The path without the extension of its last name ("/a/b.syx" gives "/a/b"). A dot in a
	 * folder name or at the start of the file name is no extension.
	 */
	public static String removeExtension(String path)
	{
		int dot = path.lastIndexOf('.');
		int sep = path.lastIndexOf(File.separatorChar);
		if (dot <= sep + 1)
			return path;
		return path.substring(0, dot);
	}

	/**
	 * The extension of bank file number n: ".J01" to ".J99".
	 */
	public static String extensionFor(int bank)
	{
		return String.format(".J%02d", bank);
	}
}
