/*
 * Copies a synth file into the primary synth in the background through a LibraryTransferEdit and
 * posts the edit for undo only when it is significant; it sends nothing, and finishing does no
 * work.
 */
package alveVio;

import common.BackgroundTask;
import common.synth.SynthSettings;

import edits.LibraryTransferEdit;

final class LibraryEditTask extends BackgroundTask {
	private DxDataFile synth;
	private AlveVio owner;

	LibraryEditTask(AlveVio _parent, AlveVio application, DxDataFile voiceDefaults) {
		super(application);
		owner = _parent;
		synth = voiceDefaults;
	}

	@Override
	public final void doInBackground() {
		// Both flags use non-short-circuit operators. The second is true only when the source has
		// supplements and the transferSupplements setting is on.
		boolean samplingDataError = synth.hasVoices() | synth.hasPerformances();

		boolean zoomWavePart = synth.hasSupplements() & SynthSettings.transferSupplements;
		LibraryTransferEdit libraryEdit = new LibraryTransferEdit(owner, synth, AlveVio.getSynth(), samplingDataError, zoomWavePart);

		libraryEdit.redo();
		if (libraryEdit.isSignificant()) {
			owner.getUndoSupport().postEdit(libraryEdit);
		}
	}

	@Override
	public final void onFinished() {
	}
}
