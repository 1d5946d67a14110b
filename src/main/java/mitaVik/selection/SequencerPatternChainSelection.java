package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the sequencer pattern chains selected in the <b>JTree</b>.
 * 
 */
public class SequencerPatternChainSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(SequencerPatternChainSelection.class, "SY Sequencer Pattern Chain Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and only then can slot 0 be replaced.
	 */
	public SequencerPatternChainSelection()
	{
		super("Sequencer Pattern Chain");
		paperFlavors[0] = flavor;
	}

	public SequencerPatternChainSelection(TreePath[] paths)
	{
		super("Sequencer Pattern Chain", paths);
		paperFlavors[0] = flavor;
	}

}
