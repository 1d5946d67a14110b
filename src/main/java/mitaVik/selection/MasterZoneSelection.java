package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * <p>
 * Holds the master zones selected in the <b>JTree</b>.
 * </p>
 * 
 */
public class MasterZoneSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(MasterZoneSelection.class, "Master Zone Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first.
	 */
	public MasterZoneSelection()
	{
		super("Master Zone");
		paperFlavors[0] = flavor;
	}

	public MasterZoneSelection(TreePath[] paths)
	{
		super("Master Zone", paths);
		paperFlavors[0] = flavor;
	}
	

}
