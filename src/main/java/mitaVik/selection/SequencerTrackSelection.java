package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * <p>
 * Holds the sequencer tracks selected in the <b>JTree</b>.
 * </p>
 */
public class SequencerTrackSelection extends SampleEvent
{
	/**
	 * <p>
	 * The data flavor identifying this selection in data transfers.
	 * </p>
	 */
	public static final DataFlavor flavor = new DataFlavor(SequencerTrackSelection.class,
		"SY Sequencer Track Selection");

	/**
	 * Creates an empty <tt>SequencerTrackSelection</tt>.
	 */
	public SequencerTrackSelection()
	{
		// Slot 0 of paperFlavors is set after super() returns, replacing whatever the superclass
		// left there. Both constructors do this so both forms expose the same flavor.
		super("Sequencer Track");

		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>SequencerTrackSelection</tt> from the selected tree paths.
	 * 
	 * @param paths the paths selected in the <tt>JTree</tt>
	 */
	public SequencerTrackSelection(TreePath[] paths)
	{
		super("Sequencer Track", paths);

		paperFlavors[0] = flavor;
	}
}
