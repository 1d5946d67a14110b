/*
 * Holds the 99 patterns, indices 0 to 98, that PatternChain.toString looks up using a chain value
 * from 1 to 99 minus one.
 */
package app.sequencer;

import common.synth.SynthObject;
import common.synth.SynthCollection;

import java.awt.datatransfer.DataFlavor;

public class PatternCollection extends SynthCollection
{
	public static final DataFlavor flavor = new DataFlavor(PatternCollection.class, "SY Sequencer Pattern Collection");

	public PatternCollection(SynthObject o)
	{
		super(o, 0);
		
		flavors[0] = flavor;

		for (int i=0; i<99; i++)
		{
			add(new Pattern(this, i));
		}

		reset();
	}

	@Override
	public final void reset()
	{
		super.reset();

		name = "Patterns";
		maxNameLength = name.length();
	}

	public final Pattern getPattern(int id)
	{
		return (Pattern)super.getItem(id);
	}

	@Override
	public final String getTypeName()
	{
		return name;
	}

	@Override
	public Object clone()
	{
		// The new collection already holds 99 fresh patterns from its constructor before
		// copyBaseInto runs.
		PatternCollection e = new PatternCollection(parent);
		copyBaseInto(e);
		return e;
	}

	@Override
	public final boolean isSong()
	{
		return true;
	}
}
