package dxdata.convert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alveVio.DxDataFile;
import app.voice.Voice;
import common.FileType;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;
import mitaVik.SynthDataFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DX7 files: recognition of the four formats and the conversion of a DX7 sysex bank into SY
 * voices. The bank is built here byte by byte in the DX7 32-voice bulk layout.
 */
class Dx7ConverterTest {
	@TempDir
	Path dir;

	/** 32 packed voices: voice i is named "BANK VC iI", uses algorithm i and operator 1 output level 3i. */
	private static byte[] packedBank() {
		byte[] bank = new byte[4096];
		for (int i = 0; i < 32; i++) {
			int v = i * 128;
			bank[v + 110] = (byte) i;
			bank[v + 5 * 17 + 14] = (byte) (3 * i);
			byte[] name = String.format("BANK VC %02d", i).getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(name, 0, bank, v + 118, 10);
		}
		return bank;
	}

	/** A Yamaha sysex message: F0 43 00 format count data checksum F7. */
	private static byte[] message(int format, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xF0);
		out.write(0x43);
		out.write(0);
		out.write(format);
		out.write(data.length >> 7);
		out.write(data.length & 0x7F);
		out.write(data, 0, data.length);
		int sum = 0;
		for (byte b : data) {
			sum += b;
		}
		out.write(-sum & 0x7F);
		out.write(0xF7);
		return out.toByteArray();
	}

	private File write(String name, byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		return Files.write(dir.resolve(name), out.toByteArray()).toFile();
	}

	@Test
	void eachConverterRecognisesOnlyItsOwnFormat() throws IOException {
		byte[] bank = packedBank();
		byte[] single = new byte[155];
		System.arraycopy("SINGLE    ".getBytes(StandardCharsets.US_ASCII), 0, single, 145, 10);
		File sysex = write("bank.syx", message(9, bank));
		File bulk = write("bank.bnk", bank);
		File questBulk = write("bank.sq", "MQ HEADER".getBytes(StandardCharsets.US_ASCII), message(9, bank));
		File questLibrary = write("voices.sql", "MQ LIBRARY".getBytes(StandardCharsets.US_ASCII), message(0, single));
		File[] files = { sysex, bulk, questBulk, questLibrary };
		for (int i = 0; i < files.length; i++) {
			boolean[] accepted = { SysexFileConverter.canConvert(files[i]), BulkFileConverter.canConvert(files[i]),
					MidiQuestBulkConverter.canConvert(files[i]), MidiQuestConverter.canConvert(files[i]) };
			boolean[] expected = new boolean[4];
			expected[i] = true;
			assertArrayEquals(expected, accepted, files[i].getName());
		}
	}

	@Test
	void sysexBankOpensAsSyVoicesWithItsNamesAndLevels() throws Exception {
		File file = write("bank.syx", message(9, packedBank()));
		SynthDataFile sy = new SynthDataFile(file, FileType.DX7_SYX, 64, 99);

		sy.importFile(new JPanel(), true);

		for (int i : new int[] { 0, 7, 31 }) {
			assertEquals(String.format("BANK VC %02d", i), sy.getVoices().getVoice(i).getName());
		}
		// Operator 1 level 93 of 99 becomes element volume 119 of 127.
		assertEquals(119, ((Voice) sy.getVoices().getVoice(31)).getElements().getElement(0).getVolume());
		assertTrue(new File(dir.toFile(), "bank.J01").isFile());
		assertFalse(new File(dir.toFile(), "bank.J02").exists(), "no performances, no .J02");
	}

	@Test
	void rawBulkIsReadByTheSysexConverter() throws IOException {
		File file = write("bank.bnk", packedBank());
		DxDataFile dx = new DxDataFile(file, FileType.SYX, true, true, true);

		new SysexFileConverter().convert(file, dx, false);

		assertEquals(32, dx.getVoices().size());
		assertEquals("BANK VC 05", dx.getVoices().get(5).getName());
	}

	@Test
	void checksumErrorStopsAStrictReadButNotALenientOne() throws IOException {
		byte[] bad = message(9, packedBank());
		bad[bad.length - 2] ^= 1;
		File file = write("bad.syx", bad);

		assertThrows(IOException.class, () -> new SysexFileConverter().convert(file, new DxDataFile(file, FileType.SYX), false));
		DxDataFile lenient = new DxDataFile(file, FileType.SYX);
		new SysexFileConverter().convert(file, lenient, true);
		assertEquals(32, lenient.getVoices().size());
	}

	@Test
	void performanceBankIsFoundAndItsMissingVoicesAreNull() throws IOException {
		byte[] performance = new byte[10 + 51];
		System.arraycopy("LM  8973PE".getBytes(StandardCharsets.US_ASCII), 0, performance, 0, 10);
		performance[10 + 1] = 3;
		performance[10 + 2] = 70;
		File file = write("perf.syx", message(9, packedBank()), message(0x7E, performance));
		DxDataFile dx = new DxDataFile(file, FileType.SYX, true, true, true);
		SysexFileConverter converter = new SysexFileConverter();

		converter.convert(file, dx, false);

		assertTrue(converter.succeeded());
		assertEquals("BANK VC 03", dx.getVoices().get(dx.getPerformances().get(0).getLowerIndex()).getName());
		assertEquals(null, dx.getVoices().get(dx.getPerformances().get(0).getUpperIndex()));
	}
}
