package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;

/**
 * <p>
 * Holds the sequencer time signatures selected in the <b>JTree</b>.
 * </p>
 */
public class SequencerTimeSignatureSelection extends SampleEvent
{
	/**
	 * <p>
	 * The data flavor identifying this selection in data transfers.
	 * </p>
	 */
	public static final DataFlavor flavor = new DataFlavor(SequencerTimeSignatureSelection.class,
		"SY Sequencer Time Signature Selection");

	/**
	 * Creates an empty <tt>SequencerTimeSignatureSelection</tt>.
	 */
	public SequencerTimeSignatureSelection()
	{
		// Java runs the superclass constructor first, so this class's flavor can only go into
		// paperFlavors[0] afterwards. Every constructor here must repeat the assignment.
		super("Sequencer Time Signature");

		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>SequencerTimeSignatureSelection</tt> from the selected tree paths.
	 * 
	 * @param paths the paths selected in the <tt>JTree</tt>
	 */
	public SequencerTimeSignatureSelection(TreePath[] paths)
	{
		super("Sequencer Time Signature", paths);

		paperFlavors[0] = flavor;
	}
}
