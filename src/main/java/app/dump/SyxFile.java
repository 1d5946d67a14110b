/*
 * Reads and writes a sample-bank image. writeSysex lays out the header fields, a table of per-wave
 * offsets, the wave headers and the sample data in 512-byte aligned sections; save writes that
 * image to disk, and load parses the same layout back into the SynthDataFile's wave list.
 * isSupported recognises a file by signature or by exact size and sets the static bigEndian flag,
 * which load then reads to decide whether to swap byte pairs, so isSupported must run before load
 * on the same file. Offsets inside the image are held in 16-bit words and doubled when read.
 */
package app.dump;

import common.synth.midi.MidiSupport;
import mitaVik.SynthDataFile;
import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;
import app.synth.card.CardSample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SyxFile extends BankFileCodec {
	/**
	 * Each plain signature is paired with a byte-swapped form. isSupported passes each one to
	 * verifyFileSignature with 14, and a swapped match sets bigEndian.
	 */
	private static String signatureA = new String("W7701     ");
	private static String signatureB = new String("7W07 1    "); // byte swapped
	private static String signatureC = new String("W7751     ");
	private static String signatureD = new String("7W57 1    "); // byte swapped
	private static String signatureE = new String("W7752     ");
	private static String signatureF = new String("7W57 2    "); // byte swapped
	private static String signatureG = new String("RSC3073   ");
	private static String signatureH = new String("SR3C70 3  "); // byte swapped
	private static String signatureI = new String("SY77     ");

	static {
		new String("sy.factory");
	}

	/**
	 * Matching this byte-swapped tag marks the file as swapped.
	 */
	private static String factoryTagSwapped = new String("ysf.caotyr"); // byte swapped

	/**
	 * Shared by every instance and set by the most recent isSupported call, so checking another
	 * file between isSupported and load changes how load reads.
	 */
	private static boolean bigEndian = false;
	/**
	 * When true, save writes the image with every byte pair swapped.
	 */
	private static boolean compressOnSave = true;
	/**
	 * Exact file sizes that are accepted without a signature and treated as swapped: 512 KiB, 1
	 * MiB and 2 MiB.
	 */
	private static int sizeSmall = 0x80000;
	private static int sizeMedium = 0x100000;
	private static int sizeLarge = 0x200000;



	public final void save(File file, SynthDataFile synthdata) throws IOException {
		ByteArrayOutputStream memstream = new ByteArrayOutputStream();
		// The whole image is built in memory first, so the file is opened only after the layout
		// has succeeded.
		writeSysex(synthdata, memstream);
		FileOutputStream fstream = new FileOutputStream(file);
		try {
			if (compressOnSave == false) { // store the bytes as is
				fstream.write(memstream.toByteArray());
			} else { // swap byte pairs
				fstream.write(swapBytePairs(memstream.toByteArray()));
			}
		} finally {
			// The file is closed even when the write fails.
			fstream.close();
		}
		memstream.close();
	}

	// ----------------------------------------------------------------
	//
	// checksum
	// The Sysex data is generated for this instance in memory. 
	// The check sum of the sysex data is returned.
	//
	// ----------------------------------------------------------------
	public final int checksum(SynthDataFile synthdata) {
		int checkSum = 0;

		try {
			ByteArrayOutputStream memstream = new ByteArrayOutputStream();
			writeSysex(synthdata, memstream);
			byte[] data = memstream.toByteArray();

			for (int count = 0; count < data.length; count++) {
				// Masking with 255 adds each byte as 0..255, so 0xFF adds 255 rather than -1.
				checkSum += data[count] & 255;
			}
		} catch (IOException io) {
			;
		}

		return checkSum;

	}

	/**
	 * Layout: header, header word, block count, tone count, settings, table, header offsets, wave
	 * headers, pad to 512, sample info, pad to 512, 2048-byte trailer, then 0xFF fill to the sample
	 * alignment.
	 */
	private ByteArrayOutputStream writeSysex(SynthDataFile synthdata, ByteArrayOutputStream memstream) throws IOException {

		CardWaveCollection wavlist = synthdata.getWaveList();

		// Padded bank area plus twice getTotalSampleDataSize. For example, a 1000-byte bank area
		// pads by 24 to 1024, and 500 sample units add 1000, giving 2024.
		int RawWaveDataByteCount = (bankDataSize(wavlist) + roundUpPadding(bankDataSize(wavlist), 512) + (wavlist.getTotalSampleDataSize() << 1));

		memstream.write(synthdata.getWaveHeader());
		// The three 14-bit header fields are the wave number, the block count that blockCount
		// derives from the same sizes, and the wave count.
		MidiSupport.write14(memstream, synthdata.getWaveNumber());
		MidiSupport.write14(memstream, blockCount(wavlist));
		MidiSupport.write14(memstream, wavlist.size());
		memstream.write(synthdata.getNameBytes());
		memstream.write(synthdata.getWaveFooter());
		writeDataGroups(memstream, wavlist); // offsets of each wave
		// The first wave's data starts after the bank area padded to 512, expressed in 16-bit
		// words (/2). Each writeTo gets the current offset and returns the one passed to the next
		// card.
		int blockOffset = (bankDataSize(wavlist) + roundUpPadding(bankDataSize(wavlist), 512)) / 2;
		for (int count = 0; count < wavlist.size(); count++) {
			blockOffset = wavlist.getCard(count).writeTo(memstream, blockOffset);
		}
		// Pads the bank area to a 512-byte boundary, which matches the start offset computed
		// above.
		writeFill(memstream, roundUpPadding(bankDataSize(wavlist), 512), 0);
		for (int count = 0; count < wavlist.size(); count++) {
			wavlist.getCard(count).writeSamples(memstream);
		}
		// Pads the end of the sample data to the next 512-byte boundary.
		writeFill(memstream, roundUpPadding(RawWaveDataByteCount, 512), 0);
		// The 2048-byte trailer is 2046 zeros followed by two marker bytes.
		writeFill(memstream, 2046, 0);
		memstream.write(30);
		memstream.write(239);
		// Fills with 0xFF until the data written after the header rounds up to a multiple of twice
		// the allocation size.
		writeFill(memstream, roundUpPadding(RawWaveDataByteCount + (roundUpPadding(RawWaveDataByteCount, 512) + 2048), synthdata.getWaveList().getAllocationSize() << 1), 255);
		return memstream;
	}

	// ----------------------------------------------------------------
	//
	// load
	// Reads the bank file into the given synth data.
	//
	// ----------------------------------------------------------------
	public static void load(File file, SynthDataFile synthdata) throws IOException {

		CardWaveCollection wavlist = synthdata.getWaveList();

		// The whole file is read into memory, and the offsets index this array directly.
		byte[] bArray = java.nio.file.Files.readAllBytes(file.toPath());
		if (bigEndian) {
			bArray = swapBytePairs(bArray);
		}

		ByteArrayInputStream fstream = new ByteArrayInputStream(bArray);
		fstream.read(synthdata.getWaveHeader());

		int headerWord = MidiSupport.readInt16(fstream);
		synthdata.setWaveNumber(headerWord);
		// The stored block count is skipped and not used when loading.
		fstream.skip(2); // block count
		int toneCount = MidiSupport.readInt16(fstream); // tone count
		// A tone count above half the file length cannot fit, so the file is rejected before the
		// offset array is allocated.
		if (toneCount < 0 || toneCount > bArray.length / 2) {
			throw new IOException("Invalid tone count: " + toneCount);
		}
		fstream.read(synthdata.getNameBytes());
		fstream.read(synthdata.getWaveFooter());

		int[] offsets = new int[toneCount];
		for (int i = 0; i < toneCount; i++) {
			// Doubled from 16-bit words to a byte position; each offset must lie within the file.
			offsets[i] = MidiSupport.readInt32(fstream) << 1;
			if (offsets[i] < 0 || offsets[i] > bArray.length) {
				throw new IOException("Invalid tone offset: " + offsets[i]);
			}
		}
		// New waves are appended after any already in the list, so firstIndex marks where this
		// file's waves begin.
		int firstIndex = wavlist.size();
		for (int i = 0; i < toneCount; i++) {
			// Each wave header is read from its own stream, which starts at its offset and runs to
			// the end of the file.
			ByteArrayInputStream fstream2 = new ByteArrayInputStream(bArray, offsets[i], (bArray.length - offsets[i]));
			CardWave cardwave = new CardWave(null, 0);
			cardwave.readFrom(fstream2);
			wavlist.add(cardwave);
		}

		// Sample data is read in a second pass after all headers, and each sample receives the
		// whole file array to read from.
		for (int i = 0; i < toneCount; i++) {
			CardWave cardwave = wavlist.getCard(firstIndex + i);
			byte[] databytes = bArray;
			CardWave cardwave2 = cardwave;
			for (int sampleIndex = 0; sampleIndex < cardwave2.size(); sampleIndex++) {
				CardSample sample = cardwave2.getSample(sampleIndex);
				sample.readData(databytes);
			}
		}
	}

	// ----------------------------------------------------------------
	//
	// isSupported
	//
	// Return true if the system exclusive file is of the appropriate sysex type.
	//
	// ----------------------------------------------------------------
	public static boolean isSupported(File file) throws IOException {
		// Signatures are tried in a fixed order and the first match sets bigEndian; the size test
		// runs only when no signature matches.
		if (verifyFileSignature(file, signatureA, 14) == true) {
			bigEndian = false;
			return true;
		}
		if (verifyFileSignature(file, signatureB, 14) == true) {
			bigEndian = true;
			return true;
		}
		if (verifyFileSignature(file, signatureC, 14) == true) {
			bigEndian = false;
			return true;
		}
		if (verifyFileSignature(file, signatureD, 14) == true) {
			bigEndian = true;
			return true;
		}
		if (verifyFileSignature(file, signatureE, 14) == true) {
			bigEndian = false;
			return true;
		}
		if (verifyFileSignature(file, signatureF, 14) == true) {
			bigEndian = true;
			return true;
		}
		if (verifyFileSignature(file, signatureG, 14) == true) {
			bigEndian = false;
			return true;
		}
		if (verifyFileSignature(file, signatureH, 14) == true) {
			bigEndian = true;
			return true;
		}

		if (verifyFileSignature(file, factoryTagSwapped, 14) == true) {
			bigEndian = true;
			return true;
		}

		if (verifyFileSignature(file, signatureI, 14) == true) {
			bigEndian = false;
			return true;
		}

		if ((file.length() == sizeSmall) || (file.length() == sizeMedium) || (file.length() == sizeLarge)) {
			bigEndian = true;
			return true;
		}

		// Any other file gives false and leaves bigEndian unchanged.
		return false;
	}

	private static int bankDataSize(CardWaveCollection wavlist) {
		// 32 fixed bytes plus 4 per table entry, then each wave's header plus BASE_OFFSET bytes
		// per sample. For example, two waves with 3 and 5 samples give 40 + 2×headerSize +
		// 8×BASE_OFFSET.
		int bytesize = 32 + (wavlist.size() * 4);
		for (int i = 0; i < wavlist.size(); i++) {
			CardWave cardwave = wavlist.getCard(i);
			bytesize += CardWave.headerSize + (cardwave.size() * CardSample.BASE_OFFSET);
		}
		return bytesize;
	}

	// bytes needed to round i up to the next multiple of j
	private static int roundUpPadding(int i, int j) {
		// For example, i=1000 and j=512 give count 2 and return 24, while i=1024 returns 0. A j of
		// 0 throws ArithmeticException.
		int count = i / j;
		if (i % j != 0) {
			count++;
		}

		return count * j - i;
	}

	/**
	 * Counts the 512-byte blocks after the header: the padded bank area, the sample bytes, the
	 * padding to 512 and the 2048-byte trailer. The total is always a multiple of 512; for
	 * example, 1024 + 1000 + 24 + 2048 = 4096 gives 8 blocks.
	 */
	private int blockCount(CardWaveCollection wavlist) {
		int usedBankByteCount = 0;
		usedBankByteCount += bankDataSize(wavlist);
		usedBankByteCount += roundUpPadding(bankDataSize(wavlist), 512);
		int usedFactoryByteCount = 0;
		usedFactoryByteCount += wavlist.getTotalSampleDataSize() << 1;
		// padding of the data so far up to the next 512 byte boundary
		int usedSamplePaddingBytes = roundUpPadding(usedBankByteCount + usedFactoryByteCount, 512);
		int refillModeBytes = 2048;
		int DataSizeLessHeader = usedBankByteCount + usedFactoryByteCount + usedSamplePaddingBytes + refillModeBytes;
		int NumberOfBlocks = DataSizeLessHeader / 512;
		return (NumberOfBlocks);
	}

	private static void writeDataGroups(OutputStream os, CardWaveCollection wavlist) throws IOException {
		int toneC = wavlist.size();
		// Offsets are in 16-bit words. The first wave starts at word 16 plus two words per table
		// entry, which equals bankDataSize's 32 + 4n bytes, and each wave then advances by half
		// its header size plus half BASE_OFFSET per sample.
		int offset = 16 + 2 * toneC;
		int toneOffset = CardWave.headerSize / 2;
		int sampleWidth = CardSample.BASE_OFFSET / 2;
		for (int i = 0; i < toneC; i++) {
			MidiSupport.writeInt32(os, offset);
			CardWave cardwave = wavlist.getCard(i);
			offset += toneOffset + sampleWidth * cardwave.size();
		}

	}

}
