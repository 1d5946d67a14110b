package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the drum elements selected in the <b>JTree</b>.
 * 
 */
public class DrumElementSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(DrumElementSelection.class, "SY Drum Element Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first.
	 */
	public DrumElementSelection()
	{
		super("Drum Element");
		paperFlavors[0] = flavor;
	}

	public DrumElementSelection(TreePath[] paths)
	{
		super("Drum Element", paths);
		paperFlavors[0] = flavor;
	}
}
