package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.synth.midi.PlaybackMode;
import common.undo.CardEdit;
import sysex.SampleTransfer;

/** Action handler for editing a sample of the Wave. */

final class EditWaveSampleAction extends AbstractAction {

	/**
	 * Constructor.
	 * 
	 * @param editor   Dialog we're attached to.
	 */
	
	EditWaveSampleAction(WaveEditDialog editor) {
		
		super();
		this.editor	= editor;
	}

	/** If sample edit is not cancelled, apply it and add it to the undo group; then restart playback. */
	
	@Override
	public final void actionPerformed(
		final ActionEvent e) {
		
		// Stops MIDI listening while the modal sample editor is open.
		editor.playbackActive = false;
		
		// The action command carries the row index as text.
		int index = Integer.valueOf(e.getActionCommand());
		var testWave = editor.wave.getSample(index);
		
		var sampleDlg = new SampleEditorDialog(editor.owner, testWave);
		sampleDlg.setVisible(true);

		if (!sampleDlg.wasCancelled()) {
			
			var edit = sampleDlg.getResult();
			var undo = new CardEdit(edit, testWave);
			// redo applies the edit now; the undo group only records it.
			undo.redo();
			editor.undoManager.addEdit(undo);
		}
		
		// Gives the old PlaybackTask, polling every 50 ms, time to close its port before a new
		// task opens it.
		SampleTransfer.pause(100);
		
		editor.playbackActive = true;
		editor.startPlayback(PlaybackMode.PRIMARY);
		editor.sampleModel.fireTableDataChanged();
	}
	
	/** Dialog we're attached to. */
	
	private WaveEditDialog editor;
}
