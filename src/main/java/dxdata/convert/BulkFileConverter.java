package dxdata.convert;

import alveVio.DxDataFile;
import dxdata.voice.VoiceData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads DX7 bulk files: raw 32-voice banks without sysex framing, 4096 bytes (32 voices of 128
 * packed bytes) each, one bank after the other.
 */
public class BulkFileConverter {
	/**
	 * True when the file is one or more whole raw banks: its length is a multiple of 4096 and every
	 * byte is 7-bit data, as sysex data is.
	 */
	public static boolean canConvert(File file) {
		if (file == null || !file.isFile() || file.length() == 0 || file.length() % SysexFileConverter.BANK_SIZE != 0) {
			return false;
		}
		try {
			for (byte b : Files.readAllBytes(file.toPath())) {
				if (b < 0) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads the banks of the file into target. */
	public void convert(File file, DxDataFile target) throws IOException {
		readBanks(Files.readAllBytes(file.toPath()), target);
	}

	/** Reads every whole 128-byte voice in bytes into target's voices. */
	static void readBanks(byte[] bytes, DxDataFile target) {
		for (int pos = 0; pos + VoiceData.PACKED_SIZE <= bytes.length; pos += VoiceData.PACKED_SIZE) {
			target.getVoices().add(new VoiceData(bytes, pos));
		}
	}
}
