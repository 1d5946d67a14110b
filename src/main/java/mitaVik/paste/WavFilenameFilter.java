/*
 * Accepts file names ending in .wav in any letter case, for directory imports.
 */
package mitaVik.paste;

import java.io.File;
import java.io.FilenameFilter;

public final class WavFilenameFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String name) {
		
		return name.toLowerCase().endsWith(".wav");
	}
}
