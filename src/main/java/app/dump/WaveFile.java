package app.dump;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sample.Sample;

public final class WaveFile extends BankFileCodec {

	// Header at beginning of SY80 wave dump
	private static String waveHeader = new String("SY80 WAVE1");
	// Length of data before the samples
	private static final int WAVE_GLOBAL_LENGTH = 1024;

	/**
	 * Saves the contents of a sample to the file.  Padding after the wave data
	 * to make it a multiple of 9216 bytes is added.
	 * @param file File to write
	 * @param source sample to write.
	 * @throws IOException if file can't be written
	 */
	public final void writeWave(File file, Sample source) throws IOException {
		// The layout is a 10 byte signature and 5 fill bytes, the head data, 958 fill bytes, then
		// two bytes per sample, padded so the total is a multiple of 9216. A total already on a
		// multiple still gets a full 9216 fill bytes. For example, 1000 samples give 1024 + 2000 =
		// 3024 bytes plus 6192 fill.
		FileOutputStream out = new FileOutputStream(file);
		try {

		out.write(waveHeader.getBytes());
		writeFill(out, 5, 0);
		// wave head data
		source.writeHeader(out);
		// zero fill up to the sample data
		writeFill(out, 958 , 0);
		//  Write wave data
		source.writeSamples(out);
		// zero fill out to 9216 byte multiple
		writeFill(out, 9216 - (WAVE_GLOBAL_LENGTH + (source.getSampleCount() << 1)) % 9216, 0);
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the contents of a sample from a wave file
	 * @param file File to read
	 * @throws IOException if file can't be read
	 */
	public static void readWave(File file, Sample source) throws IOException {
		// The sample name is the file name cut at the first dot, or the whole name without one.
		FileInputStream fi = new FileInputStream(file);
		try {
		// Skips the 10 byte signature and the 5 fill bytes written by writeWave.
		fi.skip( 15); // skip header
		// read wave head info
		source.readHeader(fi);
		// Skips the 958 fill bytes before the sample data.
		fi.skip( 958);
		// read wave data
		source.readSamples(fi);
		// internal name is the file name without extension
		int dot = file.getName().indexOf('.');
		source.setName((dot < 0 ? file.getName() : file.getName().substring(0, dot)).trim());
		} finally {
			fi.close();
		}
	}

	/**
	 * Checks to see if a file contains an SY80 wave dump header
	 * @param f The file to check
	 * @return True if the file has an SY80 wave dump header
	 * @throws IOException
	 */
	public static boolean isWaveFile(File f) throws IOException {
		return verifyFileSignature(f, waveHeader, 0);
	}
}
