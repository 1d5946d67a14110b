/*
 * Models a voice with scalar parameters, a microtuning child in slot 1 and an element collection
 * in slot 2. A voice is built empty, from one imported VoiceData, or from a performance with two.
 * Each import path first repopulates the collection for the chosen type and then installs AFM
 * elements built from the source data. readParams and writeParams share one byte order, and
 * readExtras and writeExtras share another. The setChild override keeps the cached elements field
 * pointing at the collection actually held as a child.
 */
package app.voice;

import common.ErrorLog;
import common.synth.SynthObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import app.presets.Tunings;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import mitaVik.SynthDataFile;
import mitaVik.dataImport.DataConverter;

public final class Voice extends VoiceBase {

	/**
	 * Values below 2 name a microtuning and values from 2 up name a preset tuning; see
	 * getAlgorithmName.
	 */
	private byte algorithm;
	private byte feedback;
	private byte lfoWaveform;
	private byte lfoSpeed;
	private byte lfoDelay;
	private byte volume;
	private byte pitchEnvelopeRate;
	private byte pitchEnvelopeLevel;
	/**
	 * The pan pair is streamed by readParams and writeParams only for shared, non-embedded data,
	 * but always by the extras methods.
	 */
	private byte panLeft;
	private byte panRight;

	/**
	 * Cached reference to the element collection child, refreshed by setChild and by clone.
	 */
	private VoiceElementCollection elements;

	public Voice(SynthObject parent, int number, int type, boolean isEmbedded) {
		super(parent, number, type, isEmbedded);
		elements = new VoiceElementCollection(this);
		setChild(new VoiceMicrotuning(this, 0), 1);
		setChild(elements, 2);
	}

	public Voice(SynthObject parent, int number, boolean isEmbedded) {
		// Uses type 0.
		this(parent, number, 0, isEmbedded);
	}

	public Voice(VoiceCollection parent, VoiceData voiceData, int number,
	    boolean isEmbedded) {
		this(parent, number, isEmbedded);
		// Defaults to type 3; bit 0 of the extended flags switches the voice to type 0.
		type = 3;
		if (voiceData.hasExtendedData()) {
			int op = voiceData.getExtendedFlags();
			if ((op & 1) != 0) {
				type = 0;
			}
		}
		// Elements must be populated for type before slot 0 is replaced with the imported
		// element.
		elements.populateElements(type);

		AfmElement element = new AfmElement(elements, voiceData, 0);
		elements.setChild(element, 0);

		// Names are cut to 10 bytes, so "Grand Piano 2" becomes "Grand Pian".
		if (voiceData.getName().length() > 10) {
			setName(new String(voiceData.getName().getBytes(), 0, 10));
		} else {
			setName(new String(voiceData.getName()));
		}
		volume = (byte) 127;
		// Without extended data, feedback and LFO speed are 0 and the waveform is 1; with it, bit
		// 0 of the flags decides whether the imported waveform is used.
		if (voiceData.hasExtendedData()) {
			feedback = (byte) voiceData.getFeedback();
			int op = voiceData.getExtendedFlags();
			if ((op & 1) != 0) {
				lfoWaveform = voiceData.getLfoWaveform();
			} else {
				lfoWaveform = (byte) 1;
			}
			lfoSpeed = voiceData.getLfoSpeed();
		} else {
			feedback = (byte) 0;
			lfoWaveform = (byte) 1;
			lfoSpeed = (byte) 0;
		}
	}

	public Voice(VoiceCollection parent, PerformanceData performanceData,
	    VoiceData voiceData1, VoiceData voiceData2, int number,
	    boolean isEmbedded) {
		this(parent, number, isEmbedded);
		PanDataCollection panData =
		    ((SynthDataFile) parent.getDataFile()).getPans();
		// Modes 1 and 2 give type 4, or type 1 when both voices have flag bit 0 set; other modes
		// give type 3, or type 0 from the first voice alone.
		switch (performanceData.getMode()) {
			case 1:
			case 2:
				type = 4;
				if (voiceData1.hasExtendedData()
				    && voiceData2.hasExtendedData()) {
					int op1 = voiceData1.getExtendedFlags();
					int op2 = voiceData2.getExtendedFlags();
					if ((op1 & 1) != 0 && (op2 & 1) != 0) {
						type = 1;
					}
				}
				break;
			default:
				type = 3;
				if (voiceData1.hasExtendedData()) {
					int op = voiceData1.getExtendedFlags();
					if ((op & 1) != 0) {
						type = 0;
					}
				}
				break;
		}
		elements.populateElements(type);

		// Both elements are built, but element2 is stored only when populateElements created a
		// slot 1 for this type.
		VoiceElement element1 = new AfmElement(elements, voiceData1, 0);
		VoiceElement element2 = new AfmElement(elements, voiceData2, 1);
		elements.setChild(element1, 0);
		if (elements.getChild(1) != null) {
			elements.setChild(element2, 1);
		}
		if (performanceData.getName().length() > 10) {
			setName(new String(performanceData.getName().getBytes(), 0, 10));
		} else {
			setName(new String(performanceData.getName()));
		}
		volume = performanceData.getVolume();
		// A balance below 50 sets element1's velocity sensitivity; above 50, the excess is
		// converted for element2, so 70 converts 20; exactly 50 changes neither element.
		if (performanceData.getBalance() < 50) {
			byte velocitySensitivity =
			    DataConverter.convertBalance(performanceData.getBalance());
			element1.setVelocitySensitivity(velocitySensitivity);
		} else if (performanceData.getBalance() > 50) {
			byte velocitySensitivity = DataConverter.convertBalance(
			    (byte) (performanceData.getBalance() - 50));
			element2.setVelocitySensitivity(velocitySensitivity);
		}
		// element2 gets the same delay with bit 3 set, so a delay of 5 becomes 13 on element2.
		if (performanceData.getLfoDelay() != 0) {
			element1.setLfoDelay(performanceData.getLfoDelay());
			element2.setLfoDelay(
			    (byte) (8 | performanceData.getLfoDelay()));
		}
		// Only mode 2 applies key scaling and, after it, the volume offsets.
		if (performanceData.getMode() == 2) {
			element1.setKeyScaling(performanceData.getKeyScaling());
			element2.setVelocitySensitivity(
			    (byte) (performanceData.getKeyScaling() + 1));
		}
		if (performanceData.getMode() == 2) {
			// Offsets are centred on 24, so an offset of 30 adds 6. The sum is kept
			// between 0 and 127, so 120 plus 16 gives 127.
			int volume1 = element1.getVolume()
			    + (performanceData.getVolumeOffset1() - 24);
			int volume2 = element2.getVolume()
			    + (performanceData.getVolumeOffset2() - 24);
			element1.setVolume((byte) Math.max(0, Math.min(127, volume1)));
			element2.setVolume((byte) Math.max(0, Math.min(127, volume2)));
		}
		// The tuning index comes from the performance's algorithm group and offset.
		algorithm = computeAlgorithm(performanceData);
		// Bits 0 and 1 of the element flags enable element1 and element2 respectively.
		if ((performanceData.getElementFlags() & 1) != 0) {
			element1.setFlagsEnabled(1);
		}
		if ((performanceData.getElementFlags() & 2) != 0) {
			element2.setFlagsEnabled(1);
		}
		// Replaces the pan entry at this voice's number in the file's pan collection; the elements
		// below refer to it by that number.
		panData.setChild(new PanData(panData, performanceData, number),
		    number);
		// Pan modes 0 and 1 fall through into case 3, so both elements get the pan; mode 3 sets
		// only element2, mode 2 only element1, and any other mode neither.
		switch (performanceData.getPanMode()) {
			case 0:
			case 1:
				element1.setPan(number);
			case 3:
				element2.setPan(number);
				break;
			case 2:
				element1.setPan(number);
				break;
			default:
				break;
		}
	}

	@Override
	public final Object clone() {
		// Rebuilds with the same type and shared flag, so the copy starts from the same child
		// layout before copyTo fills the base state.
		Voice voice = new Voice(parent, getIndex(), type, shared);
		super.copyTo(voice);

		voice.algorithm = algorithm;
		voice.feedback = feedback;
		voice.lfoWaveform = lfoWaveform;
		voice.lfoSpeed = lfoSpeed;
		voice.lfoDelay = lfoDelay;
		voice.volume = volume;
		voice.pitchEnvelopeRate = pitchEnvelopeRate;
		voice.pitchEnvelopeLevel = pitchEnvelopeLevel;
		voice.panLeft = panLeft;
		voice.panRight = panRight;

		// Re-reads the elements field from the copy's children after copyTo, so it names the
		// collection the copy actually holds.
		SynthObject element;
		for (int i = 0; i < getChildCount(); i++) {
			element = voice.getChild(i);
			if (element instanceof VoiceElementCollection) {
				voice.elements = (VoiceElementCollection) element;
			}
		}

		// The pitch LFO is copied only for shared voices.
		if (shared) {
			pitchLfo.copyTo(voice.getPitchLfo());
		}
		return voice;
	}

	/**
	 * Equal only when the base comparison passes and all ten Voice-level bytes match.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}

		Voice voice = (Voice) obj;

		if (algorithm != voice.algorithm) {
			return false;
		}
		if (feedback != voice.feedback) {
			return false;
		}
		if (lfoWaveform != voice.lfoWaveform) {
			return false;
		}
		if (lfoSpeed != voice.lfoSpeed) {
			return false;
		}
		if (lfoDelay != voice.lfoDelay) {
			return false;
		}
		if (volume != voice.volume) {
			return false;
		}
		if (pitchEnvelopeRate != voice.pitchEnvelopeRate) {
			return false;
		}
		if (pitchEnvelopeLevel != voice.pitchEnvelopeLevel) {
			return false;
		}
		if (panLeft != voice.panLeft) {
			return false;
		}
		if (panRight != voice.panRight) {
			return false;
		}
		return true;
	}

	@Override
	public final void setChild(SynthObject element, int index) {
		super.setChild(element, index);
		// Keeps the cached field in step with any collection installed in a child slot, including
		// during construction and copying.
		if (element instanceof VoiceElementCollection) {
			elements = (VoiceElementCollection) element;
		}
	}

	@Override
	public final void setDefaults() {
		super.setDefaults();
		// The default algorithm of 2 is the first preset tuning.
		algorithm = 2;
		feedback = (byte) 0;
		lfoWaveform = (byte) 1;
		lfoSpeed = (byte) 0;
		lfoDelay = (byte) 3;
		volume = (byte) 127;
		pitchEnvelopeRate = (byte) 0;
		pitchEnvelopeLevel = (byte) 0;
		panLeft = (byte) 0;
		panRight = (byte) 0;
	}

	/** An initial voice also gets new elements of its type. */
	@Override
	public final void reset() {
		super.reset();
		elements.populateElements(type);
	}

	@Override
	public final void readParams(InputStream in, boolean toEmbedded)
	    throws IOException {
		// The envelope or pitch-LFO block read here must follow the same shared and embedded test
		// as writeParams, or every later byte shifts.
		super.readName(in);
		if (shared && !toEmbedded) {
			ampEnvelope.readData(in, toEmbedded);
		} else {
			pitchLfo.readFrom(in);
		}
		controllers.readData(in);
		algorithm = (byte) in.read();
		feedback = (byte) in.read();
		lfoWaveform = (byte) in.read();
		lfoSpeed = (byte) in.read();
		lfoDelay = (byte) in.read();
		volume = (byte) in.read();
		pitchEnvelopeRate = (byte) in.read();
		pitchEnvelopeLevel = (byte) in.read();
		if (shared && !toEmbedded) {
			panLeft = (byte) in.read();
			panRight = (byte) in.read();
		}
		// Repopulating before the read gives the collection the element slots this type expects.
		elements.populateElements(type);
		elements.readElements(in, getIndex(), toEmbedded);
	}

	@Override
	public final void readExtras(InputStream in, boolean toEmbedded)
	    throws IOException {
		// Skips the byte writeExtras writes as type, so type is not restored from
		// it. skip may skip fewer bytes than asked.
		in.skip(1);
		ampEnvelope.readData(in, true);
		pitchEnvelopeRate = (byte) in.read();
		pitchEnvelopeLevel = (byte) in.read();
		panLeft = (byte) in.read();
		panRight = (byte) in.read();
		SynthObject elements = this.elements;
		int count = elements.getChildCount();
		VoiceElement element;
		// All extended blocks come first and then all wave sources, the same two passes
		// writeExtras uses, so both sides need the same element count.
		for (int i = 0; i < count; i++) {
			element = (VoiceElement) elements.getChild(i);
			element.readExtended(in);
		}
		for (int i = 0; i < count; i++) {
			element = (VoiceElement) elements.getChild(i);
			element.readWaveSource(in);
		}
	}

	@Override
	public final void writeParams(OutputStream out, boolean toEmbedded)
	    throws IOException {
		super.writeName(out);
		if (shared && !toEmbedded) {
			ampEnvelope.writeData(out, toEmbedded);
		} else {
			pitchLfo.writeTo(out);
		}
		controllers.writeData(out);
		out.write(algorithm);
		out.write(feedback);
		out.write(lfoWaveform);
		out.write(lfoSpeed);
		out.write(lfoDelay);
		out.write(volume);
		out.write(pitchEnvelopeRate);
		out.write(pitchEnvelopeLevel);
		if (shared && !toEmbedded) {
			out.write(panLeft);
			out.write(panRight);
		}
		elements.writeElements(out, getIndex(), toEmbedded);
	}

	@Override
	public final void writeExtras(OutputStream out, boolean toEmbedded)
	    throws IOException {
		// Only the low byte of type is written; the amp envelope is always written in its embedded
		// form, matching readExtras.
		out.write(type);
		ampEnvelope.writeData(out, true);
		out.write(pitchEnvelopeRate);
		out.write(pitchEnvelopeLevel);
		out.write(panLeft);
		out.write(panRight);
		SynthObject elements = this.elements;
		int count = elements.getChildCount();
		VoiceElement element;
		for (int i = 0; i < count; i++) {
			element = (VoiceElement) elements.getChild(i);
			element.writeExtended(out);
		}
		for (int i = 0; i < count; i++) {
			element = (VoiceElement) elements.getChild(i);
			element.writeWaveSource(out);
		}
	}

	/**
	 * Example: algorithm 5 gives preset tuning 3. Below 2, the number picks a microtuning when the
	 * file has microtunings: the result is its number and name, or "**" if there is none, or else
	 * just the number.
	 */
	public final String getAlgorithmName() {
		String algorithmName = null;
		if (algorithm < 2) {
			if (((SynthDataFile) getDataFile()).hasMicroTunings()) {
				SynthObject microTuning =
				    ((SynthDataFile) getDataFile()).getMicroTunings()
				        .getMicrotuning(algorithm);
				if (microTuning != null) {
					algorithmName = microTuning.getNumber() + " "
					    + microTuning.getName();
				} else {
					algorithmName = "**";
				}
			} else {
				algorithmName = Integer.valueOf(algorithm).toString();
			}
		} else {
			algorithmName = Tunings.formatTuningNumber(algorithm - 2) + " "
			    + Tunings.getTuningName(algorithm - 2);
		}
		return algorithmName;
	}

	public final int getAlgorithm() {
		return algorithm;
	}

	public final VoiceElementCollection getElements() {
		return elements;
	}

	/**
	 * Stores only the low byte of the value and marks the voice modified.
	 */
	public final void setAlgorithm(int shapeType) {
		algorithm = (byte) shapeType;
		modified = true;
	}

	/**
	 * Example: group 2 with offset 3 gives 15 + 3 = 18; group 0 gives 2 and group 7 gives 53,
	 * since only groups 1 to 4 add the offset. A group outside 0 to 10 is logged and yields 0.
	 */
	private static byte computeAlgorithm(
	    PerformanceData performanceOrVoiceData) {
		byte computedAlgorithm = 0;
		byte elementType = performanceOrVoiceData.getAlgorithmGroup();
		byte algorithm = performanceOrVoiceData.getAlgorithmOffset();
		// Base index per group; groups 1 to 4 add the offset
		byte[] algorithmIndexTable =
		    new byte[] { 2, 4, 15, 27, 39, 51, 52, 53, 54, 55, 56 };
		try {
			computedAlgorithm = algorithmIndexTable[elementType];
		} catch (ArrayIndexOutOfBoundsException e) {
			ErrorLog.report("Application Error", e);
		}
		if (elementType > 0 && elementType < 5) {
			computedAlgorithm += algorithm;
		}
		return computedAlgorithm;
	}

}
