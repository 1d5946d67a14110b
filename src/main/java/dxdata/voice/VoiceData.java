package dxdata.voice;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One DX7 voice, held in the 155-byte single voice layout (VCED: six 21-byte operator blocks,
 * operator 6 first, then the global parameters and the 10-character name), with the DX7II
 * supplement (ACED, 49 bytes) when the voice has one.
 * <p>
 * Global bytes: 126-129 pitch EG rates, 130-133 pitch EG levels, 134 algorithm (0-31), 135
 * feedback, 136 oscillator key sync, 137 LFO speed, 138 LFO delay, 139 LFO pitch modulation depth,
 * 140 LFO amplitude modulation depth, 141 LFO key sync, 142 LFO waveform, 143 pitch modulation
 * sensitivity, 144 transpose (24 = C3), 145-154 name.
 * <p>
 * Supplement bytes used here: 0-5 operator scaling mode (operator 6 first, 1 = fractional), 12
 * pitch EG range, 13 LFO key trigger, 14 pitch EG by velocity, 15 poly/mono mode, 38 pitch EG rate
 * scaling.
 */
public class VoiceData {
	/** Length of the single voice layout. */
	public static final int SIZE = 155;
	/** Length of one voice in a 32-voice bulk. */
	public static final int PACKED_SIZE = 128;
	/** Length of the DX7II supplement. */
	public static final int SUPPLEMENT_SIZE = 49;

	private static final int OPERATOR_SIZE = 21;
	private static final int PEG_RATE = 126;
	private static final int PEG_LEVEL = 130;
	private static final int ALGORITHM = 134;
	private static final int FEEDBACK = 135;
	private static final int OSC_SYNC = 136;
	private static final int LFO_SPEED = 137;
	private static final int LFO_DELAY = 138;
	private static final int LFO_PMD = 139;
	private static final int LFO_AMD = 140;
	private static final int LFO_SYNC = 141;
	private static final int LFO_WAVE = 142;
	private static final int PITCH_SENS = 143;
	private static final int TRANSPOSE = 144;
	private static final int NAME = 145;
	private static final int NAME_LENGTH = 10;

	private final byte[] data = new byte[SIZE];
	private byte[] supplement;

	/**
	 * Reads one voice from a 32-voice bulk: 128 packed bytes at offset. A null array gives the
	 * initial voice (every operator at full rates, operator 1 alone sounding, name "INIT VOICE").
	 */
	public VoiceData(byte[] packed, int offset) {
		if (packed == null) {
			initialise();
		} else {
			unpack(packed, offset);
		}
	}

	/** Reads one voice from the 155-byte single voice layout at offset. */
	public static VoiceData fromSingle(byte[] single, int offset) {
		VoiceData voice = new VoiceData(null, 0);
		System.arraycopy(single, offset, voice.data, 0, SIZE);
		return voice;
	}

	private void initialise() {
		for (int op = 0; op < 6; op++) {
			int base = op * OPERATOR_SIZE;
			for (int i = 0; i < 4; i++) {
				data[base + i] = 99;
				data[base + 4 + i] = (byte) (i < 3 ? 99 : 0);
			}
			data[base + 8] = 39;
			data[base + 16] = (byte) (op == 5 ? 99 : 0);
			data[base + 18] = 1;
			data[base + 20] = 7;
		}
		for (int i = 0; i < 4; i++) {
			data[PEG_RATE + i] = 99;
			data[PEG_LEVEL + i] = 50;
		}
		data[OSC_SYNC] = 1;
		data[LFO_SPEED] = 35;
		data[LFO_SYNC] = 1;
		data[PITCH_SENS] = 3;
		data[TRANSPOSE] = 24;
		setName("INIT VOICE");
	}

	/** Unpacks the 128-byte bulk form into the single voice layout. */
	private void unpack(byte[] p, int offset) {
		for (int op = 0; op < 6; op++) {
			int s = offset + op * 17;
			int d = op * OPERATOR_SIZE;
			System.arraycopy(p, s, data, d, 11);
			data[d + 11] = (byte) (p[s + 11] & 0x03);
			data[d + 12] = (byte) ((p[s + 11] >> 2) & 0x03);
			data[d + 13] = (byte) (p[s + 12] & 0x07);
			data[d + 20] = (byte) ((p[s + 12] >> 3) & 0x0F);
			data[d + 14] = (byte) (p[s + 13] & 0x03);
			data[d + 15] = (byte) ((p[s + 13] >> 2) & 0x07);
			data[d + 16] = p[s + 14];
			data[d + 17] = (byte) (p[s + 15] & 0x01);
			data[d + 18] = (byte) ((p[s + 15] >> 1) & 0x1F);
			data[d + 19] = p[s + 16];
		}
		int s = offset + 102;
		System.arraycopy(p, s, data, PEG_RATE, 9);
		data[ALGORITHM] = (byte) (p[s + 8] & 0x1F);
		data[FEEDBACK] = (byte) (p[s + 9] & 0x07);
		data[OSC_SYNC] = (byte) ((p[s + 9] >> 3) & 0x01);
		System.arraycopy(p, s + 10, data, LFO_SPEED, 4);
		data[LFO_SYNC] = (byte) (p[s + 14] & 0x01);
		data[LFO_WAVE] = (byte) ((p[s + 14] >> 1) & 0x07);
		data[PITCH_SENS] = (byte) ((p[s + 14] >> 4) & 0x07);
		data[TRANSPOSE] = p[s + 15];
		System.arraycopy(p, s + 16, data, NAME, NAME_LENGTH);
	}

	/** Writes the 128-byte bulk form of this voice. */
	public void writePacked(OutputStream out) throws IOException {
		for (int op = 0; op < 6; op++) {
			int d = op * OPERATOR_SIZE;
			out.write(data, d, 11);
			out.write((data[d + 12] & 0x03) << 2 | (data[d + 11] & 0x03));
			out.write((data[d + 20] & 0x0F) << 3 | (data[d + 13] & 0x07));
			out.write((data[d + 15] & 0x07) << 2 | (data[d + 14] & 0x03));
			out.write(data[d + 16]);
			out.write((data[d + 18] & 0x1F) << 1 | (data[d + 17] & 0x01));
			out.write(data[d + 19]);
		}
		out.write(data, PEG_RATE, 9);
		out.write((data[OSC_SYNC] & 0x01) << 3 | (data[FEEDBACK] & 0x07));
		out.write(data, LFO_SPEED, 4);
		out.write((data[PITCH_SENS] & 0x07) << 4 | (data[LFO_WAVE] & 0x07) << 1 | (data[LFO_SYNC] & 0x01));
		out.write(data[TRANSPOSE]);
		out.write(data, NAME, NAME_LENGTH);
	}

	/** Writes the 155-byte single voice layout. */
	public void writeBlock(OutputStream out) throws IOException {
		out.write(data);
	}

	/** The sysex checksum of what writeBlock writes. */
	public byte getSysexChecksum() {
		return checksum(data, 0, SIZE);
	}

	/**
	 * Writes the 49-byte DX7II supplement; a voice without one writes the supplement of a plain
	 * DX7 voice (all zero: normal scaling, no controller assignments).
	 */
	public void writeTo(OutputStream out) throws IOException {
		out.write(supplement != null ? supplement : new byte[SUPPLEMENT_SIZE]);
	}

	/** The sysex checksum of what writeTo writes. */
	public byte getChecksum() {
		return supplement != null ? checksum(supplement, 0, SUPPLEMENT_SIZE) : 0;
	}

	/** A copy of this voice, with its supplement. */
	public VoiceData copy() {
		VoiceData voice = fromSingle(data, 0);
		if (supplement != null) {
			voice.setSupplement(supplement, 0);
		}
		return voice;
	}

	/** Attaches the 49-byte DX7II supplement found at offset. */
	public void setSupplement(byte[] source, int offset) {
		supplement = new byte[SUPPLEMENT_SIZE];
		System.arraycopy(source, offset, supplement, 0, SUPPLEMENT_SIZE);
	}

	/** The sysex checksum: the two's complement of the sum of the bytes, 7 bits. */
	public static byte checksum(byte[] bytes, int offset, int count) {
		int sum = 0;
		for (int i = offset; i < offset + count; i++) {
			sum += bytes[i];
		}
		return (byte) (-sum & 0x7F);
	}

	/** True when the voice has a DX7II supplement. */
	public boolean hasExtendedData() {
		return supplement != null;
	}

	/** Same as hasExtendedData. */
	public boolean isExtended() {
		return supplement != null;
	}

	/**
	 * Supplement switches: bit 0 LFO key trigger, bit 1 pitch EG by velocity, bits 2-3 poly/mono
	 * mode. 0 without a supplement.
	 */
	public int getExtendedFlags() {
		if (supplement == null) {
			return 0;
		}
		return (supplement[13] & 1) | (supplement[14] & 1) << 1 | (supplement[15] & 3) << 2;
	}

	/** Operator n (0 = operator 1 ... 5 = operator 6). */
	public OperatorData getOperator(int n) {
		return new OperatorData(data, (5 - n) * OPERATOR_SIZE, this);
	}

	/** The name, 10 characters. */
	public String getName() {
		return new String(data, NAME, NAME_LENGTH, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public void setName(String name) {
		for (int i = 0; i < NAME_LENGTH; i++) {
			data[NAME + i] = (byte) (i < name.length() ? name.charAt(i) & 0x7F : ' ');
		}
	}

	/** Algorithm 0-31 (algorithm 1-32). */
	public byte getAlgorithm() {
		return data[ALGORITHM];
	}

	public int getFeedback() {
		return data[FEEDBACK];
	}

	/** Oscillator key sync. */
	public byte getOscillatorMode() {
		return data[OSC_SYNC];
	}

	public byte getLfoSpeed() {
		return data[LFO_SPEED];
	}

	public byte getLfoWaveform() {
		return data[LFO_WAVE];
	}

	/** LFO key sync, the setting every operator shares. */
	public byte getOperatorSetting() {
		return data[LFO_SYNC];
	}

	/** LFO delay: how soon the vibrato sets in. */
	byte getLfoDelay() {
		return data[LFO_DELAY];
	}

	/** The voice volume: the output level of operator 1, which sounds in every algorithm. */
	public byte getVolume() {
		return data[5 * OPERATOR_SIZE + 16];
	}

	public byte getRate1() {
		return data[PEG_RATE];
	}

	public byte getRate2() {
		return data[PEG_RATE + 1];
	}

	public byte getRate3() {
		return data[PEG_RATE + 2];
	}

	public byte getRate4() {
		return data[PEG_RATE + 3];
	}

	public byte getLevel1() {
		return data[PEG_LEVEL];
	}

	public byte getLevel2() {
		return data[PEG_LEVEL + 1];
	}

	public byte getLevel3() {
		return data[PEG_LEVEL + 2];
	}

	public byte getLevel4() {
		return data[PEG_LEVEL + 3];
	}

	/** Transpose, 0-48 with 24 at C3. */
	public byte getPitchOffset() {
		return data[TRANSPOSE];
	}

	/** Pitch modulation sensitivity 0-7. */
	public byte getPitchDepth() {
		return data[PITCH_SENS];
	}

	/** LFO delay 0-99. */
	public byte getPitchRate() {
		return data[LFO_DELAY];
	}

	/** LFO pitch modulation depth 0-99. */
	public byte getVibratoDepth() {
		return data[LFO_PMD];
	}

	/** LFO amplitude modulation depth 0-99. */
	public byte getAmpModDepth() {
		return data[LFO_AMD];
	}

	/** Pitch EG range from the supplement (0 without one). */
	public byte getKeyScaleDepth() {
		return supplement != null ? supplement[12] : 0;
	}

	/** Pitch EG by velocity from the supplement (0 without one). */
	public byte getKeyScaleCurve() {
		return supplement != null ? supplement[14] : 0;
	}

	/** Pitch EG rate scaling from the supplement; a plain DX7 voice has none (0). */
	public byte getKeyRateScale() {
		return supplement != null ? supplement[38] : 0;
	}

	/** Poly/mono mode from the supplement (0 = poly without one). */
	public byte getOperatorMode() {
		return supplement != null ? supplement[15] : 0;
	}

	/** 1 when any operator uses fractional level scaling (supplement), else 0. */
	public byte getScaleFlag() {
		if (supplement != null) {
			for (int i = 0; i < 6; i++) {
				if (supplement[i] != 0) {
					return 1;
				}
			}
		}
		return 0;
	}

	/** The waveform of operator n: every DX7 and DX7II operator is a sine wave (0). */
	public byte getWaveform(int n) {
		return 0;
	}
}
