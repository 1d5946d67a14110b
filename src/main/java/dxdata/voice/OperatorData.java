package dxdata.voice;

/**
 * One of the six operators of a DX7 voice: a view on its 21 bytes in the voice's single voice
 * layout (0-3 EG rates, 4-7 EG levels, 8 break point, 9 left depth, 10 right depth, 11 left curve,
 * 12 right curve, 13 rate scaling, 14 amplitude modulation sensitivity, 15 key velocity
 * sensitivity, 16 output level, 17 oscillator mode, 18 frequency coarse, 19 frequency fine, 20
 * detune). Curves run 0 -LIN, 1 -EXP, 2 +EXP, 3 +LIN.
 */
public class OperatorData {
	private final byte[] data;
	private final int base;
	private final VoiceData voice;

	OperatorData(byte[] data, int base, VoiceData voice) {
		this.data = data;
		this.base = base;
		this.voice = voice;
	}

	/** EG rate 1. */
	public byte getAttackRate() {
		return data[base];
	}

	/** EG rate 2. */
	public byte getDecayRate() {
		return data[base + 1];
	}

	/** EG rate 3. */
	public byte getSustainRate() {
		return data[base + 2];
	}

	/** EG level 4, the level the envelope starts from and returns to. */
	public byte getEnvelopeDelay() {
		return data[base + 7];
	}

	/** Keyboard rate scaling 0-7. */
	public byte getRateScale() {
		return data[base + 13];
	}

	/** Frequency coarse 0-31. */
	public byte getFrequencyMultiplier() {
		return data[base + 18];
	}

	/** Detune 0-14, 7 in the centre. */
	public byte getFrequencyDetune() {
		return data[base + 20];
	}

	/** Operators have no LFO of their own: the voice's LFO delay. */
	public byte getLfoDelay() {
		return voice.getLfoDelay();
	}

	/** Operators have no LFO of their own: the voice's LFO key sync. */
	public byte getLfoPhase() {
		return voice.getOperatorSetting();
	}

	/** Amplitude modulation sensitivity 0-3. */
	public byte getAmpModSens() {
		return data[base + 14];
	}

	/** Every DX7 operator is a sine wave (0). */
	public byte getWaveform() {
		return 0;
	}

	/** Oscillator mode: 0 ratio, 1 fixed frequency. */
	public byte getOscillatorMode() {
		return data[base + 17];
	}

	/** Keyboard level scaling left depth 0-99. */
	public byte getAttackScale() {
		return data[base + 9];
	}

	/** Output level 0-99. */
	public byte getOutputScale() {
		return data[base + 16];
	}

	/** Keyboard level scaling break point 0-99. */
	public byte getScaleOffset() {
		return data[base + 8];
	}

	/** Sign of the velocity sensitivity: always positive (1) on a DX7. */
	public byte getSensitivityHigh() {
		return 1;
	}

	/** Key velocity sensitivity 0-7. */
	public byte getSensitivityLow() {
		return data[base + 15];
	}

	/** Sign of the right level scaling curve: 1 for +LIN and +EXP, else 0. */
	public byte getLevelHigh() {
		return (byte) (data[base + 12] >= 2 ? 1 : 0);
	}

	/** Keyboard level scaling right depth 0-99. */
	public byte getLevelLow() {
		return data[base + 10];
	}

	/** Frequency fine 0-99. */
	public byte getReserveB() {
		return data[base + 19];
	}

	/** EG rate 4, the release rate. */
	public byte getReserveC() {
		return data[base + 3];
	}
}
