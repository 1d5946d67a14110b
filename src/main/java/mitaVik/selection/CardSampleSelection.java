package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the card samples selected in the <b>JTree</b>.
 * 
 */
public class CardSampleSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(CardSampleSelection.class, "SY Sample Selection");

	/**
	 * Creates a <tt>CardSampleSelection</tt> from the selected tree paths.
	 * 
	 * @param paths the paths selected in the <tt>JTree</tt>
	 */
	public CardSampleSelection(TreePath[] paths)
	{
		// This is the only constructor, so every instance is built from JTree paths. Slot 0 gets
		// this class's flavor after super() returns.
		super("Card Sample", paths);
		paperFlavors[0] = flavor;
	}
}
