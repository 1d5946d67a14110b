/*
 * Holds the microtuning database entries under the key "MICROTUNINGS" with the display name
 * "Microtunings". createItem makes entries with no data attached, which they load on first access.
 */
package app.database;

import java.awt.datatransfer.DataFlavor;

import common.synth.SynthObject;
import common.synth.EntryCollection;

public class MicrotuningList extends EntryCollection
{
	private static DataFlavor flavor = new DataFlavor(MicrotuningList.class, "SY Microtuning Database Entry Collection");

	public MicrotuningList(SynthObject parent)
	{
		super(parent, 0, "MICROTUNINGS");
		flavors[0] = flavor;
		// Called last so the name set here follows the base setup; maxNameLength becomes 12, the
		// length of "Microtunings".
		initialize();
	}

	@Override
	public Object clone()
	{
		// The copy shares this list's parent and receives its contents through copyInto.
		MicrotuningList copy = new MicrotuningList(parent);
		copyInto(copy);
		return copy;
	}

	@Override
	public final String getDescription()
	{
		return name;
	}

	public final MicrotuningEntry getMicrotuning(int namePatch)
	{
		return (MicrotuningEntry)super.getItem(namePatch);
	}
	
	@Override
	public final void initialize()
	{
		super.initialize();

		name = "Microtunings";
		maxNameLength = name.length();
	}
	
	@Override
	public final boolean isSupported() 
	{
		return true;
	}

	public final MicrotuningEntry findMicrotuning(int namePatch)
	{
		// Same cast lookup as getMicrotuning; an item that is not a MicrotuningEntry throws
		// ClassCastException.
		return ((MicrotuningEntry)getItem(namePatch)); 
	}

	@Override
	public final common.synth.library.LibraryEntry createItem(int id, String name, String category, int refCount, int bank, int program, int transmitMode, int receiveMode, String channelName, int midiPort, boolean isPressed)
	{
		return new MicrotuningEntry(id, name, category, refCount, bank, program, null, transmitMode, receiveMode, channelName, midiPort, isPressed);
	}
}
