package dxdata.convert.midiquest;

import alveVio.DxDataFile;
import dxdata.voice.VoiceData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads MIDI Quest bulk files (".sq"): the program's own header followed by the DX7 32-voice bulk
 * dumps it received, each kept as its sysex message (F0 43 0n 09 20 00, 4096 bytes, checksum, F7).
 * Every bulk dump in the file is read; the bytes around them are the program's own and are passed
 * over.
 */
public class MidiQuestBulkConverter {
	private static final int BANK_SIZE = 32 * VoiceData.PACKED_SIZE;

	/** True for a ".sq" file that holds at least one DX7 32-voice bulk dump. */
	public static boolean canConvert(File file) {
		if (file == null || !file.isFile() || !file.getName().toLowerCase().endsWith(".sq")) {
			return false;
		}
		try {
			return nextBank(Files.readAllBytes(file.toPath()), 0) >= 0;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads the voices of every bulk dump in the file into target. */
	public void convert(File file, DxDataFile target) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		for (int pos = nextBank(bytes, 0); pos >= 0; pos = nextBank(bytes, pos + 6 + BANK_SIZE)) {
			for (int i = 0; i < 32; i++) {
				target.getVoices().add(new VoiceData(bytes, pos + 6 + i * VoiceData.PACKED_SIZE));
			}
		}
	}

	/** Where the next whole 32-voice bulk dump starts at or after from, or -1. */
	static int nextBank(byte[] bytes, int from) {
		for (int i = from; i + 6 + BANK_SIZE + 2 <= bytes.length; i++) {
			if ((bytes[i] & 0xFF) == 0xF0 && bytes[i + 1] == 0x43 && (bytes[i + 2] & 0xF0) == 0 && bytes[i + 3] == 9 && bytes[i + 4] == 0x20
					&& bytes[i + 5] == 0 && (bytes[i + 6 + BANK_SIZE + 1] & 0xFF) == 0xF7) {
				return i;
			}
		}
		return -1;
	}
}
