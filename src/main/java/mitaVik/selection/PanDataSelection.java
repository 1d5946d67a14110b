package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import synth.pandata.PanDataCollection;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the pan data selected in the <b>JTree</b> or taken from a pan data collection.
 * 
 */
public class PanDataSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(PanDataSelection.class, "SY Pan Data Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public PanDataSelection() { super("Pan Data"); paperFlavors[0] = flavor; }

	public PanDataSelection(PanDataCollection pad) { super(pad, "Pan Data"); paperFlavors[0] = flavor; }


	public PanDataSelection(TreePath[] paths) { super("Pan Data", paths); paperFlavors[0] = flavor; }


	/**
	 * Creates a <tt>PanDataSelection</tt> of the pan data at the given indexes of the open data file.
	 *
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public PanDataSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Pan Data", synth.getPans(), indexes); paperFlavors[0] = flavor;
	}
}
