package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the samples selected in the <b>JTree</b>.
 * 
 */
public class SampleSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(SampleSelection.class, "SY Sample Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public SampleSelection()
	{
		super("Sample");
		paperFlavors[0] = flavor;
	}

	public SampleSelection(TreePath[] paths)
	{
		super("Sample", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>SampleSelection</tt> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public SampleSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Sample", synth.getSampleList(), indexes);
		paperFlavors[0] = flavor;
	}

}
