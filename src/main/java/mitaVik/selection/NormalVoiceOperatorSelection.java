package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * 
 * Holds the normal voice operators selected in the <b>JTree</b>.
 * 
 */
public class NormalVoiceOperatorSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(NormalVoiceOperatorSelection.class,
		"SY Normal Voice Operator Selection");

	/**
	 * This is the only constructor, so every instance is built from JTree paths. Slot 0 is set
	 * after super().
	 */
	public NormalVoiceOperatorSelection(TreePath[] paths)
	{
		super("Operator", paths);
		paperFlavors[0] = flavor;
	}

}
