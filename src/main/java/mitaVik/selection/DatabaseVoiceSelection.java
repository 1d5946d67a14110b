/*
 * Labels a DatabaseSelection "Voice" with its own DataFlavor and adds checks and splits over
 * VoiceEntry items. excludeIndexes and selectIndexes each return a new selection of single-layer
 * or multi-layer entries. Each also stores, on this object, an index map that the two getters
 * return. Each call replaces its map, so a getter gives null until its split has run.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import common.synth.SynthObject;
import app.voice.VoiceBase;
import app.database.SyLibrary;
import app.database.VoiceEntry;

/**
 * <p>
 * Holds the voice entries selected in the database.
 * </p>
 * 
 */
public class DatabaseVoiceSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseVoiceSelection.class, "SY Database Voice Selection");

	private int [] matchingIndexes;
	private int [] filteredIndexes;

	public DatabaseVoiceSelection()     { super("Voice");        paperFlavors[0] = flavor; }
	public DatabaseVoiceSelection(TreePath[] paths) { super("Voice", paths);  paperFlavors[0] = flavor;  }

	public DatabaseVoiceSelection(SyLibrary sys, int[] ndx)
	{
		super("Voice",  sys.getVoices(), ndx); paperFlavors[0] = flavor;
	}

	/**
	 * Every item must be a VoiceEntry. The test reads the wrapped VoiceBase, and an empty selection
	 * returns false.
	 */
	public final boolean anyFlagged  ()
	{
		VoiceBase cur;
		for (SynthObject nxt : items) { if ((cur = ((VoiceEntry)nxt).getVoice()).isMultiLayer()) return true; }
		return false;
	}

	/**
	 * Casts each item to VoiceEntry, returning true at the first whose isSy99() holds and false
	 * when the selection is empty.
	 */
	public final boolean anyAvailable ()
	{
		VoiceEntry cur;
		for (SynthObject nxt : items) { if ((cur = (VoiceEntry) nxt).isSy99()) return true; }
		return false;
	}

	/**
	 * Same scan, testing isSy77().
	 */
	public final boolean anyMarked ()
	{
		VoiceEntry cur;
		for (SynthObject nxt : items) { if ((cur = (VoiceEntry) nxt).isSy77()) return true; }
		return false;
	}

	/**
	 * The map is sized only by sourceIds.length, so each kept voice's getIndex() must be below it
	 * or the write throws ArrayIndexOutOfBoundsException.
	 */
	public final DatabaseVoiceSelection excludeIndexes(int[] sourceIds)
	{
		VoiceBase voice; SynthObject tmp;
		DatabaseVoiceSelection dvs = new DatabaseVoiceSelection();

		dvs.setLibrary(library);
		filteredIndexes = newIndexArray(sourceIds);

		for (SynthObject it: items) // keep entries whose voice is single-layer; the index map uses the voice
		{
			voice = ((VoiceEntry)(tmp = it)).getVoice();
			if (!(voice.isMultiLayer()))
			{
				dvs.add(tmp);
				filteredIndexes[voice.getIndex()] = dvs.indexOf(voice.getSlot());
			}
		}
		return (dvs);
	}

	/**
	 * With sourceIds of length 4 and one multi-layer voice whose getIndex() is 2, the map starts
	 * as four -1 values and only entry 2 takes out.indexOf(voice.getSlot()).
	 */
	public final DatabaseVoiceSelection selectIndexes(int[] sourceIds)
	{
		SynthObject tmp; VoiceBase voice;
		DatabaseVoiceSelection  out = new DatabaseVoiceSelection();
		out.setLibrary(library);
		matchingIndexes = newIndexArray(sourceIds);

		for (SynthObject it: items) // keep entries whose voice is multi-layer; the index map uses the voice
		{
			voice = ((VoiceEntry)(tmp = it)).getVoice();
			if (voice.isMultiLayer())
			{
				out.add(tmp);
				matchingIndexes[voice.getIndex()] = out.indexOf(voice.getSlot());
			}
		}
		return (out);
	}

	public final int [] getFilteredIndexes() { return(filteredIndexes);}
	public final int [] getMatchingIndexes() { return(matchingIndexes);}

	/**
	 * Reads only the length of sourceIds; its values are ignored.
	 */
	private static int[] newIndexArray(int[] sourceIds)
	{
		int [] out = new int[sourceIds.length];
		for (int i=0; i<out.length; i++) out[i] = -1;
		return out;
	}
}
