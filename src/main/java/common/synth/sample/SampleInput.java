package common.synth.sample;

import java.io.File;

import common.undo.UndoGroup;
import mitaVik.paste.SampleUtils;
import sample.Sample;

/**
 * A sample read from an audio (WAV, AIFF, AU) or sample dump file, not yet part of a file or
 * library.
 */
public class SampleInput extends Sample {

	/**
	 * Reads the sample; a file that cannot be read is reported and leaves the sample empty.
	 *
	 * @param file the file to read
	 */
	public SampleInput(File file) {
		super(null, 0);
		SampleUtils.importFile(file, this, new UndoGroup("Import Sample"));
	}
}
