package dxdata.convert;

import alveVio.DxDataFile;
import common.synth.midi.MidiSupport;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes DX7 / DX7II sysex files: a series of Yamaha system exclusive messages
 * (F0 43 0n format count-high count-low data checksum F7). Read are the 32-voice bulk (format 9,
 * 4096 bytes: 32 voices of 128 packed bytes), the single voice (format 0, 155 bytes), the DX7II
 * voice supplement (format 5, 49 bytes, which belongs to the single voice sent with it) and the
 * DX7II performances (format 7E: "LM  8973PE" and one performance of 51 bytes, or "LM  8973PM"
 * and 32 of them). Other messages are skipped. A file without sysex framing is read as raw 32-voice
 * banks (see BulkFileConverter).
 */
public class SysexFileConverter {
	static final int YAMAHA = 0x43;
	static final int VOICE_BANK = 9;
	static final int SINGLE_VOICE = 0;
	static final int SUPPLEMENT = 5;
	static final int UNIVERSAL = 0x7E;
	static final int BANK_SIZE = 32 * VoiceData.PACKED_SIZE;
	static final byte[] PERFORMANCE_BANK = "LM  8973PM".getBytes(StandardCharsets.US_ASCII);

	private boolean performancesRead;

	/** True when the file starts with a Yamaha sysex message of one of the formats read here. */
	public static boolean canConvert(File file) {
		byte[] head = readHead(file, 4);
		if (head == null || head.length < 4) {
			return false;
		}
		int format = head[3] & 0xFF;
		return (head[0] & 0xFF) == 0xF0 && head[1] == YAMAHA && (head[2] & 0xF0) == 0
				&& (format == VOICE_BANK || format == SINGLE_VOICE || format == SUPPLEMENT || format == UNIVERSAL);
	}

	/** The first count bytes of the file, or null when it cannot be read. */
	static byte[] readHead(File file, int count) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try (java.io.InputStream in = Files.newInputStream(file.toPath())) {
			return in.readNBytes(count);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the voices and performances of the file into target.
	 *
	 * @param ignoreErrors true keeps the data of a message whose checksum is wrong and skips a
	 *            damaged message; false stops with an IOException
	 */
	public void convert(File file, DxDataFile target, boolean ignoreErrors) throws IOException {
		performancesRead = false;
		byte[] bytes = Files.readAllBytes(file.toPath());
		if (bytes.length > 0 && (bytes[0] & 0xFF) != 0xF0) {
			BulkFileConverter.readBanks(bytes, target);
			return;
		}
		List<VoiceData> voices = target.getVoices();
		List<PerformanceData> performances = target.getPerformances();
		byte[] supplement = null;
		int pos = 0;
		while (pos < bytes.length) {
			if ((bytes[pos] & 0xFF) != 0xF0) {
				pos++;
				continue;
			}
			if (pos + 6 > bytes.length) {
				damaged(file, ignoreErrors, "message cut short");
				break;
			}
			int format = bytes[pos + 3] & 0xFF;
			int count = (bytes[pos + 4] & 0x7F) << 7 | (bytes[pos + 5] & 0x7F);
			int start = pos + 6;
			int end = start + count;
			if (bytes[pos + 1] != YAMAHA || end + 2 > bytes.length || (bytes[end + 1] & 0xFF) != 0xF7) {
				damaged(file, ignoreErrors, "message cut short or not DX7 data");
				pos++;
				continue;
			}
			if (VoiceData.checksum(bytes, start, count) != bytes[end]) {
				damaged(file, ignoreErrors, "checksum error");
			}
			if (format == VOICE_BANK && count == BANK_SIZE) {
				for (int i = 0; i < 32; i++) {
					voices.add(new VoiceData(bytes, start + i * VoiceData.PACKED_SIZE));
				}
			} else if (format == SINGLE_VOICE && count == VoiceData.SIZE) {
				VoiceData voice = VoiceData.fromSingle(bytes, start);
				if (supplement != null) {
					voice.setSupplement(supplement, 0);
					supplement = null;
				}
				voices.add(voice);
			} else if (format == SUPPLEMENT && count == VoiceData.SUPPLEMENT_SIZE) {
				// A supplement goes with the single voice after it; one sent last belongs to the
				// voice before it.
				supplement = Arrays.copyOfRange(bytes, start, end);
			} else if (format == UNIVERSAL && count >= PerformanceData.HEADER.length) {
				readPerformances(bytes, start, count, performances);
			}
			pos = end + 2;
		}
		if (supplement != null && !voices.isEmpty()) {
			voices.get(voices.size() - 1).setSupplement(supplement, 0);
		}
	}

	private void readPerformances(byte[] bytes, int start, int count, List<PerformanceData> performances) {
		int header = PerformanceData.HEADER.length;
		byte[] id = Arrays.copyOfRange(bytes, start, start + header);
		int records = 0;
		if (Arrays.equals(id, PerformanceData.HEADER)) {
			records = 1;
		} else if (Arrays.equals(id, PERFORMANCE_BANK)) {
			records = (count - header) / PerformanceData.SIZE;
		}
		for (int i = 0; i < records; i++) {
			performances.add(new PerformanceData(bytes, start + header + i * PerformanceData.SIZE));
			performancesRead = true;
		}
	}

	private static void damaged(File file, boolean ignoreErrors, String problem) throws IOException {
		if (!ignoreErrors) {
			throw new IOException(file.getName() + ": " + problem);
		}
	}

	/** True when the last conversion read performances, so there is a performance bank to make. */
	public boolean succeeded() {
		return performancesRead;
	}

	/**
	 * Writes the voices as 32-voice bulk messages on the primary channel; a last bank that is not
	 * full is filled with initial voices.
	 */
	public void writeVoiceDump(OutputStream out, List<VoiceData> voices) throws IOException {
		int channel = MidiSupport.getPrimaryChannel();
		for (int first = 0; first < voices.size(); first += 32) {
			ByteArrayOutputStream bank = new ByteArrayOutputStream(BANK_SIZE);
			for (int i = first; i < first + 32; i++) {
				VoiceData voice = i < voices.size() ? voices.get(i) : null;
				(voice != null ? voice : new VoiceData(null, 0)).writePacked(bank);
			}
			writeMessage(out, channel, VOICE_BANK, bank.toByteArray());
		}
	}

	/**
	 * Writes each voice as a single voice message, after its DX7II supplement message when it has
	 * one, which is how convert reads a supplement back.
	 */
	public void writeVoiceSingles(OutputStream out, List<VoiceData> voices) throws IOException {
		int channel = MidiSupport.getPrimaryChannel();
		for (VoiceData voice : voices) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (voice.hasExtendedData()) {
				voice.writeTo(data);
				writeMessage(out, channel, SUPPLEMENT, data.toByteArray());
				data.reset();
			}
			voice.writeBlock(data);
			writeMessage(out, channel, SINGLE_VOICE, data.toByteArray());
		}
	}

	/** Writes each performance as a single performance message. */
	public void writePerformanceDump(OutputStream out, List<PerformanceData> performances, int channel) throws IOException {
		for (PerformanceData performance : performances) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(PerformanceData.HEADER);
			performance.writeTo(data);
			writeMessage(out, channel, UNIVERSAL, data.toByteArray());
		}
	}

	/** Writes the performances as bulk messages of up to 32 performances each. */
	public void writePerformanceBulk(OutputStream out, List<PerformanceData> performances, int channel) throws IOException {
		for (int first = 0; first < performances.size(); first += 32) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(PERFORMANCE_BANK);
			for (int i = first; i < Math.min(first + 32, performances.size()); i++) {
				performances.get(i).writeTo(data);
			}
			writeMessage(out, channel, UNIVERSAL, data.toByteArray());
		}
	}

	/** Writes one message: F0 43 channel format count data checksum F7. */
	static void writeMessage(OutputStream out, int channel, int format, byte[] data) throws IOException {
		out.write(0xF0);
		out.write(YAMAHA);
		out.write(channel & 0x0F);
		out.write(format);
		out.write((data.length >> 7) & 0x7F);
		out.write(data.length & 0x7F);
		out.write(data);
		out.write(VoiceData.checksum(data, 0, data.length));
		out.write(0xF7);
	}
}
