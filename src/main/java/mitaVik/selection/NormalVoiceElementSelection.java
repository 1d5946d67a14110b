package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the normal voice elements selected in the <b>JTree</b>.
 * 
 */
public class NormalVoiceElementSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(NormalVoiceElementSelection.class,
		"SY Normal Voice Element Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public NormalVoiceElementSelection()
	{
		super("Element");
		paperFlavors[0] = flavor;
	}

	public NormalVoiceElementSelection(TreePath[] paths)
	{
		super("Element", paths);
		paperFlavors[0] = flavor;
	}
}
