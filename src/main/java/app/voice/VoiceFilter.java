/*
 * Holds the 25 byte parameters of a voice element's filter: mode, cutoff and resonance settings,
 * sensitivities, four envelope rates, levels and breakpoints, and four gains. readParams and
 * writeParams move the first 21 bytes one each in declaration order, then the gains as one byte
 * each or, when oldFormat is true, as two bytes each, giving 25 or 29 bytes. clone, copyTo, equals
 * and setDefaults each name every field, so a new parameter must be added to all of them and to
 * both stream methods.
 */
package app.voice;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceFilter extends SynthObject
{
    private static DataFlavor	flavor = new DataFlavor(VoiceFilter.class,
    		"SY NORMAL VOICE ELEMENT FILTER");
    
    private byte	mode;
    private byte	cutoff;
    private byte	resonance;
    private byte	resonanceKeyFollow;
    private byte	cutoffKeyFollow;
    private byte	cutoffVelocitySens;
    private byte	resonanceVelocitySens;
    private byte	egDepth;
    private byte	egVelocitySens;
    private byte	egRate1;
    private byte	egRate2;
    private byte	egRate3;
    private byte	egRate4;
    private byte	egLevel1;
    private byte	egLevel2;
    private byte	egLevel3;
    private byte	egLevel4;
    private byte	egBreakpoint1;
    private byte	egBreakpoint2;
    private byte	egBreakpoint3;
    private byte	egBreakpoint4;
    private byte	filterGain1;
    private byte	filterGain2;
    private byte	filterGain3;
    private byte	filterGain4;
    
    public VoiceFilter(SynthObject parent, int slot) {
        super(parent, slot);
        flavors[0] = flavor;
        setDefaults();
    }

    public Object clone() {
    	// The constructor's defaults are overwritten by copyTo, so the clone matches this filter
    	// field for field.
    	VoiceFilter other = new VoiceFilter(parent, index);
        copyTo(other);
        return other;
    }

    public final void copyTo(VoiceFilter other) {
        // Copies the superclass state first, then every parameter.
        super.copyStateTo(other);
        other.mode = mode;
        other.cutoff = cutoff;
        other.resonance = resonance;
        other.resonanceKeyFollow = resonanceKeyFollow;
        other.cutoffKeyFollow = cutoffKeyFollow;
        other.cutoffVelocitySens = cutoffVelocitySens;
        other.resonanceVelocitySens = resonanceVelocitySens;
        other.egDepth = egDepth;
        other.egVelocitySens = egVelocitySens;
        other.egRate1 = egRate1;
        other.egRate2 = egRate2;
        other.egRate3 = egRate3;
        other.egRate4 = egRate4;
        other.egLevel1 = egLevel1;
        other.egLevel2 = egLevel2;
        other.egLevel3 = egLevel3;
        other.egLevel4 = egLevel4;
        other.egBreakpoint1 = egBreakpoint1;
        other.egBreakpoint2 = egBreakpoint2;
        other.egBreakpoint3 = egBreakpoint3;
        other.egBreakpoint4 = egBreakpoint4;
        other.filterGain1 = filterGain1;
        other.filterGain2 = filterGain2;
        other.filterGain3 = filterGain3;
        other.filterGain4 = filterGain4;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;
        // The cast assumes super.equals has already returned false for anything that is not a
        // VoiceFilter.
        VoiceFilter other = (VoiceFilter)obj;
        if (mode != other.mode)
            return false;
        if (cutoff != other.cutoff)
            return false;
        if (resonance != other.resonance)
            return false;
        if (resonanceKeyFollow != other.resonanceKeyFollow)
            return false;
        if (cutoffKeyFollow != other.cutoffKeyFollow)
            return false;
        if (cutoffVelocitySens != other.cutoffVelocitySens)
            return false;
        if (resonanceVelocitySens != other.resonanceVelocitySens)
            return false;
        if (egDepth != other.egDepth)
            return false;
        if (egVelocitySens != other.egVelocitySens)
            return false;
        if (egRate1 != other.egRate1)
            return false;
        if (egRate2 != other.egRate2)
            return false;
        if (egRate3 != other.egRate3)
            return false;
        if (egRate4 != other.egRate4)
            return false;
        if (egLevel1 != other.egLevel1)
            return false;
        if (egLevel2 != other.egLevel2)
            return false;
        if (egLevel3 != other.egLevel3)
            return false;
        if (egLevel4 != other.egLevel4)
            return false;
        if (egBreakpoint1 != other.egBreakpoint1)
            return false;
        if (egBreakpoint2 != other.egBreakpoint2)
            return false;
        if (egBreakpoint3 != other.egBreakpoint3)
            return false;
        if (egBreakpoint4 != other.egBreakpoint4)
            return false;
        if (filterGain1 != other.filterGain1)
            return false;
        if (filterGain2 != other.filterGain2)
            return false;
        if (filterGain3 != other.filterGain3)
            return false;
        if (filterGain4 != other.filterGain4)
            return false;

        return true;
    }

    public final String getElementName() {
        return "Filter";
    }

    public final void setDefaults() {
        super.setDefaults();
        mode = 0;
        cutoff = 127;
        resonance = 1;
        resonanceKeyFollow = 0;
        cutoffKeyFollow = 0;
        cutoffVelocitySens = 0;
        resonanceVelocitySens = 0;
        egDepth = 0;
        egVelocitySens = 0;
        egRate1 = 64;
        egRate2 = 64;
        egRate3 = 64;
        egRate4 = 64;
        egLevel1 = 64;
        egLevel2 = 64;
        egLevel3 = 64;
        egLevel4 = 0;
        egBreakpoint1 = 36;
        egBreakpoint2 = 55;
        egBreakpoint3 = 76;
        egBreakpoint4 = 96;
        // -128 is the byte 0x80; in the two-byte format it is written as the pair 1, 0 and read
        // back as (1 << 7) | 0 = 128, which casts to -128.
        filterGain1 = -128;
        filterGain2 = -128;
        filterGain3 = -128;
        filterGain4 = -128;
    }

    public String toString()
    {
    	return getElementName();
    }
  
	/**
	 * Reads in the same order writeParams writes; a missing byte at the end of the stream reads as
	 * -1 and is stored without an error.
	 */
	public final void readParams(InputStream is, boolean oldFormat) throws IOException
	{
		mode = (byte) is.read();
		cutoff = (byte) is.read();
		resonance = (byte) is.read();
		resonanceKeyFollow = (byte) is.read();
		cutoffKeyFollow = (byte) is.read();
		cutoffVelocitySens = (byte) is.read();
		resonanceVelocitySens = (byte) is.read();
		egDepth = (byte) is.read();
		egVelocitySens = (byte) is.read();
		egRate1 = (byte) is.read();
		egRate2 = (byte) is.read();
		egRate3 = (byte) is.read();
		egRate4 = (byte) is.read();
		egLevel1 = (byte) is.read();
		egLevel2 = (byte) is.read();
		egLevel3 = (byte) is.read();
		egLevel4 = (byte) is.read();
		egBreakpoint1 = (byte) is.read();
		egBreakpoint2 = (byte) is.read();
		egBreakpoint3 = (byte) is.read();
		egBreakpoint4 = (byte) is.read();
		if (oldFormat){
			// The first read supplies the high part, since Java evaluates the left operand first;
			// only the low 7 bits of the second are kept. The pair 0, 5 gives 5; the pair 1, 127
			// gives 255, which the cast turns into -1.
			filterGain1 = (byte)((is.read()<<7)|(is.read()&0x7f));
			filterGain2 = (byte)((is.read()<<7)|(is.read()&0x7f));
			filterGain3 = (byte)((is.read()<<7)|(is.read()&0x7f));
			filterGain4 = (byte)((is.read()<<7)|(is.read()&0x7f));
		}
		else{
			filterGain1 = (byte) is.read();
			filterGain2 = (byte) is.read();
			filterGain3 = (byte) is.read();
			filterGain4 = (byte) is.read();	
		}
	}

	/**
	 * Writes 21 bytes, then 4 or 8 gain bytes; each byte is written through its low 8 bits.
	 */
	public final void writeParams(OutputStream os, boolean oldFormat) throws IOException
	{
		os.write(mode);
		os.write(cutoff);
		os.write(resonance);
		os.write(resonanceKeyFollow);
		os.write(cutoffKeyFollow);
		os.write(cutoffVelocitySens);
		os.write(resonanceVelocitySens);
		os.write(egDepth);
		os.write(egVelocitySens);
		os.write(egRate1);
		os.write(egRate2);
		os.write(egRate3);
		os.write(egRate4);
		os.write(egLevel1);
		os.write(egLevel2);
		os.write(egLevel3);
		os.write(egLevel4);
		os.write(egBreakpoint1);
		os.write(egBreakpoint2);
		os.write(egBreakpoint3);
		os.write(egBreakpoint4);
		if(oldFormat){
			// The byte is widened with its sign, masked to bit 7 and shifted down, so the first
			// byte is 0 or 1 and the second carries the remaining 7 bits: gain -1 becomes 1, 127
			// and gain 5 becomes 0, 5.
			os.write((filterGain1&0x80)>>7);
			os.write(filterGain1&0x7f);
			os.write((filterGain2&0x80)>>7);
			os.write(filterGain2&0x7f);
			os.write((filterGain3&0x80)>>7);
			os.write(filterGain3&0x7f);
			os.write((filterGain4&0x80)>>7);
			os.write(filterGain4&0x7f);
		}
		else{
			os.write(filterGain1);
			os.write(filterGain2);
			os.write(filterGain3);
			os.write(filterGain4);
		}
	}
}
