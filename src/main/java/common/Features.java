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
	 * @return true when a library directory is set, so the library can be used
	 */
	public static boolean isLibraryEnabled() {
		return SynthSettings.libraryDirectory != null && !SynthSettings.libraryDirectory.isEmpty();
	}
}
