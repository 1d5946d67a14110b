/*
 * Background half of writePatch. It applies a SynthTransferEdit from the given file into
 * AlveVio.primarySynth, sends the result to the PRIMARY port, records the edit for undo, and
 * refreshes the views when finished.
 */
package alveVio;

import common.BackgroundTask;
import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.midi.PlaybackMode;

import edits.SynthTransferEdit;

final class SynthEditTask extends BackgroundTask {
	private SynthFile synth;
	private AlveVio owner;

	SynthEditTask(AlveVio _parent, AlveVio application, SynthFile _synth) {
		super(application);
		owner = _parent;
		synth = _synth;
	}

	@Override
	public final void doInBackground() {
		DxDataFile dxVoice = (DxDataFile) synth;

		// Makes sure the target exists, because the field is read directly rather than through
		// getSynth.
		if (AlveVio.primarySynth == null) {
			AlveVio.initSynth();
		}

		boolean samplingDataError = dxVoice.hasVoices() | dxVoice.hasPerformances();

		boolean zoomWavePart = dxVoice.hasSupplements() & SynthSettings.transferSupplements;

		SynthTransferEdit tuningEdit = new SynthTransferEdit(owner, dxVoice, AlveVio.primarySynth, samplingDataError, zoomWavePart);

		tuningEdit.redo();
		AlveVio.primarySynth.send(owner, PlaybackMode.PRIMARY);
		// A transfer from the primary synth into itself is not recorded; only a different source
		// with a significant change gets an undo entry.
		if ((AlveVio.primarySynth != dxVoice) && (tuningEdit.isSignificant())) {
			owner.getUndoSupport().postEdit(tuningEdit);
		}
	}

	@Override
	public final void onFinished() {
		owner.refreshViews();
	}
}
