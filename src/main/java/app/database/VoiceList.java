package app.database;

import java.awt.datatransfer.DataFlavor;

import common.synth.SynthObject;
import common.synth.EntryCollection;

/**
 * Purpose: A collection of voice database entries.<br>
 */
public class VoiceList extends EntryCollection
{
	/**
	 * One flavor is shared by all lists and set into slot 0 before initialize runs.
	 */
	private static DataFlavor flavor = new DataFlavor(VoiceList.class, "SY Voice Database Entry Collection");

	public VoiceList(SynthObject parent)
	{
		super(parent, 0, "VOICES");
		flavors[0] = flavor;
		initialize();
	}

	@Override
	public Object clone()
	{
		// Same parent, then copyInto fills the copy.
		VoiceList copy = new VoiceList(parent);
		copyInto(copy);
		return copy;
	}

	@Override
	public final String getDescription() 
	{
		return name;
	}

	/**
	 * Return a particular VoiceEntry.
	 * @param memoryNumber The key of the voice in the list.
	 * @return The desired VoiceEntry.
	 */
	public final VoiceEntry getVoice(int memoryNumber)
	{
		return (VoiceEntry)super.getItem(memoryNumber);
	}
	
	@Override
	public final void initialize()
	{
		super.initialize();
		// Title and its length are set together; keep them in step.
		name = "Voices";
		maxNameLength = name.length();
	}
	
	@Override
	public final boolean isSupported() 
	{
		return true;
	}

	/**
	 * Find the voice with the provided ID.
	 * @param voiceId The id of the specific VoiceEntry to find.
	 * @return The specific voice.
	 */
	public final VoiceEntry findVoice(int voiceId)
	{
		// Same lookup as getVoice.
		return ((VoiceEntry)getItem(voiceId)); 
	}

	@Override
	public final common.synth.library.LibraryEntry createItem(int id, String name, String category, int refCount, int bank, int program, int transmitMode, int receiveMode, String channelName, int midiPort, boolean isPressed)
	{
		// Built without voice data; only the listing fields are set.
		return new VoiceEntry(
				id, name, category, refCount, bank, program, null, transmitMode, receiveMode, channelName, midiPort, isPressed);
	}
}
