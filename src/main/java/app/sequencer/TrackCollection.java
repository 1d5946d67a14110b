/*
 * Holds fifteen tracks, indices 0 to 14, created in the constructor before reset names the
 * collection "Tracks".
 */
package app.sequencer;

import common.synth.SynthObject;
import common.synth.SynthCollection;

import java.awt.datatransfer.DataFlavor;

public class TrackCollection extends SynthCollection
{
	public static final DataFlavor flavor = new DataFlavor(TrackCollection.class, "SY Sequencer Track Collection");

	public TrackCollection(SynthObject o)
	{
		super(o, 0);
		
		flavors[0] = flavor;

		for (int i=0; i<15; i++)
		{
			add(new Track(this, i));
		}

		reset();
	}

	@Override
	public final void reset()
	{
		super.reset();

		name = "Tracks";
		maxNameLength = name.length();
	}

	public final Track getTrack(int id)
	{
		return (Track)super.getItem(id);
	}

	@Override
	public final String getTypeName()
	{
		return name;
	}

	@Override
	public Object clone()
	{
		// The new collection starts with fifteen fresh tracks from its constructor before
		// copyBaseInto runs.
		TrackCollection e = new TrackCollection(parent);
		copyBaseInto(e);
		return e;
	}

	@Override
	public final boolean isSong()
	{
		return true;
	}
}
