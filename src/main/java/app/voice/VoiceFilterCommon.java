/*
 * Holds three byte settings for a voice element's filter, all zero by default, and moves them to
 * and from a stream as three bytes in declaration order with no format variants. clone goes
 * through copyTo, which copies the superclass state and then each field, and equals compares the
 * same three fields.
 */
package app.voice;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceFilterCommon extends SynthObject
{
    private static DataFlavor	flavor = new DataFlavor(VoiceFilterCommon.class,
    		"SY NORMAL VOICE ELEMENT FILTER COMMON");
    
    private byte	keyFollow;
    private byte	velocitySens;
    private byte	envelopeSens;
    
    public VoiceFilterCommon(SynthObject parent, int slot) {
        super(parent, slot);
        flavors[0] = flavor;
        setDefaults();
    }

    public Object clone() {
    	VoiceFilterCommon other = new VoiceFilterCommon(parent, index);
        copyTo(other);
        return other;
    }

    public final void copyTo(VoiceFilterCommon other) {
        super.copyStateTo(other);
        other.keyFollow = keyFollow;
        other.velocitySens = velocitySens;
        other.envelopeSens = envelopeSens;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;
        // The cast assumes super.equals has already returned false for anything that is not a
        // VoiceFilterCommon.
        VoiceFilterCommon other = (VoiceFilterCommon)obj;
        if (keyFollow != other.keyFollow)
            return false;
        if (velocitySens != other.velocitySens)
            return false;
        if (envelopeSens != other.envelopeSens)
            return false;
        return true;
    }

    public final String getElementName() {
        return "Voice Filter Common Data";
    }

    public final void setDefaults() {
        super.setDefaults();
        keyFollow = 0;
        velocitySens = 0;
        envelopeSens = 0;
    }

	/**
	 * Must stay in the same order as writeParams; a missing byte reads as -1 and is stored without
	 * an error.
	 */
	public final void readParams(InputStream is) throws IOException
	{
		keyFollow = (byte) is.read();
		velocitySens = (byte) is.read();
		envelopeSens = (byte) is.read();
	}

	public final void writeParams(OutputStream os) throws IOException
	{
		os.write(keyFollow);
		os.write(velocitySens);
		os.write(envelopeSens);
	}
}
