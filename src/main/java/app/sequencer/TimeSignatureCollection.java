/*
 * Fixed list of per-measure time signatures, filled at construction with size entries indexed from
 * 0, each given the signature byte 28.
 */
package app.sequencer;

import common.synth.SynthObject;
import common.synth.SynthCollection;

import java.awt.datatransfer.DataFlavor;

public class TimeSignatureCollection extends SynthCollection
{
	public static final DataFlavor flavor = new DataFlavor(TimeSignatureCollection.class, "SY Sequencer Time Signature Collection");

	/**
	 * Static and non-final, so a changed value applies to collections built afterwards and to the
	 * entry count that clone produces.
	 */
	public static int size = 999;

	public TimeSignatureCollection(SynthObject o)
	{
		super(o, 0);
		
		flavors[0] = flavor;
		
		reset();

		for (int i=0; i<size; i++)
		{
			TimeSignature t = new TimeSignature(this, i);
			// Repeats the value that TimeSignature.reset already set, so each entry holds 28
			// either way.
			t.setSignature((byte)28);

			add(t);
		}
	}

	@Override
	public final void reset()
	{
		super.reset();

		name = "User Time Signatures";
		maxNameLength = name.length();
	}

	public final TimeSignature getTimeSignature(int id)
	{
		return (TimeSignature)super.getItem(id);
	}

	@Override
	public final String getTypeName()
	{
		return name;
	}

	@Override
	public Object clone()
	{
		TimeSignatureCollection e = new TimeSignatureCollection(parent);
		copyBaseInto(e);
		return e;
	}

	@Override
	public final boolean isSong()
	{
		return true;
	}
}
