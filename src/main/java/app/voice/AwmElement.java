/*
 * Holds the wave-playback parameters of one element and converts them to and from the voice byte
 * stream. Its own fields wrap around the level, tail and envelope blocks that VoiceElement reads
 * and writes. readData and writeData walk the same field order, so a new field must go in at the
 * same point in both, and also in clone, equals and resetDefaults. Two things together decide
 * which wave fields are used and whether wave numbers and output levels take one byte or two: the
 * shared state of the grandparent VoiceBase and the isExtended flag.
 */
package app.voice;

import app.presets.WaveBank;
import app.presets.WaveNames;
import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import mitaVik.SynthDataFile;

public class AwmElement extends VoiceElement
{
	/**
	 * The constructor stores this in flavors[0], after the base constructor has already put its
	 * own flavor there.
	 */
	public static final DataFlavor dataFlavor = new DataFlavor(app.voice.AwmElement.class, "SY NORMAL VOICE AWM ELEMENT");
	
	private byte waveSource;
	private int waveNumber; // Two bytes in extended data, one byte otherwise.
	private byte extWaveSource; // Used instead of waveSource in new-format extended data.
	private byte extWaveNumber; // Used instead of waveNumber in new-format extended data.
	
	private byte waveMode;
	private byte waveStart;
	private byte waveEnd;
	private byte waveReverse;
	
	private byte opRate1;	
	private byte opRate2;
	private byte opRate3;
	private byte opRate4;
	private byte opLevel1;
	private byte opLevel2;
	private byte opLevel3;
	private byte opLevel4;
	private byte opKeyScale;
	private byte opBreakpoint;
	private byte opCurve;
	private byte opDepth;
	private byte opSensitivity;
	private byte opOutputLevel1;
	private byte opOutputLevel2;
	private byte opOutputLevel3;
	private byte opOutputLevel4;
	private byte filterType;   // Filter type.
	private byte filterResonance;   // Filter resonance.
	private byte filterGain;   // Filter Gain.

	public AwmElement(SynthObject owner, int i)
	{
		super(owner, i);
		
		// Overwrites the flavor that the VoiceElement constructor stored in the same slot.
		flavors[0] = dataFlavor;
		
		// The base constructor has already run resetDefaults once through dynamic dispatch. This
		// second call runs after the subclass constructor body and gives the same defaults.
		resetDefaults();
	}
	
	public Object clone()
	{
		// Constructing with the same parent and index runs resetDefaults on the copy. copyInto
		// then overwrites the inherited fields and envelope values, and the AWM fields are copied
		// one by one after it.
		AwmElement newObj = new AwmElement((SynthObject)this.parent, this.index);
		copyInto(newObj);
		newObj.waveSource = waveSource;
		newObj.waveNumber = waveNumber;
		
		newObj.extWaveSource = extWaveSource;
		newObj.extWaveNumber = extWaveNumber;
		
		newObj.waveMode = waveMode;
		newObj.waveStart = waveStart;
		newObj.waveEnd = waveEnd;
		newObj.waveReverse = waveReverse;
		
		newObj.opRate1 = opRate1;
		newObj.opRate2 = opRate2;
		newObj.opRate3 = opRate3;
		newObj.opRate4 = opRate4;
		newObj.opLevel1 = opLevel1;
		newObj.opLevel2 = opLevel2;
		newObj.opLevel3 = opLevel3;
		newObj.opLevel4 = opLevel4;
		newObj.opKeyScale = opKeyScale;
		newObj.opBreakpoint = opBreakpoint;
		newObj.opCurve = opCurve;
		newObj.opDepth = opDepth;
		newObj.opSensitivity = opSensitivity;
		newObj.opOutputLevel1 = opOutputLevel1;
		newObj.opOutputLevel2 = opOutputLevel2;
		newObj.opOutputLevel3 = opOutputLevel3;
		newObj.opOutputLevel4 = opOutputLevel4;
		newObj.filterType = filterType;
		newObj.filterResonance = filterResonance;
		newObj.filterGain = filterGain;		
		return newObj;
	}
		
	public boolean equals(Object obj)
	{
		// VoiceElement.equals checks the inherited fields and envelopes first. Only then is obj
		// cast and the AWM fields compared, including both the normal and the ext wave pair, even
		// though serialization uses only one pair for a given voice.
		if (!super.equals(obj))
			return false;
		
		AwmElement other = (AwmElement)obj;
		if (this.waveSource != other.waveSource)
			return false;
		if (this.waveNumber != other.waveNumber)
			return false;
		
		if (this.extWaveSource != other.extWaveSource)
			return false;
		if (this.extWaveNumber != other.extWaveNumber)
			return false;
					
		if (this.waveMode != other.waveMode)
			return false;
		if (this.waveStart != other.waveStart)
			return false;
		if (this.waveEnd != other.waveEnd)
			return false;
		if (this.waveReverse != other.waveReverse)
			return false;

		if (this.opRate1 != other.opRate1)
			return false;
		if (this.opRate2 != other.opRate2)
			return false;
		if (this.opRate3 != other.opRate3)
			return false;
		if (this.opRate4 != other.opRate4)
			return false;
		if (this.opLevel1 != other.opLevel1)
			return false;
		if (this.opLevel2 != other.opLevel2)
			return false;
		if (this.opLevel3 != other.opLevel3)
			return false;
		if (this.opLevel4 != other.opLevel4)
			return false;
		if (this.opKeyScale != other.opKeyScale)
			return false;
		if (this.opBreakpoint != other.opBreakpoint)
			return false;
		if (this.opCurve != other.opCurve)
			return false;
		if (this.opDepth != other.opDepth)
			return false;
		if (this.opSensitivity != other.opSensitivity)
			return false;
		if (this.opOutputLevel1 != other.opOutputLevel1)
			return false;
		if (this.opOutputLevel2 != other.opOutputLevel2)
			return false;
		if (this.opOutputLevel3 != other.opOutputLevel3)
			return false;
		if (this.opOutputLevel4 != other.opOutputLevel4)
			return false;
		if (this.filterType != other.filterType)   // Filter type.
			return false;
		if (this.filterResonance != other.filterResonance)   // Filter resonance.
			return false;
		if (this.filterGain != other.filterGain)   // Filter gain.
			return false;
		
		return true;
	}
	
	/**
	 * Also reached from the base constructor before this class's constructor body runs; by then
	 * the base envelopes already exist.
	 */
	public void resetDefaults()
	{
		super.resetDefaults();
		
		waveSource = 0;
			
		waveNumber = 64;
		
		extWaveSource = 0;
		extWaveNumber = 64;
		
		waveMode = 0;
		waveStart = 60;
		
		waveEnd = 64;
		
		waveReverse = 3;
	            
	    opRate1 = 0; 
	    opRate2 = 63; 
	    opRate3 = 63; 
	    opRate4 = 63; 
	    opLevel1 = 0; 
	    opLevel2 = 63; 
	    opLevel3 = 63; 
	    opLevel4 = 63; 
	    opKeyScale = 0; 
	    opBreakpoint = 36; 
	    opCurve = 55; 
	    opDepth = 76; 
	    opSensitivity = 96;
	    // -128 is byte 0x80. In extended writes it becomes the pair 1, 0, and reading that pair
	    // back gives (1<<7)|0 = 128, which casts back to -128.
	    opOutputLevel1 = -128;
	    opOutputLevel2 = -128;
	    opOutputLevel3 = -128;
	    opOutputLevel4 = -128;
	    filterType = 0;
	    filterResonance = 0;
	    filterGain = 0;
	}
	
	public void readData(InputStream is, boolean isExtended)
		throws IOException
	{		
		// Shared voices with extended data read into the ext fields and leave waveSource and
		// waveNumber untouched; every other case reads the normal wave fields. A read() at end of
		// stream returns -1, which the byte casts store as -1 without any exception.
		if (isExtended && ((app.voice.VoiceBase)parent.getParent()).isShared())
		{
			// New-format extended data: one source byte, then the wave number split into two 7-bit bytes.
			extWaveSource = (byte)is.read();
			// Example: bytes 1 and 0x10 give (1<<7)|0x10 = 144, stored in the byte as -112, and
			// writeData splits -112 back into 1 and 0x10. Only bit 0 of the first byte survives
			// the cast.
			extWaveNumber = (byte)((is.read() << 7) | ((is.read() & 0x7F)));
		} else {
			waveSource = (byte)is.read();
			// waveNumber is an int, so no cast trims the result here: bytes 1 and 72 give 200.
			if (isExtended)
				waveNumber = (((is.read()) << 7) | ((is.read() & 0x7F)));
			else
				waveNumber = is.read();
		}
					
		waveMode = (byte)is.read();
		waveStart = (byte)is.read();
		waveEnd = (byte)is.read();
		waveReverse = (byte)is.read();
	
		// These blocks sit between the wave header and the operator bytes: 12 level bytes, then 8
		// tail bytes, then the envelopes, whose size depends on isExtended.
		readLevels(is);
		readTail(is);
		readEnvelopes(is, isExtended);
					
		opRate1 = (byte)is.read();
		opRate2 = (byte)is.read();
		opRate3 = (byte)is.read();
		opRate4 = (byte)is.read();
		opLevel1 = (byte)is.read();
		opLevel2 = (byte)is.read();
		opLevel3 = (byte)is.read();
		opLevel4 = (byte)is.read();
		opKeyScale = (byte)is.read();
		opBreakpoint = (byte)is.read();
		opCurve = (byte)is.read();
		opDepth = (byte)is.read();
		opSensitivity = (byte)is.read();
			
		// Extended data stores each output level as a high-bit byte followed by a 7-bit byte. The
		// cast keeps only bit 0 of the high byte.
		if (isExtended)
		{
			opOutputLevel1 = (byte)(((is.read() << 7) | (is.read() & 0x7F)));
			opOutputLevel2 = (byte)(((is.read() << 7) | (is.read() & 0x7F)));
			opOutputLevel3 = (byte)(((is.read() << 7) | (is.read() & 0x7F)));
			opOutputLevel4 = (byte)(((is.read() << 7) | (is.read() & 0x7F)));
		} else {
			opOutputLevel1 = (byte)is.read();
			opOutputLevel2 = (byte)is.read();
			opOutputLevel3 = (byte)is.read();
			opOutputLevel4 = (byte)is.read();
		}
		
		filterType = (byte)is.read();
		filterResonance = (byte)is.read();
		filterGain = (byte)is.read();
	}
	
	/**
	 * Always uses the two-byte wave number layout and always fills waveSource and waveNumber,
	 * whatever the shared state. writeWaveSource emits the matching three bytes.
	 */
	public void readWaveSource(InputStream is)
		throws IOException
	{
		waveSource = (byte)is.read();
		waveNumber = (((is.read()) << 7) | ((is.read() & 0x7F)));		
	}
	
	public void writeData(OutputStream os, boolean isExtended)
		throws IOException
	{
		// Must make the same choice as readData, so that a stream written here reads back into the
		// same fields.
		if (isExtended && ((app.voice.VoiceBase)parent.getParent()).isShared())
		{
			// New-format extended data: one source byte, then the wave number split into two 7-bit bytes.
			os.write(extWaveSource);
			// Splits the byte into its top bit and its low seven bits: -112 (0x90) goes out as 1,
			// then 0x10.
			os.write((extWaveNumber & 0x80) >> 7);
			os.write(extWaveNumber & 0x7F);
		} else {
			os.write(waveSource);
			// Non-extended data writes the number as a single byte, and os.write keeps only its
			// low 8 bits.
			if (isExtended)
			{
				// Only bit 7 goes into the first byte, so only waveNumber values 0 to 255 survive
				// a write and read. For example, 200 is written as 1 and 72.
				os.write((waveNumber & 0x80) >> 7);
				os.write(waveNumber & 0x7F);
			}
			else
				os.write(waveNumber);
		}
		
		os.write(waveMode);
		os.write(waveStart);
		os.write(waveEnd);
		os.write(waveReverse);
	
		writeLevels(os);
		writeTail(os);
		writeEnvelopes(os, isExtended);				
				
		os.write(opRate1);
		os.write(opRate2);
		os.write(opRate3);
		os.write(opRate4);
		os.write(opLevel1);
		os.write(opLevel2);
		os.write(opLevel3);
		os.write(opLevel4);
		os.write(opKeyScale);
		os.write(opBreakpoint);
		os.write(opCurve);
		os.write(opDepth);
		os.write(opSensitivity);
		
		// Each level takes two bytes here and one byte otherwise, so the extended record is four
		// bytes longer.
		if (isExtended)
		{
			os.write((opOutputLevel1 & 0x80) >> 7);
			os.write(opOutputLevel1 & 0x7F);
			os.write((opOutputLevel2 & 0x80) >> 7);
			os.write(opOutputLevel2 & 0x7F);
			os.write((opOutputLevel3 & 0x80) >> 7);
			os.write(opOutputLevel3 & 0x7F);
			os.write((opOutputLevel4 & 0x80) >> 7);
			os.write(opOutputLevel4 & 0x7F);
		} else {
			os.write(opOutputLevel1); 
			os.write(opOutputLevel2);
			os.write(opOutputLevel3);
			os.write(opOutputLevel4);
		}
	
		os.write(filterType);
		os.write(filterResonance); 
		os.write(filterGain);		
	}
	
	public void writeWaveSource(OutputStream os)
		throws IOException
	{
		os.write(waveSource);
		os.write((waveNumber & 0x80) >> 7);
		os.write(waveNumber & 0x7F);
	}
	
	public String toString()
	{
		// waveSource picks the naming scheme. Sources 0 and 4 look up preset names, 1 shows only
		// the formatted number, 2 shows no wave, and 3 reads name and category from the owning
		// data file's wave collection. Any other value yields an error text, not an exception.
		switch (waveSource)
		{
			case 0: // Preset
				// Shared voices name source-0 waves through WaveBank; all others go through
				// WaveNames.
				if (((app.voice.VoiceBase)parent.getParent()).isShared())
					return Integer.toString(index+1) + ": AWM Element (Preset Wave: " + 
						WaveBank.getWaveNameP1(waveNumber) + " " + WaveBank.getPrimaryWaveName(waveNumber) +
						", Pan " + panLabel() + ")";
				else
					return Integer.toString(index+1) + ": AWM Element (Preset Wave: " + 
						WaveNames.formatWaveNumber(waveNumber) + " " + WaveNames.getWaveName(waveNumber) +
						", Pan " + panLabel() + ")";

			case 1: // Card
				return Integer.toString(index+1) + ": AWM Element (Card Wave: " +
					WaveNames.formatWaveNumber(waveNumber) +
					", Pan " + panLabel() + ")";
					
			case 2: // AFM
				return Integer.toString(index+1) + ": AWM Element (AFM Wave)";

			case 3: // Custom
				// Needs the owning file to be a SynthDataFile whose wave collection has an entry
				// at waveNumber.
				return Integer.toString(index+1) + ": AWM Element (Custom Wave: " + 
					((SynthDataFile)getSynthFile()).getWaves().getElement(waveNumber).getName() + " " +
					((SynthDataFile)getSynthFile()).getWaves().getElement(waveNumber).getCategory() +
					", Pan " + panLabel() + ")";

			case 4: // Second preset bank
				return Integer.toString(index+1) + ": AWM Element (Preset Wave: " + 
						WaveBank.getWaveNameP2(waveNumber) + " " + WaveBank.getSecondaryWaveName(waveNumber) +
						", Pan " + panLabel() + ")";
			
			default:
				return "*** Error! Invalid wave source: " + waveSource;
		}
	}
	
	public final byte getWaveSource()
	{
		return waveSource;
	}
	
	/**
	 * Keeps only the low 8 bits of the argument and marks the object modified.
	 */
	public final void setWaveSource(int waveSource)
	{
		this.waveSource = (byte)waveSource;
		modified = true;
	}
	
	public final int getWaveNumber()
	{
		return waveNumber;
	}
	
	/**
	 * Stores the full int; writeData decides how many of its bits reach the stream.
	 */
	public final void setWaveNumber(int waveNumber)
	{
		this.waveNumber = waveNumber;
		modified = true;
	}
	
	/**
	 * True only for source 3, the one source that toString resolves through the data file's wave
	 * collection.
	 */
	public final boolean isCustomWave()
	{
		if (waveSource == 3)
			return true;
		return false;
	}
}
