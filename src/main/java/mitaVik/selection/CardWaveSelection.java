package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the card waves selected in the <b>JTree</b>.
 * 
 */
public class CardWaveSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(CardWaveSelection.class, "SY Card Wave Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public CardWaveSelection()
	{
		super("Card Wave");
		paperFlavors[0] = flavor;
	}

	public CardWaveSelection(TreePath[] paths)
	{
		super("Card Wave", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <b>CardWaveSelection</b> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public CardWaveSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Card Wave", synth.getWaveList(), indexes);
		paperFlavors[0] = flavor;
	}
}
