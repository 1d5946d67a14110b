package dxdata.performance;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One DX7II performance: two voices (A and B) played single, dual or split, held as the 51 data
 * bytes of a single performance message.
 * <p>
 * Bytes: 0 mode (0 single, 1 dual, 2 split), 1 voice A number, 2 voice B number (0-63 internal:
 * 0-31 lower half, 32-63 upper half; 64 and up cartridge), 3 micro tuning table, 4 micro tuning key,
 * 5 voice switches (bit 0 A, bit 1 B), 6 dual detune 0-7, 7 split point, 8 balance 0-100 (50 even),
 * 9 total volume, 10 and 11 volume offsets of A and B (0-48, 24 none), 12 pan mode 0-3, 13 pan,
 * 14 left volume, 15 right volume, 16 reverb, 17 left chorus, 18 right chorus, 19 left effect,
 * 20 delay, 21 data type, 22 data mode, 23 algorithm group 0-10, 24 algorithm offset, 25-30 unused,
 * 31-50 name (20 characters).
 */
public class PerformanceData {
	/** Number of data bytes of one performance. */
	public static final int SIZE = 51;
	/** The header of a single performance message, which its checksum also covers. */
	public static final byte[] HEADER = "LM  8973PE".getBytes(StandardCharsets.US_ASCII);

	private static final int NAME = 31;
	private static final int NAME_LENGTH = 20;

	private final byte[] data = new byte[SIZE];

	/** Reads the 51 bytes at offset; a null array gives an initial single performance of voice 1. */
	public PerformanceData(byte[] source, int offset) {
		if (source == null) {
			data[5] = 3;
			data[8] = 50;
			data[9] = 99;
			data[10] = 24;
			data[11] = 24;
			data[7] = 60;
			for (int i = 0; i < NAME_LENGTH; i++) {
				data[NAME + i] = ' ';
			}
			System.arraycopy("INIT PERFORMANCE".getBytes(StandardCharsets.US_ASCII), 0, data, NAME, 16);
		} else {
			System.arraycopy(source, offset, data, 0, SIZE);
		}
	}

	/** Writes the 51 data bytes. */
	public void writeTo(OutputStream out) throws IOException {
		out.write(data);
	}

	/** The sysex checksum of a single performance message: over the header and the data bytes. */
	public byte getChecksum() {
		int sum = 0;
		for (byte b : HEADER) {
			sum += b;
		}
		for (byte b : data) {
			sum += b;
		}
		return (byte) (-sum & 0x7F);
	}

	/** The name, 20 characters. */
	public String getName() {
		return new String(data, NAME, NAME_LENGTH, StandardCharsets.ISO_8859_1);
	}

	/** 0 single, 1 dual, 2 split. */
	public int getMode() {
		return data[0];
	}

	/** Number of voice A, an index into the file's voices. */
	public int getLowerIndex() {
		return data[1];
	}

	/** Number of voice B, an index into the file's voices. */
	public int getUpperIndex() {
		return data[2];
	}

	/** Number of voice A. */
	public byte getFirstValue() {
		return data[1];
	}

	public void setFirstValue(int value) {
		data[1] = (byte) value;
	}

	/** Number of voice B. */
	public byte getSecondValue() {
		return data[2];
	}

	public void setSecondValue(int value) {
		data[2] = (byte) value;
	}

	/** Voice switches: bit 0 voice A, bit 1 voice B. */
	public int getElementFlags() {
		return data[5];
	}

	/** Dual detune 0-7. */
	public byte getLfoDelay() {
		return data[6];
	}

	/** Split point (note number). */
	public byte getKeyScaling() {
		return data[7];
	}

	/** Balance of A against B, 0-100 with 50 even. */
	public byte getBalance() {
		return data[8];
	}

	/** Total volume. */
	public byte getVolume() {
		return data[9];
	}

	/** Volume offset of voice A, 0-48 with 24 none. */
	public int getVolumeOffset1() {
		return data[10];
	}

	/** Volume offset of voice B, 0-48 with 24 none. */
	public int getVolumeOffset2() {
		return data[11];
	}

	/** Pan mode 0-3. */
	public int getPanMode() {
		return data[12];
	}

	public byte getPanCode() {
		return data[13];
	}

	public byte getLeftVolumeCode() {
		return data[14];
	}

	public byte getRightVolumeCode() {
		return data[15];
	}

	public byte getReverbCode() {
		return data[16];
	}

	public byte getChorusCode() {
		return data[17];
	}

	public byte getRightChorusCode() {
		return data[18];
	}

	public byte getLeftEffectCode() {
		return data[19];
	}

	public byte getDelayCode() {
		return data[20];
	}

	public byte getDataTypeCode() {
		return data[21];
	}

	public byte getDataModeCode() {
		return data[22];
	}

	/** Algorithm group 0-10. */
	public byte getAlgorithmGroup() {
		return data[23];
	}

	/** Offset within the algorithm group. */
	public byte getAlgorithmOffset() {
		return data[24];
	}
}
