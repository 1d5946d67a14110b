package mitaVik.editor;

import common.synth.SampleEvent;

import javax.swing.SwingUtilities;

/**
 * Menu action that hands the import of WAV files into samples to ImportSampleRowTask.
 */
final class ImportSampleRowAction extends TableAction {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------

	final ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------
	
	ImportSampleRowAction(ObjectTable table) {
		super(table, "import Sample");
		this.table = table;
	}
	
	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------
	
	@Override
	protected final void perform(SampleEvent evt) {
		
		// Queued on the event thread, so the file chooser opens after the current action event has
		// returned.
		SwingUtilities.invokeLater(new ImportSampleRowTask(this, evt));
	}
}
