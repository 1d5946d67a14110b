package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import synth.wave.WaveCollection;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the waves selected in the <b>JTree</b> or taken from a wave collection.
 * 
 */
public class WaveSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(WaveSelection.class, "SY Wave Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first. Without this, slot 0 keeps whatever the superclass put there.
	 */
	public WaveSelection()
	{
		super("Wave");
		paperFlavors[0] = flavor;
	}

	public WaveSelection(WaveCollection mol)
	{
		super(mol, "Wave");
		paperFlavors[0] = flavor;
	}

	public WaveSelection(TreePath[] paths)
	{
		super("Wave", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>WaveSelection</tt> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public WaveSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("Wave", synth.getWaves(), indexes);
		paperFlavors[0] = flavor;
	}
}
