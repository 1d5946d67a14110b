package mitaVik.dataImport;

import java.io.InputStream;

/**
 * Conversion of DX7 voice and DX7II performance values to the values of SY voices, elements,
 * operators and pan data, and the two bundled default streams applied to imported voices.
 * <p>
 * DX7 values run 0-99. SY envelope rates and levels run 0-63, volumes and depths 0-127; operator
 * volume is 4 bits (0-15).
 */
public final class DataConverter {
	/** Operators that sound (carriers) in each DX7 algorithm 1-32: bit n set for operator n + 1. */
	private static final int[] CARRIERS = {
			0x05, 0x05, 0x09, 0x09, 0x15, 0x15, 0x05, 0x05, 0x05, 0x09, 0x09, 0x05, 0x05, 0x05, 0x05, 0x01,
			0x01, 0x01, 0x19, 0x0B, 0x1B, 0x1D, 0x1B, 0x1F, 0x1F, 0x0B, 0x0B, 0x25, 0x17, 0x27, 0x1F, 0x3F };

	/** Full 4-bit operator volume, given to the operators that sound. */
	private static final byte FULL_VOLUME = 15;
	/** Operator pan in the centre, the SY operator default. */
	private static final byte PAN_CENTRE = 0;
	/** SY operator defaults for velocity sensitivity, key scale level, LFO sync, detune and SSG-EG. */
	private static final byte DEFAULT_VELOCITY_SENS = 1;
	private static final byte DEFAULT_KEY_SCALE_LEVEL = 1;
	private static final byte DEFAULT_LFO_SYNC = 0;
	private static final byte DETUNE_CENTRE = 7;
	private static final byte SSG_EG_OFF = 0;

	private DataConverter() {
	}

	/** Scales value from 0..from to 0..to, rounded, clamped. */
	private static byte scale(int value, int from, int to) {
		int v = Math.max(0, Math.min(from, value));
		return (byte) ((v * to + from / 2) / from);
	}

	/** DX7 rate 0-99 to SY rate 0-63. */
	public static byte convertRate(byte rate) {
		return scale(rate, 99, 63);
	}

	/** DX7 level 0-99 to SY level 0-63. */
	public static byte convertLevel(byte level) {
		return scale(level, 99, 63);
	}

	/** A DX7 value kept as it is, within the SY 6-bit range 0-63. */
	public static byte convertParameter(byte value) {
		return (byte) Math.max(0, Math.min(63, value));
	}

	/** Half a DX7II balance (0-50) to an SY element balance 0-127. */
	public static byte convertBalance(byte balance) {
		return scale(balance, 50, 127);
	}

	/** The SY AFM algorithm for DX7 algorithm 0-31: the SY AFM algorithms begin with the DX7 ones. */
	public static byte convertAlgorithm(int algorithm) {
		return (byte) Math.max(0, Math.min(31, algorithm));
	}

	/** The SY operator slot of DX7 operator i (0 = operator 1): the same number. */
	public static byte getOperatorIndex(byte algorithm, int i) {
		return (byte) i;
	}

	private static boolean isCarrier(byte algorithm, int i) {
		return (CARRIERS[algorithm & 0x1F] & (1 << i)) != 0;
	}

	/** Full volume for an operator that sounds in the algorithm, none for a modulator. */
	public static byte getOperatorVolume(byte algorithm, int i) {
		return isCarrier(algorithm, i) ? FULL_VOLUME : 0;
	}

	public static byte getOperatorPan(byte algorithm, int i) {
		return PAN_CENTRE;
	}

	public static byte getOperatorVelocitySens(byte algorithm, int i) {
		return DEFAULT_VELOCITY_SENS;
	}

	public static byte getOperatorKeyScaleLevel(byte algorithm, int i) {
		return DEFAULT_KEY_SCALE_LEVEL;
	}

	public static byte getOperatorLfoSync(byte algorithm, int i) {
		return DEFAULT_LFO_SYNC;
	}

	/**
	 * -1 for an operator that sounds, which then takes the voice's LFO setting; 0 for a modulator.
	 */
	public static byte getOperatorLfoWave(byte algorithm, int i) {
		return isCarrier(algorithm, i) ? (byte) -1 : 0;
	}

	/** Centre detune: the DX7 operator detune is carried in the operator frequency detune. */
	public static byte getOperatorDetune(byte algorithm, int i) {
		return DETUNE_CENTRE;
	}

	public static byte getOperatorSsgEg(byte algorithm, int i) {
		return SSG_EG_OFF;
	}

	/** DX7 output level 0-99 to SY volume 0-127. */
	public static byte convertVolume(byte volume) {
		return scale(volume, 99, 127);
	}

	/** DX7 transpose 0-48 (24 = C3) to an SY pitch offset in semitones, -24 to +24. */
	public static byte convertPitchOffset(byte transpose) {
		return (byte) (Math.max(0, Math.min(48, transpose)) - 24);
	}

	/** DX7 LFO delay 0-99 to SY rate 0-127. */
	public static byte convertPitchRate(byte rate) {
		return scale(rate, 99, 127);
	}

	/** DX7 pitch modulation depth 0-99 to SY vibrato depth 0-127. */
	public static byte convertVibratoDepth(byte depth) {
		return scale(depth, 99, 127);
	}

	/** DX7 operator wave to SY operator wave: both number the sine 0. */
	public static byte convertWaveform(byte waveform) {
		return (byte) (waveform & 0x07);
	}

	/** DX7 level scaling depth 0-99 to SY 0-127. */
	public static byte convertAttackScale(byte depth) {
		return scale(depth, 99, 127);
	}

	/** DX7 output level 0-99 to SY 0-127. */
	public static byte convertOutputScale(byte level) {
		return scale(level, 99, 127);
	}

	/** Joins a 1-bit high part and a 7-bit low part into one byte, as SY operators store them. */
	public static byte combine(byte high, byte low) {
		return (byte) ((high & 1) << 7 | (low & 0x7F));
	}

	/** DX7II pan data type to SY pan data type, 7 bits. */
	public static byte toDataType(byte code) {
		return (byte) (code & 0x7F);
	}

	/** DX7II level 0-99 to SY pan level 0-63. */
	public static byte toLevel(byte code) {
		return scale(code, 99, 63);
	}

	/** DX7II effect send to SY effect send, 0-127. */
	public static byte toEffect(byte code) {
		return (byte) Math.max(0, Math.min(127, code));
	}

	/**
	 * The pitch LFO settings given to imported voices, as read by EffectsUnit.readFrom: routing,
	 * two chorus effects (7 bytes), two reverb effects (6 bytes), level and mix.
	 */
	public static InputStream openPatchStream() {
		return DataConverter.class.getResourceAsStream("dx7patch.bin");
	}

	/**
	 * The amplitude envelope settings given to imported voices, as read by Effects.readData with
	 * seven-bit values: mode, the two effect units and fourteen parameters.
	 */
	public static InputStream openTableStream() {
		return DataConverter.class.getResourceAsStream("dx7table.bin");
	}
}
