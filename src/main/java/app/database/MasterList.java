/*
 * Holds the master database entries under the key "MASTERS" with the display name "Masters".
 * createItem makes new entries without any part data, so each entry loads its MasterPart on first
 * use.
 */
package app.database;

import java.awt.datatransfer.DataFlavor;

import common.synth.SynthObject;
import common.synth.EntryCollection;

public class MasterList extends EntryCollection
{
	private static DataFlavor flavor = new DataFlavor(MasterList.class, "SY Master Database Entry Collection");

	public MasterList(SynthObject parent)
	{
		super(parent, 0, "MASTERS");
		flavors[0] = flavor;
		// initialize runs last so it can set the name after the base setup. maxNameLength becomes
		// 7, the length of "Masters".
		initialize();
	}

	@Override
	public Object clone()
	{
		MasterList copy = new MasterList(parent);
		copyInto(copy);
		return copy;
	}

	@Override
	public final String getDescription()
	{
		return name;
	}

	public final MasterEntry getMaster(int namePatch)
	{
		return (MasterEntry)super.getItem(namePatch);
	}
	
	@Override
	public final void initialize()
	{
		super.initialize();

		name = "Masters";
		maxNameLength = name.length();
	}
	
	@Override
	public final boolean isSupported() 
	{
		return true;
	}

	public final MasterEntry findMaster(int namePatch)
	{
		// Same lookup as getMaster; an item that is not a MasterEntry makes the cast throw
		// ClassCastException.
		return ((MasterEntry)getItem(namePatch)); 
	}

	@Override
	public final common.synth.library.LibraryEntry createItem(int id, String name, String category, int refCount, int bank, int program, int transmitMode, int receiveMode, String channelName, int midiPort, boolean isPressed)
	{
		return new MasterEntry(id, name, category, refCount, bank, program, null, receiveMode, transmitMode, channelName, midiPort, isPressed);
	}
}
