package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the voices selected in the <b>JTree</b> or taken from a voice collection.
 * 
 */
public class VoiceSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(VoiceSelection.class, "SY Voice Selection");

	/**
	 * Set by selectIndexes. It is null until that method first runs, and each call replaces it.
	 */
	private int[] matchingIndexes;

	/**
	 * Set by excludeIndexes. It is null until that method first runs, and each call replaces it.
	 */
	private int[] filteredIndexes;

	public VoiceSelection()
	{
		super("Voice");
		paperFlavors[0] = flavor;
	}

	public VoiceSelection(VoiceCollection vol)
	{
		super(vol, "Voice");
		paperFlavors[0] = flavor;
	}

	public VoiceSelection(TreePath[] paths)
	{
		super("Voice", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <b>VoiceSelection</b> of the voices at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public VoiceSelection(SynthDataFile synth, int[] indexes)
	{
		super("Voice", synth.getVoices(), indexes);
		paperFlavors[0] = flavor;
	}

	/**
	 * Looks for any multi-layer voices and returns true if any are found.
	 * 
	 * @return <b>boolean</b> <tt>true</tt>: if any multi-layer voices are found in the selection
	 */
	public final boolean anyFlagged()
	{
		// Every item must be a VoiceBase, or the cast throws ClassCastException. An empty selection
		// returns false.
		VoiceBase tmp;
		for (SynthObject it : items)
		{
			tmp = (VoiceBase) it;
			if (tmp.isMultiLayer()) return true;
		}
		return false;
	}

	/**
	 * Returns a new <b>VoiceSelection</b> holding only the voices that are not multi-layer. For each kept voice, the
	 * array returned by {@link #getFilteredIndexes()} maps its index to its position in the new selection; all other
	 * entries are -1.
	 * 
	 * @param indexes array whose length sizes the index map
	 * @return the new selection
	 */
	public final VoiceSelection excludeIndexes(int[] indexes)
	{
		VoiceBase voice;
		SynthObject named;
		VoiceSelection tmp;
		tmp = new VoiceSelection();
		tmp.setLibrary(library);
		// The map is stored on this selection, not on the returned one. Its size comes only from
		// indexes.length. Each kept voice's getIndex() must be below that, or the write throws
		// ArrayIndexOutOfBoundsException.
		filteredIndexes = newIndexArray(indexes);
		for (SynthObject it : items)
		{
			voice = (VoiceBase) (named = it);
			if (!(voice.isMultiLayer()))
			{
				tmp.add(named);
				// The lookup happens after add, so the voice just appended is found in tmp.
				filteredIndexes[named.getIndex()] = tmp.indexOf(named.getIndex());
			}
		}
		return (tmp);
	}

	/**
	 * Returns a new <b>VoiceSelection</b> holding only the multi-layer voices. For each kept voice, the array returned
	 * by {@link #getMatchingIndexes()} maps its index to its position in the new selection; all other entries are -1.
	 * 
	 * @param indexes array whose length sizes the index map
	 * @return the new selection
	 */
	public final VoiceSelection selectIndexes(int[] indexes)
	{
		SynthObject named;
		VoiceSelection tmp;
		VoiceBase voice;
		tmp = new VoiceSelection();
		tmp.setLibrary(library);
		matchingIndexes = newIndexArray(indexes);
		for (SynthObject it : items)
		{
			voice = (VoiceBase) (named = it);
			if (voice.isMultiLayer())
			{
				tmp.add(named);
				matchingIndexes[named.getIndex()] = tmp.indexOf(named.getIndex());
			}
		}
		return (tmp);
	}

	public final int[] getFilteredIndexes()
	{
		return filteredIndexes;
	}

	public final int[] getMatchingIndexes()
	{
		return matchingIndexes;
	}

	private static int[] newIndexArray(int[] sourceIndexes)
	{
		// Only the argument's length is read. A length-3 source gives [-1, -1, -1], and entries
		// for indexes nothing was kept for stay -1.
		int[] out = new int[sourceIndexes.length];
		for (int i = 0; i < out.length; i++)
			out[i] = -1;
		return out;
	}
}
