/*
 * Imports chosen WAV files into consecutive samples of a sample table, one file per sample,
 * starting at the event's Sample and moving on with getNext.
 */
package mitaVik.editor;

import common.synth.SampleEvent;
import common.synth.SynthTableType;
import common.FileType;
import sample.Sample;
import mitaVik.paste.SampleUtils;

import java.io.File;

import javax.swing.JOptionPane;

final class ImportSampleRowTask implements Runnable {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------

	private SampleEvent job;
	private ImportSampleRowAction owner;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------
	
	ImportSampleRowTask(ImportSampleRowAction owner, SampleEvent job) {
		this.owner = owner;		
		this.job = job;
	}

	//-----------------------------------------------------
	//  public methods
	//-----------------------------------------------------
	
	@Override
	public final void run() {
		// Does nothing unless the table shows samples and the event's node is a Sample.
		if (((SynthTableModel)owner.table.getModel()).getTableType() == SynthTableType.SAMPLE_TABLE && job.getNode() instanceof Sample) {
			Sample e = (Sample)job.getNode();	    
			SyFileChooser fileChooser = new SyFileChooser();
			fileChooser.setMultiSelectionEnabled(true);
			// Cancelling the chooser returns before any sample is touched.
			if (!fileChooser.choose(owner.table.window, "Open File", owner.table.synth.getFile().getParentFile(),
																null, FileType.WAV, "SampleImport")) return;
			File[] files = fileChooser.getSelectedFiles();

			for (int i = 0; i < files.length; i++) {
				SampleUtils.importFile(files[i], e, owner.editSupport);
				e = (Sample)e.getNext();
				// A null next sample ends the import, and the error appears only when files
				// remain: with 3 files and 2 samples from the start, it appears after the second
				// file.
				if (e == null) {
					if (i < files.length - 1)
						JOptionPane.showMessageDialog(owner.table.window, 
								"Not all Sample files could be imported", "sy.factory",
								JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
		}
	}	
}
