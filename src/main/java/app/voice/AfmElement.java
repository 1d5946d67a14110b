/*
 * Models one AFM element as six SyOperator children, plus an algorithm type, four rates and a
 * padding byte on top of the VoiceElement state. An element is built either with defaults or from
 * imported VoiceData. For imported data, DataConverter tables keyed by the source algorithm decide
 * each operator's slot and settings. readData and writeData share one byte layout: operators from
 * slot 5 down to 0, then algorithm type, base levels and tail, the four rates, padding and the
 * envelopes. The wave source is a fixed three-byte block that stores nothing.
 */
package app.voice;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import dxdata.voice.VoiceData;
import mitaVik.dataImport.DataConverter;

public class AfmElement extends VoiceElement {

	/**
	 * Tags this element for data transfer; the constructors place it in flavor slot 0.
	 */
	public static final DataFlavor AFM_FLAVOR = new DataFlavor(
	    AfmElement.class, "SY NORMAL VOICE AFM ELEMENT");

	private byte algorithmType;
	private byte attackRate;
	private byte decayRate;
	private byte sustainRate;
	private byte releaseRate;
	private byte padding;

	/**
	 * Operators are added in order, so each operator's number equals its child slot, 0 to 5,
	 * before setDefaults fills the element's own values.
	 */
	public AfmElement(SynthObject parent, int number) {
		super(parent, number);
		flavors[0] = AFM_FLAVOR;
		for (int i = 0; i < 6; i++) {
			addChild(new SyOperator(this, i));
		}
		setDefaults();
	}

	/**
	 * Chains to the default constructor, then overwrites operators at their mapped slots and the
	 * element values from the imported voice.
	 */
	public AfmElement(VoiceElementCollection parent, VoiceData voiceData,
	    int number) {
		this(parent, number);
		flavors[0] = AFM_FLAVOR;
		byte syAlgorithm = voiceData.getAlgorithm();
		// algorithmType holds the converted algorithm, while the raw syAlgorithm still keys every
		// per-operator table below.
		algorithmType = DataConverter.convertAlgorithm((int) syAlgorithm);
		for (int i = 0; i < 6; i++) {
			// Source operator i lands at the slot the algorithm maps it to, so child order follows
			// the algorithm rather than import order; that slot is then read back to apply
			// settings.
			byte operator =
			    DataConverter.getOperatorIndex(voiceData.getAlgorithm(), i);
			setChild(new SyOperator(this, operator, voiceData, i), operator);
			SyOperator syOperator = (SyOperator) getChild((int) operator);
			syOperator.setVolume(
			    DataConverter.getOperatorVolume(syAlgorithm, i));
			syOperator.setPan(DataConverter.getOperatorPan(syAlgorithm, i));
			syOperator.setVelocitySens(
			    DataConverter.getOperatorVelocitySens(syAlgorithm, i));
			syOperator.setKeyScaleLevel(
			    DataConverter.getOperatorKeyScaleLevel(syAlgorithm, i));
			syOperator.setLfoSync(
			    DataConverter.getOperatorLfoSync(syAlgorithm, i));
			// A table value of -1 means there is no fixed value for this algorithm and operator,
			// so the voice's operator setting is used instead; detune below follows the same rule.
			if (DataConverter.getOperatorLfoWave(syAlgorithm, i) == -1) {
				syOperator.setLfoWave(voiceData.getOperatorSetting());
			} else {
				syOperator.setLfoWave(
				    DataConverter.getOperatorLfoWave(syAlgorithm, i));
			}
			if (DataConverter.getOperatorDetune(syAlgorithm, i) == -1) {
				syOperator.setDetune(voiceData.getOperatorSetting());
			} else {
				syOperator.setDetune(
				    DataConverter.getOperatorDetune(syAlgorithm, i));
			}
			syOperator.setSsgEg(
			    DataConverter.getOperatorSsgEg(syAlgorithm, i));
		}
		// Element-wide values the import does not carry take fixed settings, while envelope rates
		// and levels pass through DataConverter.
		lfoSpeed = (byte) 127;
		lfoDelay = (byte) 0;
		volume = DataConverter.convertVolume(voiceData.getVolume());
		velocitySensitivity = (byte) 0;
		keyScaling = (byte) 127;
		portamento = (byte) 1;
		keyRangeHigh = 127;
		pan = (byte) 32;
		flags = (byte) 6;
		rate1 = DataConverter.convertRate(voiceData.getRate1());
		rate2 = DataConverter.convertRate(voiceData.getRate2());
		rate3 = DataConverter.convertRate(voiceData.getRate3());
		rate4 = DataConverter.convertRate(voiceData.getRate4());
		level1 = DataConverter.convertLevel(voiceData.getLevel1());
		level2 = DataConverter.convertLevel(voiceData.getLevel2());
		level3 = DataConverter.convertLevel(voiceData.getLevel3());
		level4 = DataConverter.convertLevel(voiceData.getLevel4());
		keyScaleBreakpoint = DataConverter.convertLevel(voiceData.getLevel1());
		// Voices without extended data carry no oscillator mode or key-scale depth and curve, so
		// these are zeroed.
		if (!voiceData.hasExtendedData()) {
			oscillatorMode = 0;
			keyScaleDepth = 0;
			keyScaleCurve = 0;
		} else {
			oscillatorMode = voiceData.getOscillatorMode();
			keyScaleDepth = voiceData.getKeyScaleDepth();
			keyScaleCurve = voiceData.getKeyScaleCurve();
		}
		pitchOffset = DataConverter.convertPitchOffset(voiceData.getPitchOffset());
		pitchDepth = voiceData.getPitchDepth();
		pitchRate = DataConverter.convertPitchRate(voiceData.getPitchRate());
		vibratoDepth =
		    DataConverter.convertVibratoDepth(voiceData.getVibratoDepth());
		vibratoRate = 0;
		ampModDepth = voiceData.getAmpModDepth();
		ampModRate = 0;
		padding = (byte) 0;
	}

	/**
	 * Starts from a fresh default element with the same parent and index, lets copyInto fill the
	 * base state, then copies the six AFM-only bytes.
	 */
	@Override
	public Object clone() {
		AfmElement e = new AfmElement(parent, index);
		super.copyInto(e);
		e.algorithmType = algorithmType;
		e.attackRate = attackRate;
		e.decayRate = decayRate;
		e.sustainRate = sustainRate;
		e.releaseRate = releaseRate;
		e.padding = padding;
		return e;
	}

	/**
	 * Equal only when the base comparison passes and all six AFM-only bytes match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		AfmElement element = (AfmElement) obj;
		if (algorithmType != element.algorithmType) {
			return false;
		}
		if (attackRate != element.attackRate) {
			return false;
		}
		if (decayRate != element.decayRate) {
			return false;
		}
		if (sustainRate != element.sustainRate) {
			return false;
		}
		if (releaseRate != element.releaseRate) {
			return false;
		}
		if (padding != element.padding) {
			return false;
		}
		return true;
	}

	/**
	 * Overrides the base defaults with AFM values: decay rate starts at 80 and the other rates at
	 * 0.
	 */
	@Override
	public final void setDefaults() {
		super.setDefaults();
		algorithmType = 29;
		attackRate = (byte) 0;
		decayRate = (byte) 80;
		sustainRate = (byte) 0;
		releaseRate = (byte) 0;
		padding = (byte) 0;
	}

	@Override
	public final void readData(InputStream in, boolean toEmbedded)
	    throws IOException {
		SyOperator operator;
		// Operators are read from slot 5 down to 0, matching writeData, so a written element reads
		// back into the same slots.
		for (int i = 5; i >= 0; i--) {
			operator = getOperator(i);
			operator.read(in, toEmbedded);
		}
		// The fields after the operators must keep writeData's order: algorithm type, levels,
		// tail, four rates, padding, then envelopes.
		algorithmType = (byte) in.read();
		readLevels(in);
		readTail(in);
		attackRate = (byte) in.read();
		decayRate = (byte) in.read();
		sustainRate = (byte) in.read();
		releaseRate = (byte) in.read();
		padding = (byte) in.read();
		readEnvelopes(in, toEmbedded);
	}

	/**
	 * Consumes the three bytes that writeWaveSource emits; nothing is kept from them.
	 */
	@Override
	public final void readWaveSource(InputStream in) throws IOException {
		in.skip(3);
	}

	@Override
	public final void writeData(OutputStream out, boolean toEmbedded)
	    throws IOException {
		SyOperator operator;
		// Uses the same reverse order as readData; OutputStream.write keeps only the low eight
		// bits, so each byte field goes out as exactly one byte.
		for (int i = 5; i >= 0; i--) {
			operator = getOperator(i);
			operator.write(out, toEmbedded);
		}
		out.write(algorithmType);
		writeLevels(out);
		writeTail(out);
		out.write(attackRate);
		out.write(decayRate);
		out.write(sustainRate);
		out.write(releaseRate);
		out.write(padding);
		writeEnvelopes(out, toEmbedded);
	}

	@Override
	public final void writeWaveSource(OutputStream out) throws IOException {
		out.write(0);
		out.write(0);
		out.write(0);
	}

	@Override
	public String toString() {
		// Index and algorithm display 1-based, so index 0 with algorithmType 29 prints as "1:
		// AFM Element (Algorithm: 30".
		return new StringBuilder(Integer.toString(index + 1))
		    .append(": AFM Element (Algorithm: ")
		    .append(algorithmType + 1)
		    .append(", Pan ")
		    .append(panLabel())
		    .append(")")
		    .toString();
	}

	/**
	 * Returns the child at the given slot, cast to the operator type the constructors put there.
	 */
	private SyOperator getOperator(int index) {
		return (SyOperator) super.getChild(index);
	}

}
