/*
 * Pastes transferred data onto the selected row of an object table as a background task.
 * doInBackground reads the table model's current type, takes the item at the selected row from the
 * matching list of the synth data file, and passes it to that type's paste helper with the paste
 * position, the transferable and the table's undo support. onFinished stops the drag feedback and
 * repaints the table.
 */
package mitaVik.editor;

import common.Application;
import common.BackgroundTask;
import common.DragFeedback;
import common.synth.SynthTableType;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.PanningTransfer;
import mitaVik.paste.PasteDispatch;
import mitaVik.paste.PasteHandler;
import mitaVik.paste.PasteHandler3;
import mitaVik.paste.PasteOperations;
import mitaVik.paste.SampleUtils;
import mitaVik.paste.SequencePaste;
import mitaVik.paste.TrackPaster;
import mitaVik.paste.VoiceTransfer;
import app.synth.card.CardWave;
import sysex.master.MasterPart;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import sample.Sample;
import app.sequencer.Song;
import app.voice.VoiceBase;
import synth.wave.IntWave;

import java.awt.datatransfer.Transferable;

final class PasteRowAction extends BackgroundTask {

	/**
	 * Paste position handed to every helper, taken from the constructor's pos argument; it is
	 * separate from the selected row.
	 */
	private int index;
	private Transferable transferable;
	private ObjectTable table;

	/**
	 * app goes to BackgroundTask; the table supplies the file, the window, the selection and the
	 * undo support used by doInBackground.
	 */
	PasteRowAction(ObjectTable table, Application app, int pos, Transferable transferable) {
		super(app);
		
		this.table = table;
		index = pos;
		this.transferable = transferable;
	}
	

	/**
	 * Each branch repeats the type test on the model; SEQUENCE_TABLE, and any type not tested,
	 * falls to the final else and is pasted as a song.
	 */
	@Override
	public final void doInBackground() {

		// In every branch, when no row is selected (-1) the method returns before pasting and
		// before the refresh.
		int selectedRow = table.getSelectedRow();

		// The model is cast to SynthTableModel on every test, so a model of another class fails
		// here with ClassCastException.
		if (((SynthTableModel) table.model).getTableType() == SynthTableType.VOICE_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			// The selected row number is used directly as the index into the file's voice list;
			// the other branches index their lists the same way.
			VoiceBase voice = table.synth.getVoices().getVoice(selectedRow);

			VoiceTransfer.pasteTransferable(table.window, table.synth, index, transferable, voice, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.MULTI_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			MultiPatch multi = table.synth.getMultis().getMulti(selectedRow);

			PasteHandler.pasteCell(table.window, table.synth, index, transferable, multi, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.MASTER_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			MasterPart master = table.synth.getMasters().getPart(selectedRow);

			PasteOperations.pasteElement(table.window, table.synth, index, transferable, master, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.WAVE_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			IntWave wave = table.synth.getWaves().getWave(selectedRow);

			PasteHandler3.pasteTransferable(table.window, table.synth, index, transferable, wave, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			CardWave card = table.synth.getWaveList().getCard(selectedRow);

			TrackPaster.pasteTracks(table.window, table.synth, index, transferable, card, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			Sample sample = table.synth.getSampleList().getSample(selectedRow);

			SampleUtils.pasteTransferable(table.window, table.synth, index, transferable, sample, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.PAN_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			PanData pan = table.synth.getPans().getPanData(selectedRow);

			PanningTransfer.paste(table.window, table.synth, index, transferable, pan, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {

			if (selectedRow == -1) {
				return;
			}

			MicrotuningData micro = table.synth.getMicroTunings().getMicrotuning(selectedRow);

			MicroTuningPaste.pasteElement(table.window, table.synth, index, transferable, micro, table.undoSupport);
		}
		else if (((SynthTableModel) table.model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
		
			if (selectedRow == -1) {
				return;
			}
			
			MdrData data = table.synth.getDataList().getRecording(selectedRow);
			
			PasteDispatch.pasteElement(table.window, table.synth, index, transferable, data, table.undoSupport);
		}
		else {
			if (selectedRow == -1) {
				return;
			}

			// The selected row picks a sequencer slot.
			Song song = table.synth.getSequencer().getSlot(selectedRow);
			
			// Unlike every other helper here, this one is given no window.
			SequencePaste.paste(table.synth, index, transferable, song, table.undoSupport);
		}

		// After a paste, the file's tables are refreshed.
		table.synth.refresh();
	}

	@Override
	public final void onFinished() {
		DragFeedback.stopDragging();
		DragFeedback.repaintDrag(table);
	}
}
