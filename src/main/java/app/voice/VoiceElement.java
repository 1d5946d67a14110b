/*
 * Holds the parameters every voice element has, whatever its wave type, and reads and writes them
 * as fixed byte blocks. readCommonParams and writeCommonParams handle the common block: 9 bytes,
 * plus 4 ext flag bytes for shared voices outside extended data. Subclasses call readLevels,
 * readTail, readEnvelopes and their write twins from inside their own readData and writeData. Each
 * read method and its write twin walk the fields in the same order, so they must change together.
 * The three envelope objects are created once per element, and copying and resetting work on them
 * in place.
 */
package app.voice;

import app.presets.PanNames;
import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import mitaVik.SynthDataFile;

public abstract class VoiceElement extends SynthObject
{
	/**
	 * The constructor puts this in flavors[0]; a subclass constructor may replace it afterwards.
	 */
	private static DataFlavor dataFlavor = new DataFlavor(app.voice.VoiceElement.class, "SY NORMAL VOICE ELEMENT");

	protected byte lfoSpeed;
	protected byte lfoDelay;
	protected byte volume;
	protected byte velocitySensitivity;
	protected byte keyScaling;
	protected byte portamento;
	protected byte keyRangeHigh;
	protected byte pan;
	protected byte flags;
	
	/**
	 * These four flags travel inside the common block only for shared voices outside extended
	 * data. readExtended and writeExtended also handle them on their own.
	 */
	private byte extFlagA;
	private byte extFlagB;
	private byte extFlagC;
	private byte extFlagD;
		
	protected byte rate1;
	protected byte rate2;
	protected byte rate3;
	protected byte rate4;
	protected byte level1;
	protected byte level2;
	protected byte level3;
	protected byte level4;
	protected byte keyScaleBreakpoint;
	protected byte oscillatorMode;
	protected byte keyScaleDepth;
	protected byte keyScaleCurve;	
	
	// Tail.
	protected byte pitchOffset;
	protected byte pitchDepth;
	protected byte pitchRate;
	protected byte vibratoDepth;
	protected byte vibratoRate;
	protected byte ampModDepth;
	protected byte ampModRate;
	/**
	 * Last of the eight tail bytes, kept so that the block round-trips unchanged.
	 */
	private byte trailer;
	
	/**
	 * Owned by this element. copyInto, equals and resetDefaults all work on these same instances.
	 */
	private VoiceFilterCommon pitchEnvelope;
	private VoiceFilter envelopeOne;
	private VoiceFilter envelopeTwo;

	public VoiceElement(SynthObject owner, int i)
	{
		super(owner, i);
		
		flavors[0] = dataFlavor;
		
		// The envelopes must exist before resetDefaults runs, because it calls setDefaults on each
		// of them. That call also dispatches to a subclass override before the subclass
		// constructor body has run.
		pitchEnvelope = new VoiceFilterCommon(this, 0);
		envelopeOne = new VoiceFilter(this, 0);
		envelopeTwo = new VoiceFilter(this, 0);
		
		resetDefaults();
	}
	
	/**
	 * dest must already have its own envelopes, as any constructed element does. copyTo writes
	 * this element's envelope values into them, and the envelope objects themselves are not
	 * swapped.
	 */
	public final void copyInto(VoiceElement dest)
	{
		super.copyBase(dest);
		
		dest.lfoSpeed = lfoSpeed;
		dest.lfoDelay = lfoDelay;
		dest.volume = volume;
		dest.velocitySensitivity = velocitySensitivity;
		dest.keyScaling = keyScaling;
		dest.portamento = portamento;
		dest.keyRangeHigh = keyRangeHigh;
		dest.pan = pan;
		dest.flags = flags;
		
		dest.extFlagA = extFlagA;
		dest.extFlagB = extFlagB;
		dest.extFlagC = extFlagC;
		dest.extFlagD = extFlagD;
	
		dest.rate1 = rate1;
		dest.rate2 = rate2;
		dest.rate3 = rate3;
		dest.rate4 = rate4;
		dest.level1 = level1;
		dest.level2 = level2;
		dest.level3 = level3;
		dest.level4 = level4;
		dest.keyScaleBreakpoint = keyScaleBreakpoint;
		dest.oscillatorMode = oscillatorMode;
		dest.keyScaleDepth = keyScaleDepth;
		dest.keyScaleCurve = keyScaleCurve;
	
		dest.pitchOffset = pitchOffset;
		dest.pitchDepth = pitchDepth;
		dest.pitchRate = pitchRate;
		dest.vibratoDepth = vibratoDepth;
		dest.vibratoRate = vibratoRate;
		dest.ampModDepth = ampModDepth;
		dest.ampModRate = ampModRate;
		dest.trailer = trailer;
	
		pitchEnvelope.copyTo(dest.pitchEnvelope);
		envelopeOne.copyTo(dest.envelopeOne);			
		envelopeTwo.copyTo(dest.envelopeTwo);
	}
	
	// SynthObject implementation
	public final String getTypeName() { return "Voice Element"; }

	public void resetDefaults()
	{
		// Sets the common fields and the three envelopes to their defaults; subclasses reach this
		// through super before setting their own fields.
		super.resetDefaults();
		
		lfoSpeed = 127;
		lfoDelay = 0;
		volume = 64;
		velocitySensitivity = 0;
		keyScaling = 127;
		portamento = 1;
		keyRangeHigh = 127;
		pan = 32;
		flags = 0x06;

		extFlagA = 0;
		extFlagB = 0;
		extFlagC = 0;
		extFlagD = 0;

		rate1 = 63;
		rate2 = 63;
		rate3 = 63;
		rate4 = 63;
		level1 = 64;
		level2 = 64;
		level3 = 64;
		level4 = 64;
		keyScaleBreakpoint = 64;
		
		// AFM elements start with oscillatorMode 0 and all others with 1. The check uses the
		// runtime class, so it works even when called during a subclass's construction.
		if (this instanceof AfmElement)
			oscillatorMode = 0;
		else
			oscillatorMode = 1;
			
		keyScaleDepth = 0;
		keyScaleCurve = 0;
		
		pitchOffset = 65;
		pitchDepth = 0;
		pitchRate = 0;
		vibratoDepth = 0;
		vibratoRate = 0;
		ampModDepth = 0;
		ampModRate = 0;
		trailer = 0;
		
		pitchEnvelope.setDefaults();
		envelopeOne.setDefaults();			
		envelopeTwo.setDefaults();	
	}

	/** The element's parameters get their default values (AFM elements add their own). */
	public void setDefaults()
	{
		resetDefaults();
	}

	/** Sets the element back to its initial state. */
	public void reset()
	{
		// setDefaults runs before the base reset, so any subclass override of setDefaults is used
		// here.
		setDefaults();
		super.reset();
	}
	
	public final boolean isValid()
	{
		return true;
	}
	
	public boolean equals(Object obj)
	{
		// Compares every field that copyInto copies, in the same order, and then each envelope
		// through its own equals.
		if (!super.equals(obj))
			return false;
		
		VoiceElement other = (VoiceElement)obj;
		
		if (this.lfoSpeed != other.lfoSpeed)
			return false;
		if (this.lfoDelay != other.lfoDelay)
			return false;
		if (this.volume != other.volume)
			return false;
		if (this.velocitySensitivity != other.velocitySensitivity)
			return false;
		if (this.keyScaling != other.keyScaling)
			return false;
		if (this.portamento != other.portamento)
			return false;
		if (this.keyRangeHigh != other.keyRangeHigh)
			return false;
		if (this.pan != other.pan)
			return false;
		if (this.flags != other.flags)
			return false;
		
		if (this.extFlagA != other.extFlagA)
			return false;
		if (this.extFlagB != other.extFlagB)
			return false;			
		if (this.extFlagC != other.extFlagC)
			return false;
		if (this.extFlagD != other.extFlagD)
			return false;
		
		if (this.rate1 != other.rate1)
			return false;
		if (this.rate2 != other.rate2)
			return false;
		if (this.rate3 != other.rate3)
			return false;
		if (this.rate4 != other.rate4)
			return false;
		
		if (this.level1 != other.level1)
			return false;
		if (this.level2 != other.level2)
			return false;
		if (this.level3 != other.level3)
			return false;
		if (this.level4 != other.level4)
			return false;
		
		if (this.keyScaleBreakpoint != other.keyScaleBreakpoint)
			return false;
		if (this.oscillatorMode != other.oscillatorMode)
			return false;
		if (this.keyScaleDepth != other.keyScaleDepth)
			return false;
		if (this.keyScaleCurve != other.keyScaleCurve)
			return false;
	
		if (this.pitchOffset != other.pitchOffset)
			return false;
		if (this.pitchDepth != other.pitchDepth)
			return false;
		if (this.pitchRate != other.pitchRate)
			return false;
		if (this.vibratoDepth != other.vibratoDepth)
			return false;
		if (this.vibratoRate != other.vibratoRate)
			return false;
		if (this.ampModDepth != other.ampModDepth)
			return false;
		if (this.ampModRate != other.ampModRate)
			return false;
		if (this.trailer != other.trailer)
			return false;
	
		if (!this.pitchEnvelope.equals(other.pitchEnvelope))
			return false;
		if (!this.envelopeOne.equals(other.envelopeOne))
			return false;
		if (!this.envelopeTwo.equals(other.envelopeTwo))
			return false;
	
		return true;
	}
	
	public final void readCommonParams(InputStream is, boolean isExtended)
		throws IOException
	{
		lfoSpeed = (byte)is.read();
		lfoDelay = (byte)is.read();
		volume = (byte)is.read();
		velocitySensitivity = (byte)is.read();
		keyScaling = (byte)is.read();
		portamento = (byte)is.read();
		keyRangeHigh = (byte)is.read();
		pan = (byte)is.read();
		flags = (byte)is.read();
				
		// With the 9 bytes above, this makes the 13-byte element stride that the collection uses
		// for shared voices, against 9 otherwise. In extended data the flags are left out of this
		// block, and readExtended reads the same four on its own.
		if (((VoiceBase)parent.getParent()).isShared() && !isExtended)
		{
			extFlagA = (byte)is.read();
			extFlagB = (byte)is.read();
			extFlagC = (byte)is.read();
			extFlagD = (byte)is.read();
		}
	}

	protected final void readEnvelopes(InputStream is, boolean isExtended)
		throws IOException
	{
		// The order is envelopeOne, envelopeTwo, then the pitch envelope, which takes no
		// isExtended; writeEnvelopes keeps the same order.
		envelopeOne.readParams(is, isExtended);
		envelopeTwo.readParams(is, isExtended);
		pitchEnvelope.readParams(is);		
	}
	
	protected final void readLevels(InputStream is)
		throws IOException
	{
		// Reads 12 bytes in exactly the order writeLevels emits them, with oscillatorMode tenth.
		rate1 = (byte)is.read();
		rate2 = (byte)is.read();
		rate3 = (byte)is.read();
		rate4 = (byte)is.read();
		level1 = (byte)is.read();
		level2 = (byte)is.read();
		level3 = (byte)is.read();
		level4 = (byte)is.read();
		keyScaleBreakpoint = (byte)is.read();
		
		oscillatorMode = (byte)is.read();
		
		keyScaleDepth = (byte)is.read();
		keyScaleCurve = (byte)is.read();	
	}
	
	protected final void readTail(InputStream is)
		throws IOException
	{
		// Reads the 8 tail bytes, with trailer last, mirroring writeTail.
		pitchOffset = (byte)is.read();
		pitchDepth = (byte)is.read();
		pitchRate = (byte)is.read();
		vibratoDepth = (byte)is.read();
		vibratoRate = (byte)is.read();
		ampModDepth = (byte)is.read();
		ampModRate = (byte)is.read();
		trailer = (byte)is.read();
	}	
	
	public final void writeCommonParams(OutputStream os, boolean isExtended)
		throws IOException
	{
		os.write(lfoSpeed);
		os.write(lfoDelay);
		os.write(volume);
		os.write(velocitySensitivity);
		os.write(keyScaling);
		os.write(portamento);
		os.write(keyRangeHigh);
		os.write(pan);
		os.write(flags);

		// Must match the condition in readCommonParams; otherwise every later field is shifted by
		// four bytes.
		if (((VoiceBase)parent.getParent()).isShared() && !isExtended)
		{
			os.write(extFlagA);
			os.write(extFlagB);
			os.write(extFlagC);
			os.write(extFlagD);
		}
	}
	
	protected final void writeLevels(OutputStream os)
		throws IOException
	{
		os.write(rate1);
		os.write(rate2);
		os.write(rate3);
		os.write(rate4);
		os.write(level1);
		os.write(level2);
		os.write(level3);
		os.write(level4);
		os.write(keyScaleBreakpoint);
		os.write(oscillatorMode);
		os.write(keyScaleDepth);
		os.write(keyScaleCurve);
	}

	protected final void writeTail(OutputStream os)
		throws IOException
	{
		os.write(pitchOffset);
		os.write(pitchDepth);
		os.write(pitchRate);
		os.write(vibratoDepth);
		os.write(vibratoRate);
		os.write(ampModDepth);
		os.write(ampModRate);
		os.write(trailer);
	}
	
	protected final void writeEnvelopes(OutputStream os, boolean isExtended)
		throws IOException
	{
		envelopeOne.writeParams(os, isExtended);
		envelopeTwo.writeParams(os, isExtended);
		pitchEnvelope.writeParams(os);
	}
	
	public abstract void readData(InputStream is, boolean isExtended)
		throws IOException;

	public final void readExtended(InputStream is) throws IOException
	{
		// The same four flags, in the same order as inside the common block, for data where that
		// block leaves them out.
		extFlagA = (byte)is.read();
		extFlagB = (byte)is.read();
		extFlagC = (byte)is.read();
		extFlagD = (byte)is.read();
	}
	
	public abstract void readWaveSource(InputStream is)
		throws IOException;
	
	public abstract void writeData(OutputStream os, boolean isExtended)
		throws IOException;

	public final void writeExtended(OutputStream os) throws IOException
	{
		os.write(extFlagA);
		os.write(extFlagB);
		os.write(extFlagC);
		os.write(extFlagD);
	}
	
	public abstract void writeWaveSource(OutputStream os)
		throws IOException;

	public final int getPan()
	{
		return this.pan;
	}
	
	public final void setPan(int pan)
	{
		// Keeps only the low 8 bits of the argument.
		this.pan = (byte)pan;
	}
	
	public final String panLabel()
	{
		// Values below 32 index the data file's own pan collection when it has one, and otherwise
		// the number itself is shown. Values from 32 up are shifted down by 32 into the preset pan
		// names, so pan 40 shows preset 8.
		if (pan < 32)
		{
			// This local shadows the field, which is why the field is read as this.pan throughout
			// this branch.
			SynthObject pan;
			if (((SynthDataFile)this.getSynthFile()).hasPans())
			{
				pan = ((SynthDataFile)this.getSynthFile()).getPans().getElement(this.pan);
				return pan.getName() + " " + pan.getCategory();				
			}
			
			return Integer.valueOf(this.pan).toString();				
		} else {
			return PanNames.formatPanNumber(this.pan - 32)
				 + " " + PanNames.getPanName(this.pan - 32);
		}
	}
	
	
	
	public final void setLfoSpeed(byte lfoSpeed)
	{
		this.lfoSpeed = lfoSpeed;
	}
	
	public final void setLfoDelay(byte lfoDelay)
	{
		this.lfoDelay = lfoDelay;
	}
	
	public final byte getVolume()
	{
		return this.volume;
	}
	
	public final void setVolume(byte volume)
	{
		this.volume = volume;
	}
	
	public final void setVelocitySensitivity(byte sensitivity)
	{
		this.velocitySensitivity = sensitivity;
	}
	
	public final void setKeyScaling(byte scaling)
	{
		this.keyScaling = scaling;
	}
	
	public final void setExtFlagAOn(byte flagA)
	{
		// Stores 1 whatever the argument is.
		this.extFlagA = 1;
	}
	
	public final void setExtFlagBMax(byte flagB)
	{
		// Stores 127 whatever the argument is.
		this.extFlagB = 127;
	}
	
	public final void setFlagsEnabled(int flags)
	{
		// Sets bit 0 of flags and leaves the other bits alone; the argument is not read. For
		// example, the default flags 0x06 become 0x07.
		this.flags = (byte)(this.flags | 1);
	}
}
