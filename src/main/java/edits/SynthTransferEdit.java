package edits;

import alveVio.AlveVio;
import alveVio.DxDataFile;

/**
 * Transfers the voices and performances of a DX data file into the primary synth, as
 * LibraryTransferEdit does, and keeps the synth itself in step: an undo, and a redo after it,
 * send the primary bank again. (The first redo is followed by the caller's own send.)
 */
public class SynthTransferEdit extends LibraryTransferEdit {

	/** Set once the edit has been undone. */
	private boolean undone;

	/**
	 * @param owner application the transfer is made in
	 * @param source file whose data is transferred
	 * @param target the primary synth
	 * @param transfer true when the source has voices or performances to transfer
	 * @param supplements true to transfer the voices' DX7II supplements too
	 */
	public SynthTransferEdit(AlveVio owner, DxDataFile source, DxDataFile target, boolean transfer,
			boolean supplements) {
		super(owner, source, target, transfer, supplements);
	}

	@Override
	public void redo() {
		super.redo();
		if (undone)
			owner.notifyPrimaryBank();
	}

	@Override
	public void undo() {
		super.undo();
		undone = true;
		owner.notifyPrimaryBank();
	}

}
