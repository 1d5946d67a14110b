package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the sequencer patterns selected in the <b>JTree</b>.
 * 
 */
public class SequencerPatternSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(SequencerPatternSelection.class, "SY Sequencer Pattern Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot is replaced afterwards.
	 */
	public SequencerPatternSelection()
	{
		super("Sequencer Pattern");
		paperFlavors[0] = flavor;
	}

	public SequencerPatternSelection(TreePath[] paths)
	{
		super("Sequencer Pattern", paths);
		paperFlavors[0] = flavor;
	}
}
