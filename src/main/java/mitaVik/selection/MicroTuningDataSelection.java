package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the micro tuning data selected in the <b>JTree</b>.
 * 
 */
public class MicroTuningDataSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(MicroTuningDataSelection.class, "SY Micro Tuning Data Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public MicroTuningDataSelection()
	{
		super("Micro Tuning Data");
		paperFlavors[0] = flavor;
	}

	public MicroTuningDataSelection(TreePath[] paths)
	{
		super("Micro Tuning Data", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>MicroTuningDataSelection</tt> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public MicroTuningDataSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Micro Tuning Data", synth.getMicroTunings(), indexes);
		paperFlavors[0] = flavor;
	}
}
