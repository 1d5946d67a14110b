package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * <p>
 * Holds the multi parts selected in the <b>JTree</b>.
 * </p>
 * 
 */
public class MultiPartSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(MultiPartSelection.class, "Multi Part Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first.
	 */
	public MultiPartSelection()
	{
		super("Multi Part");
		paperFlavors[0] = flavor;
	}

	public MultiPartSelection(TreePath[] paths)
	{
		super("Multi Part", paths);
		paperFlavors[0] = flavor;
	}

}
