package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import common.ErrorLog;
import mitaVik.SynthDataFile;

/**
 * Reads and writes a fixed layout in which each fill size in readPerformance matches the one in
 * writePerformance.
 */
public final class PerformanceFile extends BankFileCodec {

	// Header at beginning of SY80 Performance dumps
	private static byte[] header = {0x01, 0x01, 0x48, 0x04, 0x53, 0x59, 0x37, 0x37, 0x20, 0x20};

	/**
	 * Saves the performance data to the file.
	 * @param file File to write
	 * @throws IOException if file can't be written
	 */
	public final void writePerformance(File file, SynthDataFile synthFile) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {

		// The 10 byte header and 22 fill bytes make up the 32 bytes readPerformance skips.
		out.write(header);							// Header [10 bytes]
		writeFill(out, 22, 0xFF);					// Padding [22 bytes]
		synthFile.getSystemSettings().write(out);	// Write systems settings
		writeFill(out, 416, 0);					// Padding after system settings, but before Micro Tuning [416 bytes]
		writePartBlocks(out, synthFile.getMicroTunings(), false);			// Parts --> Micro Tuning
		writeFill(out, 176, 0);						// Padding after Microtuning and before pan [176 bytes]
		writePanData(out, synthFile.getPans(), false);					// Parts --> Pan
		writeFill(out, 320, 0);						// Padding after Pan and before Voices [320 bytes]
		writeVoiceBank(out, synthFile.getMultis());				// Parts --> Voices
		writeFill(out, 1376, 0);					// Padding after Voices and before Multis [1376 bytes]
		super.writeVoiceRecords(out, synthFile.getVoices());		// Multis
		// This trailing fill is not read back, because readPerformance stops after the multis.
		writeFill(out, 512, 0);						// Padding after Multis [512 bytes]
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the performance data from an SY80 performance file
	 * @param file File to read
	 * @throws IOException if file can't be read
	 */
	public final void readPerformance(File file, SynthDataFile synthFile) throws IOException {

		// read all data (use BufferedInputStream for faster read)
		BufferedInputStream in = openFullSkip(file);
		try {
		in.skip(32); // skip header [32 bytes]
		synthFile.getSystemSettings().read(in);	// Read systems settings
		in.skip(416); // Skip padding [416 bytes]
		readPartBlocks(in, synthFile.getMicroTunings(), false);		// Microtuning
		in.skip(176); 	// Skip padding [176 bytes]
		readPanData(in, synthFile.getPans());
		in.skip(320); // Skip padding [320 bytes]
		BankFileCodec.readVoiceBank(in, synthFile.getMultis());	// Parts
		in.skip(1376); // Skip padding [1376 bytes]
		super.readVoiceRecords(in, synthFile.getVoices(), false);		// Multis
		} finally {
			in.close();
		}
	}

	/**
	 * Checks to see if a file contains an SY80 performance dump header
	 * @param f The file to check
	 * @return True if the file has an SY80 performance dump header
	 * @throws IOException
	 */
	public static boolean isPerformanceFile(File f) throws IOException {
		// If the file is shorter than the header, the unread bytes stay zero. Since no header byte
		// is zero, the check then returns false.
		byte[] raw = new byte[header.length];
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				in.read(raw,0, header.length);
			} finally {
				in.close();
			}
		}
		catch (IOException e) {
			// The error is logged and rethrown, so callers still receive it.
			ErrorLog.log("Error During File Read", e);
			throw e;
		}
		return Arrays.equals(header,raw);
	}
}
