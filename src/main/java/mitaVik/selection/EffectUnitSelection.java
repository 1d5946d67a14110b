package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the effect units selected in the <b>JTree</b>.
 * 
 */
public class EffectUnitSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(EffectUnitSelection.class, "SY Effect Unit Selection");

	/**
	 * Both constructors set paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first.
	 */
	public EffectUnitSelection()
	{
		super("Effect Unit");
		paperFlavors[0] = flavor;
	}

	public EffectUnitSelection(TreePath[] paths)
	{
		super("Effect Unit", paths);
		paperFlavors[0] = flavor;
	}
}
