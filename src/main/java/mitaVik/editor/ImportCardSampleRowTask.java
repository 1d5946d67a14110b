/*
 * Imports one or more chosen WAV files into card samples, one file per sample. When the event's
 * node is a CardSample, the files go into it and the samples after it. When the node is a
 * CardWave, new samples are first appended to it as an edit and its keymap is remapped, and the
 * files then fill those new samples. Each import steps on to the next sample with getNext.
 */
package mitaVik.editor;

import java.io.File;

import javax.swing.JOptionPane;

import common.FileType;
import common.synth.SampleEvent;
import app.edit.CardSampleAddEdit;
import app.edit.CardWaveKeymapEdit;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.TrackPaster;

final class ImportCardSampleRowTask implements Runnable {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------

	private SampleEvent job;
	private ImportCardSampleRowAction owner;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------
	
	ImportCardSampleRowTask(ImportCardSampleRowAction owner, SampleEvent job) {
		this.owner = owner;		
		this.job = job;
	}

	//-----------------------------------------------------
	//  public methods
	//-----------------------------------------------------
	
	@Override
	public final void run() {
		
		SyFileChooser fileChooser = new SyFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		// Returns at once when the chooser is cancelled, so nothing is changed.
		if (!fileChooser.choose(owner.table.window, "Open File", owner.table.synth.getFile().getParentFile(),
															null, FileType.WAV, "SampleImport")) return;
		File[] files = fileChooser.getSelectedFiles();

		CardSample sample = null;
		if (job.getNode() instanceof CardSample) {
			sample = (CardSample)job.getNode();
		}
		else if (job.getNode() instanceof CardWave) {

			// the added samples follow the existing children
			int first = job.getNode().getChildCount();
			CardWave e;
			if (job.getNode() instanceof CardWave) {
				e = (CardWave)job.getNode();
			}
			else {
				e = (CardWave)job.getNode().getParent();
			}
			// With 3 existing children and 2 files, first is 3 and last is 5, the index range the
			// keymap remap receives.
			int last = job.getNode().getChildCount() + files.length;
			owner.execute(new CardSampleAddEdit(e, files.length));
			byte[] keymap = TrackPaster.remapStepIndices(e, first, last);
			owner.execute(new CardWaveKeymapEdit(e, keymap));
			
			// The child at index first is the first sample added by the edit above.
			sample = (CardSample)job.getNode().getChild(first);			
		}
		for (int i = 0; i < files.length; i++) {
			SamplePaster.importAudioFile(files[i], sample, owner.editSupport);
			sample = (CardSample)sample.getNext();
			// Running out of samples after the last file is normal; only an earlier end shows the
			// error and skips the remaining files.
			if (sample == null) {
				if (i < files.length - 1)
					JOptionPane.showMessageDialog(owner.table.window, 
						"Not all Sample files could be imported", "sy.factory",
						JOptionPane.ERROR_MESSAGE);
				break;
			}
		}
	}	
}
