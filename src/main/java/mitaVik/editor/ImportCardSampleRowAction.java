/*
 * Table action labelled import Card Sample whose perform queues an ImportCardSampleRowTask on the
 * Swing event thread with invokeLater.
 */
package mitaVik.editor;

import common.synth.SampleEvent;

import javax.swing.SwingUtilities;

final class ImportCardSampleRowAction extends TableAction {

	final ObjectTable table;

	ImportCardSampleRowAction(ObjectTable table) {
		super(table, "import Card Sample");
		this.table = table;
	}
	
	@Override
	protected final void perform(SampleEvent evt) {
		SwingUtilities.invokeLater(new ImportCardSampleRowTask(this, evt));
	}
}
