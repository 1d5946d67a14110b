package dxdata.convert.midiquest;

import alveVio.DxDataFile;
import dxdata.voice.VoiceData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads MIDI Quest library files (".sql"): the program's own records, each holding one DX7 voice
 * as the single voice sysex message it was received as (F0 43 0n 00 01 1B, 155 bytes, checksum,
 * F7). Every such voice in the file is read, in file order; the bytes around them are passed over.
 */
public class MidiQuestConverter {
	/** True for a ".sql" file that holds at least one DX7 single voice. */
	public static boolean canConvert(File file) {
		if (file == null || !file.isFile() || !file.getName().toLowerCase().endsWith(".sql")) {
			return false;
		}
		try {
			return nextVoice(Files.readAllBytes(file.toPath()), 0) >= 0;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads every voice in the file into target. */
	public void convert(File file, DxDataFile target) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		for (int pos = nextVoice(bytes, 0); pos >= 0; pos = nextVoice(bytes, pos + 6 + VoiceData.SIZE)) {
			target.getVoices().add(VoiceData.fromSingle(bytes, pos + 6));
		}
	}

	/** Where the next whole single voice message starts at or after from, or -1. */
	static int nextVoice(byte[] bytes, int from) {
		for (int i = from; i + 6 + VoiceData.SIZE + 2 <= bytes.length; i++) {
			if ((bytes[i] & 0xFF) == 0xF0 && bytes[i + 1] == 0x43 && (bytes[i + 2] & 0xF0) == 0 && bytes[i + 3] == 0 && bytes[i + 4] == 0x01
					&& bytes[i + 5] == 0x1B && (bytes[i + 6 + VoiceData.SIZE + 1] & 0xFF) == 0xF7) {
				return i;
			}
		}
		return -1;
	}
}
