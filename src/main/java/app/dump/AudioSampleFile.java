package app.dump;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import common.ErrorLog;
import app.synth.card.CardSample;
import sample.Sample;
import synth.wave.WaveSmplReader;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.SampleUtils;

/**
 * Manages the loading of audio files
 *
 */
public final class AudioSampleFile {
	// The file that is loaded
	private File file;

	/**
	 * The file is not opened or checked until one of the load methods runs.
	 */
	public AudioSampleFile(File file) {
		this.file = file;
	}

	/**
	 * Determines whether a file can be read by Java's sampled audio system.
	 * @param f The file to check
	 * @return True if the file is a supported audio file
	 * @throws IOException
	 */
	public static boolean isAudioFile(File f) throws IOException {
		// Only an unknown format is logged and reported as false, and an IOException reaches the
		// caller.
		try {
			AudioSystem.getAudioFileFormat(f);
			return true;
		} catch (UnsupportedAudioFileException e) {
			ErrorLog.log("Unsupported Audio File Format", e);
			return false;
		}
	}

	/**
	 * Loads the file into the given sample
	 * @throws UnsupportedAudioFileException If file format can't be discerned
	 * @throws IOException
	 */
	public final void loadSample(Sample target) throws IOException, UnsupportedAudioFileException {
		// Load from file into the selected sample
		// The loop points follow the rate the sound is converted to.
		AudioInputStream audio = SampleUtils.loadAudioFile(file, 1);
		target.importAudio(audio, new WaveSmplReader(file, audio.getFormat().getSampleRate()
				/ AudioSystem.getAudioFileFormat(file).getFormat().getSampleRate()));

		// Internal name is file name minus file type extension, at most 8 characters
		int subFrom = 8;
		// Keeps at most 8 characters: KICKDRUM1.WAV gives KICKDRUM and SNARE.WAV gives SNARE. For
		// a name without a dot, the whole name is kept up to 8 characters.
		if(file.getName().lastIndexOf('.') >= 0 && file.getName().lastIndexOf('.') < subFrom) // remove extension
			subFrom = file.getName().lastIndexOf('.');
		target.setName(file.getName().substring(0, Math.min(subFrom, file.getName().length())));
	}

	/**
	 * Loads the file into the given card sample
	 * @param target Which sample to import to.
	 * @throws UnsupportedAudioFileException If the file isn't a supported format
	 * @throws IOException If the file can't be read
	 */
	public final void loadSampleInto(CardSample target) throws IOException, UnsupportedAudioFileException {
		target.loadFromAudio(SamplePaster.openAudioAsPcm(file, 1), new WaveSmplReader(file, SamplePaster.getStretchRatio()));
		// named after the file without its extension, cut to the name length
		target.setName(file.getName().replaceFirst("\\.[^.]*$", ""));
	}
}
