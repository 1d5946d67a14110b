/*
 * Holds one measure's time signature as a single byte that defaults to 28. toString labels it with
 * "Measure", the three-digit number and the text that SignatureText.describe returns for that
 * byte.
 */
package app.sequencer;

import app.presets.SignatureText;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

public class TimeSignature extends SynthObject
{
	public static final DataFlavor flavor = new DataFlavor(TimeSignature.class, "SY Sequencer Time Signature");

	private byte signature;

	public TimeSignature(SynthObject o, int id)
	{
		super(o, id);
		flavors[0] = flavor;

		reset();
		initialize();

	}

	@Override
	public final void reset()
	{
		super.reset();

		signature = 28;
	}

	@Override
	public Object clone()
	{
		TimeSignature e = new TimeSignature(parent, index);

		super.copyBaseInto(e);

		e.signature = signature;

		return e;
	}

	@Override
	public final String getTypeName()
	{
		return "Time Signature";
	}

	@Override
	public final String getNumber()
	{
		// Uses the same three-digit padding as the chain steps: index 0 gives "001", index 98
		// gives "099" and index 99 gives "100".
		int id = index;
		StringBuffer b = new StringBuffer(50);

		if (id < 9)
		{
			b.append("0");
		}

		if (id < 99)
		{
			b.append("0");
		}
		b.append(id+1);

		return b.toString();
	}

	@Override
	public String toString()
	{
		String number = getNumber();
		String detail = "Measure "+number+": "+SignatureText.describe(signature);

		return detail;
	}

	public final byte getSignature()
	{
		return signature;
	}

	/**
	 * Does not set the modified flag, unlike PatternChain.setValue.
	 */
	public final void setSignature(byte signature)
	{
		this.signature = signature;
	}

	@Override
	public final boolean isSupported()
	{
		return true;
	}

}
