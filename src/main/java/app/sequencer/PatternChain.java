/*
 * Holds one step of a pattern chain as a single int value, which toString turns into a label.
 * Values from 1 to 99 are looked up in the first song slot's pattern collection to show that
 * pattern's number and data marker.
 */
package app.sequencer;

import common.synth.SynthObject;
import mitaVik.SynthDataFile;

import java.awt.datatransfer.DataFlavor;

public class PatternChain extends SynthObject
{
	public static final DataFlavor flavor = new DataFlavor(PatternChain.class, "SY Sequencer Pattern Chain");

	private int patternIndex;

	public PatternChain(SynthObject o, int id)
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

		patternIndex = 255;
	}

	@Override
	public Object clone()
	{
		PatternChain e = new PatternChain(parent, index);

		super.copyBaseInto(e);

		e.patternIndex = patternIndex;

		return e;
	}

	@Override
	public final String getTypeName()
	{
		return "Pattern Chain";
	}

	@Override
	public final String getNumber()
	{
		// Pads to three digits: index 0 gives "001", 9 gives "010" and 99 gives "100".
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
		String detail;

		if (patternIndex == 0)
		{
			detail = "End Pattern Chain";
		}
		else if (patternIndex <= 99)
		{
			// Value n maps to list index n-1, so a value of 1 shows Pattern 01.
			Pattern p = ((SynthDataFile)getSynth()).getSequencer().getSlot(0).getPatterns().getPattern(patternIndex-1);

			detail = "Pattern "+p.getNumber();

			if (p.hasData())
			{
				detail+= " w";
			}
		}
		else if (patternIndex == 128)
		{
			detail = "||:";
		}
		else if ((patternIndex > 128) && (patternIndex <= 227))
		{
			// The low seven bits give the count shown, so a value of 130 displays ":|| (2)".
			detail = ":|| ("+(patternIndex & 0x7F)+")";
		}
		else
		{
			detail = "End Pattern Chain";
		}

		return number+" "+detail;
	}

	public final int getValue()
	{
		return patternIndex;
	}

	/**
	 * Unlike reset, this marks the chain modified.
	 */
	public final void setValue(int patternIndex)
	{
		this.patternIndex = patternIndex;

		modified = true;
	}

	@Override
	public final boolean isSupported()
	{
		return true;
	}
}
