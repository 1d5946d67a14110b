package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the multis selected in the <b>JTree</b>.
 * 
 */
public class MultiSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(MultiSelection.class, "SY Multi Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public MultiSelection()
	{
		super("Multi");
		paperFlavors[0] = flavor;
	}

	public MultiSelection(TreePath[] paths)
	{
		super("Multi", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>MultiSelection</tt> of the multis at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public MultiSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Multi", synth.getMultis(), indexes);
		paperFlavors[0] = flavor;
	}
}
