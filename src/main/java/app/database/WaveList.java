/*
 * Holds the wave database entries under the key "WAVES" with the display name "Waves". createItem
 * builds entries with no wave, and each loads its wave on first access through WaveEntry.getWave.
 */
package app.database;

import java.awt.datatransfer.DataFlavor;

import common.synth.SynthObject;
import common.synth.EntryCollection;

public class WaveList extends EntryCollection
{
	private static DataFlavor flavor = new DataFlavor(WaveList.class, "SY Wave Database Entry Collection");

	public WaveList(SynthObject parent)
	{
		super(parent, 0, "WAVES");
		flavors[0] = flavor;
		// Runs after the flavor is set so the name is fixed last; maxNameLength becomes 5, the
		// length of "Waves".
		initialize();
	}

	@Override
	public Object clone()
	{
		WaveList copy = new WaveList(parent);
		copyInto(copy);
		return copy;
	}

	@Override
	public final String getDescription()
	{
		return name;
	}

	public final WaveEntry getWave(int nr)
	{
		return (WaveEntry)super.getItem(nr);
	}
	
	@Override
	public final void initialize()
	{
		super.initialize();
		name = "Waves";
		maxNameLength = name.length();
	}
	
	@Override
	public final boolean isSupported() 
	{
		return true;
	}

	public final WaveEntry findWave(int namePatch)
	{
		// Same lookup as getWave; an item of another type makes the cast throw ClassCastException.
		return ((WaveEntry)getItem(namePatch)); 
	}

	@Override
	public final common.synth.library.LibraryEntry createItem(int id, String name, String category, int refCount, int bank, int program, int transmitMode, int receiveMode, String channelName, int midiPort, boolean isPressed)
	{
		return new WaveEntry(id, name, category, refCount, bank, program, null, receiveMode, transmitMode, channelName, midiPort, isPressed);
	}
}
