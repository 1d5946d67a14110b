/*
 * Builds DX7 sysex data byte by byte in memory, writes it to a temporary directory and runs it
 * through the converters and through SynthDataFile.importFile. It then checks names, levels,
 * output files and the dialogs shown. packedBank makes the 4096-byte bank, message wraps data in a
 * sysex frame with length and checksum, and write joins such parts into one file. messagesOf
 * closes the dialogs an import raises and returns their text. newFileLength gives the size of a
 * new 64-voice .J01, the yardstick for the files the conversion writes.
 */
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
import mitaVik.dataImport.BatchConvertLauncher;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.WizardPage;
import org.junit.jupiter.api.io.TempDir;

/**
 * DX7 files: recognition of the four formats and the conversion of a DX7 sysex bank into SY
 * voices. The bank is built here byte by byte in the DX7 32-voice bulk layout.
 */
public class Dx7ConverterTest {
	@TempDir
	Path dir;

	/** 32 packed voices: voice i is named "BANK VC iI", uses algorithm i and operator 1 output level 3i. */
	private static byte[] packedBank() {
		// 32 voices of 128 bytes each make 4096 bytes; voice i starts at i * 128, so voice 31
		// starts at 3968.
		byte[] bank = new byte[4096];
		for (int i = 0; i < 32; i++) {
			int v = i * 128;
			// Offset 110 within a voice gets i, so voice i has algorithm i.
			bank[v + 110] = (byte) i;
			// Offset 5 * 17 + 14 = 99 within the voice gets 3 * i. For voice 31 that sets byte
			// 3968 + 99 = 4067 to 93, the level the import test reads back.
			bank[v + 5 * 17 + 14] = (byte) (3 * i);
			byte[] name = String.format("BANK VC %02d", i).getBytes(StandardCharsets.US_ASCII);
			// The ten name bytes fill offsets 118 to 127, the last ten of the voice, e.g. "BANK VC
			// 07" for voice 7.
			System.arraycopy(name, 0, bank, v + 118, 10);
		}
		return bank;
	}

	/** A Yamaha sysex message: F0 43 00 format count data checksum F7. */
	public static byte[] message(int format, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xF0);
		out.write(0x43);
		out.write(0);
		out.write(format);
		// The length goes out as two 7-bit bytes, high then low: 4096 becomes 32 and 0, and 61
		// becomes 0 and 61.
		out.write(data.length >> 7);
		out.write(data.length & 0x7F);
		out.write(data, 0, data.length);
		// Sums the data bytes. The checksum -sum & 0x7F makes sum plus checksum a multiple of 128:
		// a sum of 200 gives 56, and 200 + 56 = 256.
		int sum = 0;
		for (byte b : data) {
			sum += b;
		}
		out.write(-sum & 0x7F);
		out.write(0xF7);
		return out.toByteArray();
	}

	/** A DX7II single performance "PERF ONE" of voices 4 and 71. */
	private static byte[] performance() {
		// A 10-byte header followed by a 51-byte body, sent as format 0x7E.
		byte[] performance = new byte[10 + 51];
		System.arraycopy("LM  8973PE".getBytes(StandardCharsets.US_ASCII), 0, performance, 0, 10);
		// Body bytes 1 and 2 hold the voice numbers counted from 0, so 3 and 70 mean voices 4 and
		// 71.
		performance[10 + 1] = 3;
		performance[10 + 2] = 70;
		System.arraycopy("PERF ONE".getBytes(StandardCharsets.US_ASCII), 0, performance, 10 + 31, 8);
		return message(0x7E, performance);
	}

	/** Three banks (96 voices; the third bank's names start with "X") and a performance. */
	private static byte[][] threeBanksAndAPerformance() {
		byte[] third = packedBank();
		// Byte 118 is the first name byte of voice 0, so the third bank's first voice reads "XANK
		// VC 00". This marks the voices past the first 64 when they turn up in another file.
		third[118] = 'X';
		return new byte[][] { message(9, packedBank()), message(9, packedBank()), message(9, third), performance() };
	}

	/** The length of the SY77 .J01 that File > New makes: 64 voices. */
	private long newFileLength() throws IOException {
		// The file is actually written, because the length compared is that of a saved 64-voice
		// file.
		SynthDataFile made = new SynthDataFile(dir.resolve("new.J01").toFile(), FileType.SY77_JNN, 64, 99);
		made.writeFile();
		return made.getFile().length();
	}

	/** Runs the job, closing each message dialog it shows; returns their messages. */
	private static List<String> messagesOf(Executable job) throws Throwable {
		List<String> messages = new ArrayList<>();
		// The timer fires every 100 ms on the event thread, so it can close a modal message dialog
		// while the job waits on it. It records each JOptionPane's message before disposing of the
		// dialog.
		Timer closer = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
					w.dispose();
				}
			}
		});
		closer.start();
		try {
			job.execute();
		} finally {
			// Stopped in finally, so a failing job does not leave the timer closing dialogs in
			// later tests.
			closer.stop();
		}
		return messages;
	}

	private static SynthDataFile open(File file, FileType type) throws Throwable {
		SynthDataFile sy = new SynthDataFile(file, type, 64, 99);
		// Fails at once if importFile reports false.
		assertTrue(sy.importFile(new JPanel(), true), "import of " + file.getName());
		return sy;
	}

	private File write(String name, byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		// Concatenates the parts, so a prefix and a message, or several messages, end up in one
		// file in the temporary directory.
		return Files.write(dir.resolve(name), out.toByteArray()).toFile();
	}

	@Test
	void eachConverterRecognisesOnlyItsOwnFormat() throws IOException {
		byte[] bank = packedBank();
		byte[] single = new byte[155];
		// A 155-byte single voice with its ten name bytes at offset 145.
		System.arraycopy("SINGLE    ".getBytes(StandardCharsets.US_ASCII), 0, single, 145, 10);
		File sysex = write("bank.syx", message(9, bank));
		File bulk = write("bank.bnk", bank);
		File questBulk = write("bank.sq", "MQ HEADER".getBytes(StandardCharsets.US_ASCII), message(9, bank));
		File questLibrary = write("voices.sql", "MQ LIBRARY".getBytes(StandardCharsets.US_ASCII), message(0, single));
		File[] files = { sysex, bulk, questBulk, questLibrary };
		for (int i = 0; i < files.length; i++) {
			boolean[] accepted = { SysexFileConverter.canConvert(files[i]), BulkFileConverter.canConvert(files[i]),
					MidiQuestBulkConverter.canConvert(files[i]), MidiQuestConverter.canConvert(files[i]) };
			// Only entry i of the expected array is true: file i must be accepted by converter i
			// and refused by the other three.
			boolean[] expected = new boolean[4];
			expected[i] = true;
			assertArrayEquals(expected, accepted, files[i].getName());
		}
	}

	@Test
	void sysexBankOpensAsSyVoicesWithItsNamesAndLevels() throws Exception {
		File file = write("bank.syx", message(9, packedBank()));
		SynthDataFile sy = new SynthDataFile(file, FileType.DX7_SYX, 64, 99);

		// Importing bank.syx writes bank.J01 beside it; the 32 voices fill the first half of a
		// 64-voice file.
		sy.importFile(new JPanel(), true);

		for (int i : new int[] { 0, 7, 31 }) {
			assertEquals(String.format("BANK VC %02d", i), sy.getVoices().getVoice(i).getName());
		}
		// Operator 1 level 93 of 99 becomes element volume 119 of 127.
		assertEquals(119, ((Voice) sy.getVoices().getVoice(31)).getElements().getElement(0).getVolume());
		assertTrue(new File(dir.toFile(), "bank.J01").isFile());
		assertFalse(new File(dir.toFile(), "bank.J02").exists(), "no performances, no .J02");
		assertEquals(64, sy.getVoices().size());
		assertEquals(newFileLength(), new File(dir.toFile(), "bank.J01").length(), "the .J01 is a 64-voice file");
	}

	@Test
	void performancesAndExtraVoicesAreBothKeptAndNamedAfterTheImport() throws Throwable {
		File file = write("big.syx", threeBanksAndAPerformance());

		// 96 voices are more than the 64 a file holds, and there is also a performance. Exactly
		// one message is expected, naming both extra files: .J02 holds the performance and .J03
		// the third bank.
		List<String> shown = messagesOf(() -> open(file, FileType.DX7_SYX));

		assertEquals("PERF ONE", open(new File(dir.toFile(), "big.J02"), FileType.SY77_JNN).getVoices().getVoice(0).getName().trim());
		assertEquals("XANK VC 00", open(new File(dir.toFile(), "big.J03"), FileType.SY77_JNN).getVoices().getVoice(0).getName());
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).contains("\"big.J02\"") && shown.get(0).contains("\"big.J03\""), shown.get(0));
	}

	@Test
	void damagedFileIsReportedAndRawBulkOpensBehindTheGate() throws Throwable {
		byte[] bank = message(9, packedBank());
		// Half of the message, so the frame ends before its data does; the import must report it
		// as cut short.
		File cut = write("cut.syx", Arrays.copyOf(bank, bank.length / 2));

		List<String> shown = messagesOf(() -> open(cut, FileType.DX7_SYX));

		assertTrue(shown.size() == 1 && shown.get(0).contains("cut short"), String.valueOf(shown));
		// A raw bank without sysex framing opens as FileType.DX7_BULK, with voice 5 keeping its
		// name.
		assertEquals("BANK VC 05", open(write("raw.bnk", packedBank()), FileType.DX7_BULK).getVoices().getVoice(5).getName());
	}

	@Test
	void batchConvertsEveryFileIntoANewSubfolder() throws Throwable {
		File out = dir.resolve("out").toFile();
		out.mkdir();
		Files.createDirectories(dir.resolve("in/sub"));
		write("in/sub/a.syx", threeBanksAndAPerformance());
		write("in/sub/b.syx", message(9, packedBank()));
		// Map.of is immutable, so the settings are copied into a HashMap before being passed on.
		// scanSubdirectories is on because the inputs sit in in/sub.
		Map<String, Object> map = new HashMap<>(Map.of("sourceDirectory", dir.resolve("in").toString(), "destinationDirectory", out.getPath(),
				"scanSubdirectories", true, "createLogFile", false, "ignoreFileErrors", false));
		// The producer class is loaded by name, and setAccessible lets this test, in another
		// package, call its declared constructor.
		Constructor<?> producer = Class.forName("mitaVik.dataImport.BatchImportResultProducer")
				.getDeclaredConstructor(BatchConvertLauncher.class, Component.class);
		producer.setAccessible(true);

		((DeferredWizardResult) ((WizardPage.WizardResultProducer) producer.newInstance(new BatchConvertLauncher(), null)).finish(map))
				.start(map, new NavProgress(r -> {}, (m, b) -> {}));

		// The sub folder is recreated under out. All four outputs, three from a.syx and one from
		// b.syx, must have the length of a new 64-voice .J01.
		for (String name : new String[] { "a.J01", "a.J02", "a.J03", "b.J01" }) {
			assertEquals(newFileLength(), new File(out, "sub/" + name).length(), name);
		}
		assertEquals("PERF ONE", open(new File(out, "sub/a.J02"), FileType.SY77_JNN).getVoices().getVoice(0).getName().trim());
	}

	@Test
	void rawBulkIsReadByTheSysexConverter() throws IOException {
		File file = write("bank.bnk", packedBank());
		DxDataFile dx = new DxDataFile(file, FileType.SYX, true, true, true);

		// The last argument false is the strict read, which the checksum test shows throwing on a
		// bad checksum.
		new SysexFileConverter().convert(file, dx, false);

		assertEquals(32, dx.getVoices().size());
		assertEquals("BANK VC 05", dx.getVoices().get(5).getName());
	}

	@Test
	void checksumErrorStopsAStrictReadButNotALenientOne() throws IOException {
		byte[] bad = message(9, packedBank());
		// Flips the low bit of the checksum, the byte just before F7, so the total is no longer a
		// multiple of 128.
		bad[bad.length - 2] ^= 1;
		File file = write("bad.syx", bad);

		// With false the read stops with an IOException; with true it carries on and all 32 voices
		// arrive.
		assertThrows(IOException.class, () -> new SysexFileConverter().convert(file, new DxDataFile(file, FileType.SYX), false));
		DxDataFile lenient = new DxDataFile(file, FileType.SYX);
		new SysexFileConverter().convert(file, lenient, true);
		assertEquals(32, lenient.getVoices().size());
	}

	@Test
	void performanceBankIsFoundAndItsMissingVoicesAreNull() throws IOException {
		File file = write("perf.syx", message(9, packedBank()), performance());
		DxDataFile dx = new DxDataFile(file, FileType.SYX, true, true, true);
		SysexFileConverter converter = new SysexFileConverter();

		converter.convert(file, dx, false);

		assertTrue(converter.succeeded());
		// Lower index 3 lies inside the single 32-voice bank and finds "BANK VC 03". Upper index
		// 70 lies past voice 31, so its entry is null rather than an error.
		assertEquals("BANK VC 03", dx.getVoices().get(dx.getPerformances().get(0).getLowerIndex()).getName());
		assertEquals(null, dx.getVoices().get(dx.getPerformances().get(0).getUpperIndex()));
	}
}
