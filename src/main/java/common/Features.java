package common;

import common.synth.SynthSettings;

/**
 * Which optional parts of the program are available with the current settings.
 */
public final class Features {

	private Features() {
	}

	/**
	 * @return true when data may be sent to a synthesizer's memory
	 */
	public static boolean isExportEnabled() {
		return SynthSettings.transmitEnabled;
	}

	/**
	 * @return true: the library can always be used, in the library directory of the settings or,
	 *         when none is set, in the home folder (as LibraryBase places it)
	 */
	public static boolean isLibraryEnabled() {
		return true;
	}
}
