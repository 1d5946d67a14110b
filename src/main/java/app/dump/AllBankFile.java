package app.dump;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import synth.mdr.MdrCollection;
import sample.Sample;
import sample.SampleCollection;
import synth.wave.IntWave;
import synth.wave.WaveCollection;
import common.synth.midi.MidiSupport;
import mitaVik.SynthDataFile;

/**
 * Class to handle dumps to and from an All bank file.  After the 10 byte header the file holds:
 * The number of 1024 byte blocks of sample data (2 bytes).
 * The data list flag (1 byte).
 * The number of files the dump is split into (1 byte).
 * The number of 1024 byte blocks in the program data (2 bytes).
 *
 * Sample data that does not fit into the first file is written to split files
 * whose names end in .Z followed by a two digit index.
 */
public final class AllBankFile extends BankFileCodec {

	// Header at beginning of an "All" bank file
	private static String header = new String("SY80 ALL  "); //$NON-NLS-1$

	// Offsets of the sample headers, read from the wave section
	private int[] voiceOffsets = new int[99];

	/**
	 * Saves the contents of the sequencer data to the file.
	 * @param file File to write
	 * @throws IOException if file can't be written
	 */
	public final void writeBank(File file, SynthDataFile synthFile) throws IOException {
		WaveCollection w = synthFile.getWaves();
		SampleCollection slist = synthFile.getSampleList();
		MdrCollection mdrRecs = synthFile.getDataList();

		// Program data is padded to a multiple of 9216 bytes
		int progSize = synthFile.getSequencer().getSize();
		// Round up to a multiple of 9216. For example, progSize 10000 gives 18432 and 18 voice
		// blocks. Since 9216 is 9 * 1024, the division below is exact.
		int paddedProgSize = progSize / 9216 * 9216;
		if(progSize % 9216 != 0)
			paddedProgSize += 9216;
		int numVoiceBlocks = paddedProgSize / 1024;

		// Compute amount of sample data in bytes
		int numSampleBytes = slist.getBlockCount() << 9 << 1;

		// number of split files, counting this one
		int numSplitFileBlocks = countSplitBlocks(computeBlockCount(numVoiceBlocks), (numSampleBytes + 9215) / 9216);
		// A non-zero count is raised by one so it includes this file, and zero means the dump fits
		// in one file. readBank subtracts the one again.
		if(numSplitFileBlocks != 0)
			numSplitFileBlocks++;
		// Split files are named after a .Tnn ending, so without one the data past this file would be lost
		if(numSplitFileBlocks != 0 && parseSplitIndex(file) == -1)
			throw new IOException(file.getName() + ": this much sample data needs a name ending in .Tnn, for its split files");

		FileOutputStream out = new FileOutputStream(file);
		try {
		// The field order here must match the reads in readBank, which skip the same 10, 16 and 82
		// byte fills.
		out.write(header.getBytes());												// Write Header [10 bytes]
		MidiSupport.write14(out, slist.getBlockCount());		  		// Write Count of sample blocks [2 bytes]
		out.write(hasRecordings(mdrRecs) ? 1 : 0);			// [1 byte]
		out.write(numSplitFileBlocks);									// Write Count of split files [1 byte]
		MidiSupport.write14(out, numVoiceBlocks);						// Write Count of voice blocks [2 bytes]
		writeFill(out, 16, 0xFF);											// Fill [16 bytes]
		synthFile.getSystemSettings().write(out);							// Write systems settings
		writePartBlocks(out, synthFile.getMicroTunings(), true);		// Micro tuning
		writePanData(out, synthFile.getPans(), true);				// Pan
		synthFile.getMasters().writeTo(out);									// Write Master data
		writeDataGroups(out, synthFile.getMasters());
		writeDataGroupHeads(out, synthFile.getMasters());
		writeDataGroupExtras(out, synthFile.getMasters());
		writeFill(out, 82, 0xFF);											// Fill [82 bytes]
		writeVoiceBank(out, synthFile.getMultis());
		super.writeVoiceRecords(out, synthFile.getVoices());
		writeVoiceNames(out, synthFile.getVoices(), synthFile.getMultis());
		writeFill(out, 64, 0);											// Fill [64 bytes]
		for(int n = 0; n < synthFile.getSequencer().getCount(); n++)		// Program blocks
			synthFile.getSequencer().getSlot(n).writeTitle(out);
		writeFill(out, 944 , 0);										// Fill [944 bytes]
		for(int n = 0; n < 64; n++)										// Waveform names
			w.getWave(n).writeName(out);
		writeFill(out, 5632, 0);												// Fill [5632 bytes]
		super.writeSequenceData(out, synthFile.getSequencer(), DumpMode.SY80); // Write additional program data

		// Fill remainder of program data with 0xF8
		writeFill(out, paddedProgSize - progSize, 0xF8);

		// header (wave A) if there are samples written.  Check if any samples to write
		boolean samplesToWrite = false;

		// The wave section and its header are written only if at least one of the 99 samples holds
		// data. readBank uses a non-zero sample block count to decide whether to read it.
		for (int x = 0; x < 99; x++) {
			if(!slist.getSample(x).isEmpty()) { // do any samples have data?
				samplesToWrite = true;
				break;
			}
		}

		if(samplesToWrite) {
			out.write("SY80 WAVEA".getBytes());

			// Write Count of sample data blocks [2 bytes]
			writeFill(out, 6, 0);
			MidiSupport.write14(out, slist.getBlockCount());

			// Uses the same 0x400000 base as the sample header addresses below.
			MidiSupport.writeInt24(out, 4194304 + slist.getTotalBlocks() + 1);

			writeFill(out, 1, 0);

			// Write list of sample names (9 bytes each)
			SampleCollection nameList = synthFile.getSampleList();
			for(int n = 0; n < 99; n++) {
				Sample sample = nameList.getSample(n);
				if(!sample.isEmpty()) {
					// A used name entry starts with a non-zero byte. readBank takes a zero first
					// byte as an empty slot and reads the name from the following 8 bytes.
					out.write(32);
					sample.writeName(out);
				} else {
					for(int k = 0; k < 9; k++)
						out.write(0);
				}
			}
			writeFill(out, 1, 0);

			// Block offsets to individual waves
			WaveCollection offsetWaves = synthFile.getWaves();
			for(int n = 0; n < 99; n++) {
				// Only 64 waves exist, so entries 64 to 98 are zero. readBank treats a zero offset
				// as a wave with no sample.
				if(n < 64)
					MidiSupport.write14(out, offsetWaves.getWave(n).getDataOffset());
				else
					MidiSupport.write14(out, 0);
			}

			// Sample headers (28 bytes each), each sample starts on the next 256 byte boundary
			int address = 0x400000;
			for(int n = 0; n < 99; n++) {
				if(!slist.getSample(n).isEmpty()) {
					// Precedence makes this ((end / 256) + 1) << 8, the next 256 byte boundary
					// strictly above the returned address: 0x400010 becomes 0x400100, and 0x400100
					// becomes 0x400200.
					address = slist.getSample(n).writeSampleHeaders(out, address, w) / 256 + 1 << 8;
				} else {
					for(int k = 0; k < 28; k++)
						out.write(0);
				}
			}
			// These sections must stay in this order because readBank reads them back in the same
			// sequence.
			for(int n = 0; n < 99; n++)
				slist.getSample(n).writeEndLoop(out);
			for(int n = 0; n < 99; n++)
				slist.getSample(n).writeLoopFlags(out);
			for(int n = 0; n < 99; n++)
				slist.getSample(n).writeFlags(out);
			writeFill(out, 3352, 0);
		}

		// Write Sample data, each sample padded to a 512 byte boundary
		Vector samples = slist.getNonEmptySamples();
		// The argument is only an initial capacity, and the stream grows as needed.
		ByteArrayOutputStream sampleData = new ByteArrayOutputStream(slist.getTotalBlocks());
		int dataSize = 0;
		for(int n = 0; n < samples.size(); n++) {
			Sample sample = (Sample)samples.get(n);
			sample.writeSamplesAlt(sampleData);
			int sampleBytes = sample.getSampleCount() << 1;
			// Rounds up to the next 512 byte boundary, adding a full 512 bytes when already on
			// one: 2000 bytes become 2048, and 512 become 1024.
			int paddedBytes = sampleBytes / 512 + 1 << 9;
			dataSize += paddedBytes;
			writeFill(sampleData, paddedBytes - sampleBytes, 0);
		}

		// Pad sample data to a multiple of 9216 bytes
		int paddedDataSize = dataSize / 9216 * 9216;
		// Same rounding as the program data, so 20000 bytes become 27648.
		if(dataSize % 9216 != 0)
			paddedDataSize += 9216;
		writeFill(sampleData, paddedDataSize - dataSize, 0);

		boolean mdrToWrite = false;
		for(int n = 0; n < 99; n++) {
			if(!mdrRecs.getRecording(n).isEmpty()) {
				mdrToWrite = true;
				break;
			}
		}
		// The slot table follows the padded sample data, where readBank looks for it when the data
		// list flag is set.
		if(mdrToWrite)
			writeSlotTable(sampleData, mdrRecs);

		int maxBlocks = computeBlockCount(numVoiceBlocks);
		int dataBlocks = paddedDataSize / 9216;
		// Everything fits into this file, so no split files are created.
		if(dataBlocks <= maxBlocks) {
			out.write(sampleData.toByteArray());
			out.close();
			return;
		}

		// Data that doesn't fit into this file goes to the split files
		byte[] data = sampleData.toByteArray();
		// This file takes exactly maxBlocks units of 9216 bytes of sample data, and the rest goes
		// to the split files.
		int offset = maxBlocks * 9216;
		out.write(data, 0, offset);

		Vector files = new Vector();
		if(dataBlocks > maxBlocks)
			addSplitFiles(files, file, countSplitBlocks(maxBlocks, dataBlocks));

		for(Iterator iter = files.iterator(); iter.hasNext();) {
			File splitFile = (File)iter.next();
			int length;
			// 718848 is 78 * 9216, the per-file capacity assumed by countSplitBlocks. The last
			// split file takes whatever remains.
			if(offset + 718848 <= data.length)
				length = 718848;
			else
				length = data.length - offset;
			FileOutputStream splitOut = new FileOutputStream(splitFile);
			splitOut.write(data, offset, length);
			splitOut.close();
			offset += length;
		}

		} finally {
			out.close();
		}
	}

	/**
	 * Reads the contents of the sequencer data from an "All" bank file
	 * @param file File to read
	 * @throws IOException if file can't be read
	 */
	public final void readBank(File file, SynthDataFile synthFile) throws IOException {
		int numVoiceBlocks; // number of 1024 byte blocks of program data
		int numSampleBlocks; // number of sample blocks
		int dataListFlag; // non-zero if a data list follows the sample data
		int numSplitFileBlocks;  // number of files the dump is split into

		int [] sysexHeader = new int[10];

		WaveCollection w = synthFile.getWaves();
		SampleCollection slist = synthFile.getSampleList();
		readBlockLengths(file, sysexHeader, 10);

		// read all remaining data (use BufferedInputStream for faster read)
		BufferedInputStream in = openFullSkip(file);
		try {
		in.skip(10); // skip header
		// Counts are two bytes, high byte first.
		numSampleBlocks = (in.read() & 0xFF) << 8 | in.read() & 0xFF;
		dataListFlag = in.read();
		numSplitFileBlocks = in.read();
		numVoiceBlocks = (in.read() & 0xFF) << 8 | in.read() & 0xFF;
		in.skip(16); // Skip fill bytes
		synthFile.getSystemSettings().read(in);					// Read systems settings
		readPartBlocks(in, synthFile.getMicroTunings(), true);		// Microtunings
		readPanData(in, synthFile.getPans());				// Pans
		synthFile.getMasters().readFrom(in);									// Read Master data
		readDataGroups(in, synthFile.getMasters());
		readDataGroupHeads(in, synthFile.getMasters());
		readDataGroupExtras(in, synthFile.getMasters());
		in.skip(82);
		readVoiceBank(in,synthFile.getMultis());
		super.readVoiceRecords(in, synthFile.getVoices(), true);
		in.skip(2048);

		// Waveform names [8 * 64]
		byte[] waveName = new byte[8];
		for(int n = 0; n < 64; n++) {
			in.read(waveName);
			w.getWave(n).setName(new String(waveName).trim());
		}
		in.skip(5632);
		// Skip what is left of the program area: numVoiceBlocks * 1024 bytes minus what
		// readSequenceData reports.
		in.skip((numVoiceBlocks << 10) - readSequenceData(in, synthFile.getSequencer(), sysexHeader, DumpMode.SY80));  // skip the program data

		if(numSampleBlocks != 0) {
			// These 22 bytes cover the wave signature, fill, block count, address and fill byte
			// that writeBank puts before the name list.
			in.skip(22); // skip header

			// read names of samples, an empty entry starts with zero
			SampleCollection nameList = synthFile.getSampleList();
			byte[] sampleName = new byte[9];
			for(int n = 0; n < 99; n++) {
				in.read(sampleName);
				if(sampleName[0] != 0)
					nameList.getSample(n).setName(new String(sampleName, 1, 8).trim());
				else
					nameList.getSample(n).setName("------");
			}
			in.skip(1);	// skip a fill byte

			// All 99 offsets are stored, but getBlockIndex uses only the first 64.
			for(int i = 0; i < 99; i++)		// Read offsets to waves in sample data
				voiceOffsets[i] = MidiSupport.readInt16(in);

			// Reading sample headers now, but start addresses of samples are not yet known
			for(int n = 0; n < 99; n++)
				slist.getSample(n).readExtendedHeader(in);
			// These sections are read in the order writeBank writes them.
			for(int n = 0; n < 99; n++)
				slist.getSample(n).readEndLoop(in);
			for(int n = 0; n < 99; n++)
				slist.getSample(n).readLoopFlags(in);
			for(int n = 0; n < 99; n++)
				slist.getSample(n).readSampleFlags(in);
			in.skip(3352); // skip padding

			// available() stands for the rest of the main file here. Split file lengths are added
			// to it so one buffer holds all sample data.
			int blockSize = in.available();

			// Collect the split files into a Vector
			Vector files = new Vector();
			if(numSplitFileBlocks != 0) {
				// The stored count includes the main file, so one less split file is read.
				addSplitFiles(files, file, numSplitFileBlocks - 1);
			}

			// Increase size of buffer to hold each split file
			for(Iterator iter = files.iterator(); iter.hasNext();) {
				File nextFile = (File)iter.next();
				blockSize += nextFile.length();
			}

			// read the sample data to tempByteBuffer
			byte tempByteBuffer[] = new byte[blockSize];
			int startAddress = in.available();
			// The main file remainder goes first, then each split file in index order, which
			// rebuilds the byte sequence writeBank split up.
			in.read(tempByteBuffer, 0, startAddress);

			// read each of the split files to tempByteBuffer
			for(Iterator iter = files.iterator(); iter.hasNext();) {
				File nextFile = (File)iter.next();
				blockSize = (int)nextFile.length();
				FileInputStream readSplit = new FileInputStream(nextFile);
				try {
					readSplit.read(tempByteBuffer, startAddress, blockSize);
				} finally {
					readSplit.close();
				}
				startAddress += blockSize;
			}

			// Read sample data
			for(int n = 0; n < 99; n++)
				slist.getSample(n).trimPendingSamples(tempByteBuffer);

			// Match waves with the samples they start with
			for (int j = 0; j < 64; j++) {
				IntWave ww = w.getWave(j);
				ww.setBank(getBlockIndex(j));
				int program = 0;
				int start = getBlockIndex(j);
				if(start != 0) {
					// start is 1-based. The search begins at that sample and takes the first one
					// from there flagged with 0x8000, storing its 1-based index. Zero means no
					// offset or no flagged sample.
					for (int k = start - 1; k < 99; k++)	{
						if((slist.getSample(k).getLoopStart() & 0x8000) != 0) { // sample flagged as start of a wave
							program = k + 1;
							break;
						}
					}
				}
				ww.setProgram(program);
			}

			// Clear loop flags after reading
			for (int n = 0; n < 99; n++)	{
				slist.getSample(n).clearLoopFlag();
			}

			// data list follows the padded sample data
			if(dataListFlag != 0) {
				// The sample bytes are rounded up to a multiple of 9216, as writeBank pads them:
				// 20 blocks are 20480 bytes, giving 27648.
				int dataListStart = ((numSampleBlocks << 9 << 1) + 9215) / 9216 * 9216;
				super.parseSlotTableAt(synthFile.getDataList(), tempByteBuffer, dataListStart);
			}
			in.close();
			return;
		}

		// Without samples, everything left in the file is the data list.
		if (dataListFlag != 0) {
			// read only the data list if no samples
			byte mdrDataEnd[] = new byte[in.available()];
			in.read(mdrDataEnd);
			super.parseSlotTable(synthFile.getDataList(), mdrDataEnd);
		}

		} finally {
			in.close();
		}
	}

	/**
	 * Checks to see if a file contains an All Bank file header
	 * @param f The file to check
	 * @return True if the file has an All Bank File header
	 * @throws IOException
	 */
	public static boolean isBankFile(File f) throws IOException {
		return verifyFileSignature(f, header, 0);
	}

	// Get the 1-based index of the sample where the wave begins,
	// zero if no offset was read for the wave.
	private int getBlockIndex(int programNumber) {
		if (voiceOffsets[programNumber] == 0)
			return 0;
		else {
			// Headers start at 11232 and are 28 bytes each, so an offset of 11232 gives 1 and
			// 11288 gives 3.
			int sloc = voiceOffsets[programNumber] - 11232;
			if (sloc != 0)
				sloc = sloc / 28;
			return sloc+1;
		}
	}

	/**
	 * Calculates the number of 9216 byte sample blocks that fit into the first file
	 * @param numVoiceBlocks The number of 1024 byte blocks of program data
	 * @return number of sample blocks in the first file
	 */
	private static int computeBlockCount(int numVoiceBlocks) {
		// For example, 18 voice blocks leave (728064 - 92160) / 9216 - 1 = 68 units of 9216 bytes.
		return (728064 - (73728 + (numVoiceBlocks << 10))) / 9216 - 1;
	}

	/**
	 * Adds the split files for the current file to the vector.
	 * The last four characters of the path are replaced by .Z and a two digit index,
	 * starting one after the index of the initial file.
	 * @param files The vector of split files to add to
	 * @param f The initial file, named with a .Tnn extension
	 * @param splitCount The number of files to add to the vector
	 */
	private static void addSplitFiles(Vector files, File f, int splitCount) {
		// Returns -1 for names without a .Tnn ending, in which case no files are added.
		int index = parseSplitIndex(f);
		int curr = index + 1;

		// Only files named with an index have split files
		if (index != -1) {
			// Drops the four character .Tnn ending but keeps the directory, so FOO.T01 yields
			// FOO.Z02, FOO.Z03 and so on.
			String namePre = f.getAbsolutePath().substring(0, f.getAbsolutePath().length()-4);
			String nameToCreate;
			for (int i = 0; i < splitCount; i++, curr++) {
				nameToCreate = namePre + ".Z" + formatSplitSuffix(curr);
				files.add(new File(nameToCreate));
			}
		}
	}


	/**
	 * Return number of split files needed for the blocks that don't fit into the first file.
	 * Each split file holds 78 blocks.
	 * @param maxVolume The number of sample blocks in the first file
	 * @param blockCount the number of all blocks written
	 * @return number of split files
	 */
	private static int countSplitBlocks(int maxVolume, int blockCount) {
		// Equal counts also give zero. For example, if 68 fit and 150 are written, 82 remain and
		// need two files.
		if (blockCount < maxVolume) return 0;
		int rem = blockCount-maxVolume;
		return rem / 78 + (rem % 78 != 0 ? 1 : 0);
	}

	/**
	 * Whether any of the 99 MIDI data recordings holds data, so that a data list follows the
	 * sample data.
	 */
	private static boolean hasRecordings(MdrCollection mdrRecs) {
		for(int n = 0; n < 99; n++)
			if(!mdrRecs.getRecording(n).isEmpty())
				return true;
		return false;
	}

	/**
	 * Parses the index from a file name ending in .Tnn
	 * @return -1 if file does not have split file format
	 */
	private static int parseSplitIndex(File f) {
		String fname = f.getName();
		int curr = -1;
		// Matches exactly two digits at the end of the name, in either case.
		Pattern allPattern = Pattern.compile("\\.T[0-9]{2}$", Pattern.CASE_INSENSITIVE);
		Matcher allMatcher = allPattern.matcher(fname);

		if (allMatcher.find()) { // if this is named with an index
			curr = Integer.valueOf(fname.substring(fname.length() - 2));
		}
		return curr;
	}

	/**
	 * Returns the two character string representation of a split file index.
	 * @return formatted string representing the index of the file
	 */
	private static String formatSplitSuffix(int index) {
		StringBuffer sb = new StringBuffer(50);
		// Pads only below 10, so an index of 100 or more gives three characters.
		if (index < 10) sb.append("0");
		sb.append(index);
		return sb.toString();
	}
}
