package common.synth.sample;

import app.dump.AudioSampleFile;
import app.dump.ImportException;
import app.dump.SysexFile;
import app.dump.WaveFile;
import sample.Sample;

import java.io.File;

/**
 * A sample read from a file chosen for import: a WAV file, a sample dump (SYX) or another audio
 * file, read as the sample imports of the file windows read them.
 */
public class SampleInput extends Sample {

	/**
	 * Reads the sample.
	 *
	 * @param file the file to read
	 * @throws IllegalArgumentException when the file is of no known kind or cannot be read
	 */
	public SampleInput(File file) {
		super(null, 0);
		try {
			if (WaveFile.isWaveFile(file)) {
				WaveFile.readWave(file, this);
			} else if (SysexFile.isSysexFile(file)) {
				new SysexFile(file).loadMessages(this);
			} else if (AudioSampleFile.isAudioFile(file)) {
				new AudioSampleFile(file).loadSample(this);
			} else {
				throw new ImportException(file);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot import \"" + file.getName() + "\"", e);
		}
	}

}
