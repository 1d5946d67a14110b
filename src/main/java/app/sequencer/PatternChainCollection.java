/*
 * Fixed list of pattern chain steps, filled at construction with size entries indexed from 0
 * upward, each set to 255.
 */
package app.sequencer;

import common.synth.SynthObject;
import common.synth.SynthCollection;

import java.awt.datatransfer.DataFlavor;

public class PatternChainCollection extends SynthCollection 
{
	public static final DataFlavor flavor = new DataFlavor(PatternChainCollection.class, "SY Sequencer Pattern Chain Collection");

	/**
	 * Static and non-final, so a change affects every collection built afterwards, including those
	 * that clone creates.
	 */
	public static int size = 999;

	public PatternChainCollection(SynthObject o)
	{
		super(o, 0);
		
		flavors[0] = flavor;

		reset();

		for (int i=0; i<size; i++)
		{
			PatternChain p = new PatternChain(this, i);
			// setValue also sets the modified flag, so every new entry starts out marked modified.
			p.setValue(255);

			add(p);
		}
	}

	@Override
	public final void reset()
	{
		super.reset();

		name = "User Pattern Chains";
		maxNameLength = name.length();
	}

	public final PatternChain getChain(int id)
	{
		return (PatternChain)super.getItem(id);
	}

	@Override
	public final String getTypeName()
	{
		return name;
	}

	@Override
	public Object clone()
	{
		PatternChainCollection e = new PatternChainCollection(parent);
		copyBaseInto(e);
		return e;
	}

	@Override
	public final boolean isSong()
	{
		return true;
	}
}
