package mitaVik.editor;

import java.awt.Color;

import javax.swing.JTable;

/** Table of the Wave's sample parameters. */

final class SampleTable
	extends JTable {
	
	/** Constructor. */
	
	public SampleTable(
		final WaveEditDialog	dialog,
		final ParameterTableModel	model) {
		
		// Uses the same model the dialog keeps as sampleModel, so its refreshes reach this table.
		super(model);
		
		editor = dialog;
		setGridColor(Color.GRAY);
	}
	
	/** Dialog we're attached to. */
	
	private WaveEditDialog editor;
}
