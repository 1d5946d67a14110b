package common;

import java.util.Vector;

/**
 * The files chosen for a patch list export, in the order they were added.
 */
public final class PatchNames {

	private static final Vector<String> NAMES = new Vector<>();

	private PatchNames() {
	}

	/**
	 * @return a copy of the file names
	 */
	public static Vector<String> getAll() {
		return new Vector<>(NAMES);
	}

	/**
	 * Adds a file name once.
	 *
	 * @param name the file's path
	 */
	public static void add(String name) {
		if (!NAMES.contains(name))
			NAMES.add(name);
	}

	/**
	 * Removes a file name.
	 *
	 * @param name the file's path
	 */
	public static void remove(String name) {
		NAMES.remove(name);
	}
}
