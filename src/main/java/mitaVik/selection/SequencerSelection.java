package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the sequencer entries selected in the <b>JTree</b>.
 * 
 */
public class SequencerSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(SequencerSelection.class, "SY Sequencer Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public SequencerSelection()
	{
		super("Sequencer");
		paperFlavors[0] = flavor;
	}

	public SequencerSelection(TreePath[] paths)
	{
		super("Sequencer", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>SequencerSelection</tt> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public SequencerSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Sequencer", synth.getSequencer(), indexes);
		paperFlavors[0] = flavor;
	}
}
