package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * <p>
 * Holds the masters selected in the <b>JTree</b>.
 * </p>
 * 
 */
public class MasterSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(MasterSelection.class, "SY Master Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public MasterSelection()
	{
		super("Master");
		paperFlavors[0] = flavor;
	}

	public MasterSelection(TreePath[] paths)
	{
		super("Master", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>MasterSelection</tt> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public MasterSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Master", synth.getMasters(), indexes);
		paperFlavors[0] = flavor;
	}
}
