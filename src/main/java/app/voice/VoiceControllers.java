/*
 * Holds a voice's eighteen controller settings as single bytes: nine range values followed by nine
 * switch values. readData and writeData move them one byte each in declaration order, so the two
 * must stay in step. clone, equals, setDefaults and toString each list every field, so a new field
 * has to be added to each of these methods as well.
 */
package app.voice;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceControllers
  extends SynthObject
{
	public static final DataFlavor flavor = new DataFlavor(VoiceControllers.class,
			"SY VOICE CONTROLLERS");
	private byte pitchBendRange;
	private byte modWheelRange;
	private byte afterTouchRange;
	private byte breathRange;
	private byte footRange;
	private byte portamentoRange;
	private byte volumeRange;
	private byte panRange;
	private byte expressionRange;
	private byte bendSwitch;
	private byte sustainSwitch;
	private byte sostenutoSwitch;
	private byte softSwitch;
	private byte portamentoSwitch;
	private byte modWheelSwitch;
	private byte breathSwitch;
	private byte footSwitch;
	private byte expressionSwitch;

	public VoiceControllers(SynthObject parent, int slot) {
		super(parent, slot);
		flavors[0] = flavor;
		// Runs after the flavor is set, so every new instance, including each clone, starts from
		// the default values.
		setDefaults();
	}

	/**
	 * OutputStream.write keeps the low 8 bits, so a negative byte such as -1 goes out as 255; 18
	 * bytes are written in total.
	 */
	public final void writeData(OutputStream os) throws IOException
	{
		os.write(pitchBendRange);
		os.write(modWheelRange);
		os.write(afterTouchRange);
		os.write(breathRange);
		os.write(footRange);
		os.write(portamentoRange);
		os.write(volumeRange);
		os.write(panRange);
		os.write(expressionRange);
		os.write(bendSwitch);
	    os.write(sustainSwitch);
	    os.write(sostenutoSwitch);
	    os.write(softSwitch);
	    os.write(portamentoSwitch);
	    os.write(modWheelSwitch);
	    os.write(breathSwitch);
	    os.write(footSwitch);
	    os.write(expressionSwitch);
	}

	public final String getElementName()
	{
		return "Controllers";
	}

	/**
	 * No end-of-stream check: a missing byte reads as -1 and is stored as -1 without an error.
	 */
	public final void readData(InputStream is) throws IOException
	{
		pitchBendRange = (byte)is.read();
		modWheelRange = (byte)is.read();
		afterTouchRange = (byte)is.read();
		breathRange = (byte)is.read();
		footRange = (byte)is.read();
		portamentoRange = (byte)is.read();
		volumeRange = (byte)is.read();
		panRange = (byte)is.read();
		expressionRange = (byte)is.read();
		bendSwitch = (byte)is.read();
		sustainSwitch = (byte)is.read();
		sostenutoSwitch = (byte)is.read();
		softSwitch = (byte)is.read();
		portamentoSwitch = (byte)is.read();
		modWheelSwitch = (byte)is.read();
		breathSwitch = (byte)is.read();
		footSwitch = (byte)is.read();
		expressionSwitch = (byte)is.read();
	}

	public final void setDefaults()
	{
		pitchBendRange = 2;
		modWheelRange = 0;
		afterTouchRange = 1;
		breathRange = 64;
		footRange = 12;
		portamentoRange = 64;
		volumeRange = 1;
		panRange = 0;
		expressionRange = 13;
		bendSwitch = 64;
		sustainSwitch = 12;
		sostenutoSwitch = 0;
		softSwitch = 10;
		portamentoSwitch = 0;
		modWheelSwitch = 2;
		breathSwitch = 0;
		footSwitch = 14;
		expressionSwitch = 0;
	}

	/**
	 * Shows the signed sum of all 18 bytes; the defaults sum to 2 + 0 + 1 + 64 + 12 + 64 + 1 + 0 +
	 * 13 + 64 + 12 + 0 + 10 + 0 + 2 + 0 + 14 + 0 = 259, giving "Controllers (259)". Different
	 * settings can give the same sum.
	 */
	public String toString()
	{
		int i = 0;
		i += pitchBendRange;
		i += modWheelRange;
		i += afterTouchRange;
		i += breathRange;
		i += footRange;
		i += portamentoRange;
		i += volumeRange;
		i += panRange;
		i += expressionRange;
		i += bendSwitch;
		i += sustainSwitch;
		i += sostenutoSwitch;
		i += softSwitch;
		i += portamentoSwitch;
		i += modWheelSwitch;
		i += breathSwitch;
		i += footSwitch;
		i += expressionSwitch;
		return "Controllers (" + i + ")";
	}

	public Object clone()
	{
		// The constructor loads defaults, copyStateTo copies the superclass state, and each field
		// is then overwritten with this object's value.
		VoiceControllers o = new VoiceControllers(parent, index);
		super.copyStateTo(o);
		o.pitchBendRange = pitchBendRange;
		o.modWheelRange = modWheelRange;
		o.afterTouchRange = afterTouchRange;
		o.breathRange = breathRange;
		o.footRange = footRange;
		o.portamentoRange = portamentoRange;
		o.volumeRange = volumeRange;
		o.panRange = panRange;
		o.expressionRange = expressionRange;
		o.bendSwitch = bendSwitch;
		o.sustainSwitch = sustainSwitch;
		o.sostenutoSwitch = sostenutoSwitch;
		o.softSwitch = softSwitch;
		o.portamentoSwitch = portamentoSwitch;
		o.modWheelSwitch = modWheelSwitch;
		o.breathSwitch = breathSwitch;
		o.footSwitch = footSwitch;
		o.expressionSwitch = expressionSwitch;
		return o;
	}

	public boolean equals(Object obj)
	{
		if(!super.equals(obj))
			return false;
		// The cast assumes super.equals has already returned false for anything that is not a
		// VoiceControllers.
		VoiceControllers c = (VoiceControllers)obj;
		if(pitchBendRange != c.pitchBendRange)
			return false;
		if(modWheelRange != c.modWheelRange)
			return false;
		if(afterTouchRange != c.afterTouchRange)
			return false;
		if(breathRange != c.breathRange)
			return false;
		if(footRange != c.footRange)
			return false;
		if(portamentoRange != c.portamentoRange)
			return false;
		if(volumeRange != c.volumeRange)
			return false;
		if(panRange != c.panRange)
			return false;
		if(expressionRange != c.expressionRange)
			return false;
		if(bendSwitch != c.bendSwitch)
			return false;
		if(sustainSwitch != c.sustainSwitch)
			return false;
		if(sostenutoSwitch != c.sostenutoSwitch)
			return false;
		if(softSwitch != c.softSwitch)
			return false;
		if(portamentoSwitch != c.portamentoSwitch)
			return false;
		if(modWheelSwitch != c.modWheelSwitch)
			return false;
		if(breathSwitch != c.breathSwitch)
			return false;
		if(footSwitch != c.footSwitch)
			return false;
		if(expressionSwitch != c.expressionSwitch)
			return false;
		else
			return true;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public final void setPitchBendRange(byte value){
		pitchBendRange = value;
	}

}
