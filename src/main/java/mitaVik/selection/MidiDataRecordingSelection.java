package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

/**
 * 
 * Holds the MIDI data recordings selected in the <b>JTree</b>.
 * 
 */
public class MidiDataRecordingSelection extends SampleEvent
{
	/**
	 * The data flavor identifying this selection in data transfers.
	 */
	public static final DataFlavor flavor = new DataFlavor(MidiDataRecordingSelection.class, "SY MIDI Data Recording Selection");

	/**
	 * Each constructor sets paperFlavors[0] after super(), because Java runs the superclass
	 * constructor first and the slot can only be replaced afterwards.
	 */
	public MidiDataRecordingSelection()
	{
		super("MIDI Data Recording");
		paperFlavors[0] = flavor;
	}

	public MidiDataRecordingSelection(TreePath[] paths)
	{
		super("MIDI Data Recording", paths);
		paperFlavors[0] = flavor;
	}

	/**
	 * Creates a <tt>MidiDataRecordingSelection</tt> of the entries at the given indexes of the open data file.
	 * 
	 * @param synth the currently open data file
	 * @param indexes the selected indexes
	 */
	public MidiDataRecordingSelection(SynthDataFile synth, int[] indexes)
	{
		// synth must be non-null, since its list is read before the superclass constructor runs.
		super("MIDI Data Recording", synth.getDataList(), indexes);
		paperFlavors[0] = flavor;
	}
}
