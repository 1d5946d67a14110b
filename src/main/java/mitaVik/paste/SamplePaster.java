/*
 * Pastes, checks and imports card samples and card waves as undoable edits. Drag pastes register
 * the target with DragFeedback and fall back to mode 1 outside a drag. They collect edits in an
 * UndoGroup that is posted only if significant; mode 2 yields replace edits, any other mode plain
 * card edits. File imports load audio into a new sample and copy it onto a target slot, after
 * adding slots or waves and adjusting the keymap through TrackPaster.remapStepIndices. Edits are
 * applied with redo as they are added, so later steps see the slots earlier ones created.
 */
package mitaVik.paste;

import app.edit.CardSampleAddEdit;
import app.edit.CardWaveAddEdit;
import app.edit.CardWaveKeymapEdit;

import app.dump.AudioSampleFile;
import app.dump.ImportException;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;

import common.DragFeedback;
import common.ErrorLog;
import common.SynthWindow;
import common.synth.SynthObject;
import common.undo.CardEdit;
import common.undo.CardReplaceEdit;
import common.undo.EditCommand;
import common.undo.SetNameCommand;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;
import mitaVik.selection.CardSampleSelection;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

public final class SamplePaster extends PasteBase {

	private static boolean initialized = false;
	/**
	 * Rate conversion factor from the latest openAudioAsPcm call, shared by all callers. Read it
	 * through getStretchRatio right after opening the file it belongs to.
	 */
	private static double stretchRatio;

	public static void pasteSamples(
			SynthWindow win,
			SynthDataFile synth,
			int editMode,
			Transferable cont,
			CardSample target,
			UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(CardSample.SAMPLE_FLAVOR)) {
			CardSample source = (CardSample) DragFeedback.getTransferable();
			// Both branches ask confirmPaste first; if it declines, nothing is added to the group.
			if(PasteBase.confirmPaste(win, synth, source)) {
				
				addSampleMoveEdit(editMode, source, target, group);
			}
		}
		else if(cont.isDataFlavorSupported(CardSampleSelection.flavor)) {
			CardSampleSelection source = (CardSampleSelection) DragFeedback.getTransferable();
			if(PasteBase.confirmPaste(win, synth, source)) {
				EditCommand edit = null;
				switch(editMode) {

					case 2 :
						edit = new CardReplaceEdit(source, target);
						break;

					default :
						edit = new CardEdit(source, target);
				}

				edit.redo();
				group.addEdit(edit);
			}
		}
		
		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	public static boolean canPasteSample(SynthDataFile synth, SynthObject source, int editMode) {

		CardSampleSelection cont = (CardSampleSelection) DragFeedback.getTransferable();

		if(source instanceof CardSample) {
			// A sample target is checked against its sibling count. A wave target is refused only
			// when it is the parent of the dragged selection.
			return PasteBase.isDropAllowed(synth, cont, source, ((CardSample) source).getParent().getChildCount(), editMode);
		}
		else if(source instanceof CardWave) {
			if(source == cont.getParent()) return false;
			else return true;
		}

		return false;
	}

	public static boolean canDropSample(SynthDataFile synth, SynthObject target, int editMode) {

		// Within the dragging synth a sample cannot be dropped on itself, while from another synth
		// any sample slot is accepted. A whole wave accepts drops only in mode 1.
		if(target instanceof CardSample) {
			if(DragFeedback.isDragSource(synth)) {

				if(target == DragFeedback.getTransferable()) return false;
				else return true;
			}
			return true;
		}
		else if(target instanceof CardWave && editMode == 1)
			return true;
		return false;
	}

	private static void addSampleMoveEdit(int editMode, CardSample source, CardSample target, UndoGroup group) {

		EditCommand edit = null;
		switch(editMode) {
			
			case 2 :
				edit = new CardReplaceEdit(source, target);
				break;
			
			default :
				edit = new CardEdit(source, target);
		}

		edit.redo();
		group.addEdit(edit);
	}

	/**
	 * Scales the given rate by the note distance in semitones (when keytracking)
	 * and by the fine tuning in 1/1024 octave steps.
	 */
	public static double computePlaybackRate(double stretch, int noteEnd, int noteStart, double fine, boolean keytrack) {

		double deltaNote = 0.0;
		if(keytrack)
			deltaNote += noteEnd-noteStart;
		// Example: stretch 1.0, noteStart 60, noteEnd 72, keytrack on and fine 512 give 1.0 ×
		// 2^(12/12) × 2^(512/1024) ≈ 2.83. With keytrack off, the same call gives about 1.41.
		double centTuning = Math.pow(2.0, deltaNote/12.0);
		double tune = stretch*centTuning;
		double fineTuning = Math.pow(2.0, fine/1024.0);

		return tune*fineTuning;
	}


	public static byte[] readSampleBytes(CardSample sample) {
	
		return readSampleBytesRange(
			sample,
			sample.getLoopFlags(),
			sample.getLoopStart(),
			sample.getLoopEnd());
	}

	public static byte[] readSampleBytesRange(CardSample sample, int mode, int loopStart, int loopEnd) {
	
		InputStream stream = sample.openStream(mode, loopStart, loopEnd);
		byte[] data = null;
		try {
			// The buffer is sized from available(), so the result holds as many bytes as the
			// stream reports at that point. On failure the error is logged, and null is returned
			// if the buffer was never allocated. The stream is closed either way.
			data = new byte[stream.available()];
			stream.readNBytes(data, 0, data.length);
		} catch(Exception e) {
			ErrorLog.log("Application Error", e);
		} finally {
			try {
				stream.close();
			} catch(IOException e) {
				ErrorLog.log("Application Error", e);
			}
		}
		return data;
	}

	public static void pasteSliceEdit(int editModeDefault, CardSample start, CardWave target, UndoGroup group) {

		// add a sample slot and extend the keymap to it
		addEditAndRedo(group, new CardSampleAddEdit(target, 1));
		
		// Counted after the new slot exists, so the keymap grows from nextIndex to nextIndex+1
		// slots. For example, with 4 slots after the add, the last two entries become 3 and 2.
		int nextIndex = target.getChildCount();
		byte[] keymapBefore = TrackPaster.remapStepIndices(target, nextIndex, nextIndex+1);
		addEditAndRedo(group, new CardWaveKeymapEdit(target, keymapBefore));

		// then paste the sample into the new last slot
		addSampleMoveEdit(editModeDefault, start, target.getSample(target.getChildCount()-1), group);
	}

	/**
	 * Opens a sound file and converts it to mono, 16 bit, big endian,
	 * signed PCM at the card sample rate. Records the rate conversion
	 * factor for {@link #getStretchRatio()}.
	 */
	public static AudioInputStream openAudioAsPcm(File audioFile, int bitsPerSample) 
			throws IOException, UnsupportedAudioFileException {

		AudioInputStream in = AudioSystem.getAudioInputStream(audioFile);
		AudioFormat inF = in.getFormat();
		int targetChannels = 1;
		int targetBits = 16;
		float targetRate = CardSample.SAMPLE_RATE;

		AudioFormat.Encoding targetEnc = AudioFormat.Encoding.PCM_SIGNED;
		// Non-PCM input is first decoded, to unsigned PCM for 8-bit sources and signed otherwise.
		// Then channels, sample size with byte order, and rate are each converted only when they
		// differ, and a final step forces signed encoding.
		if(SampleUtils.isPcm(inF.getEncoding()) == false) {
			AudioFormat.Encoding pcmEnc = (inF.getSampleSizeInBits() == 8) ?
				AudioFormat.Encoding.PCM_UNSIGNED :
				AudioFormat.Encoding.PCM_SIGNED;
			in = SampleUtils.setEncoding(pcmEnc, in);
		}
		if(in.getFormat().getChannels() != targetChannels)
			in = SampleUtils.setChannels(targetChannels, in);
		if(in.getFormat().getSampleSizeInBits() != targetBits 
			|| in.getFormat().isBigEndian() == false)
			in = SampleUtils.setSampleSizeInBits(targetBits, true, in);
		
		if(SampleUtils.sameRate(in.getFormat().getSampleRate(), targetRate) == false) {
			// The factor is target rate over source rate: a file at twice the card rate gives 0.5,
			// and matching rates store 1.0.
			stretchRatio = targetRate / in.getFormat().getSampleRate();
			in = SampleUtils.setSampleRate(targetRate, in);
		}
		else {
			stretchRatio = 1.0;
		}
		// make sure the result is signed PCM
		if(in.getFormat().getEncoding().equals(targetEnc) == false) {
			in = SampleUtils.setEncoding(targetEnc, in);
		}
		return in;
	}

	public static CardSample importAudioFile(File f, CardSample target, UndoGroup group) {
		try {
			// The file is loaded into a new CardSample, which a CardEdit copies onto target inside
			// the group. The new sample is returned.
			CardSample Card = new CardSample(null, 0);
			if(AudioSampleFile.isAudioFile(f) == true) {
				AudioSampleFile input = new AudioSampleFile(f);
				input.loadSampleInto(Card);
				addEditAndRedo(group, new CardEdit(Card, target));
			}
			else {
				// Non-audio files and any load failure end in the catch: the error is logged and
				// shown in a dialog, and null is returned.
				throw new ImportException(f);
			}
			return Card;
		}
		catch(Exception exc) {
			ErrorLog.log("Application Error", exc);
			JOptionPane.showMessageDialog(
				null, "Error importing \""
				+f.getName()+"\"\n"+exc.getLocalizedMessage(),
				"sy.factory Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	public static double getStretchRatio() {
		return stretchRatio;
	}

	public static void importFilesToTrack(JComponent comp, File[] f, CardWaveCollection track, UndoGroup group) {
		
		// Only the first entry is tested. A directory there is replaced by its .wav files and
		// imported recursively, and the other entries of f are ignored.
		if(f[0].isDirectory()) {
			
			File[] blg = f[0].listFiles(new WavFilenameFilter());
			importFilesToTrack(comp, blg, track, group);
		}
		else {
			int index = track.getChildCount();
			// One wave is appended for every entry of f up front, so entries that are not regular
			// files leave their wave empty and unnamed.
			addEditAndRedo(group, new CardWaveAddEdit(track, f.length));
				
			CardWave newTrack = null;
			for(int i=0; i<f.length; i++) {
				File file = f[i];
				if(file.isFile()) {
					newTrack = track.getCard(index+i);
					addEditAndRedo(group, new CardSampleAddEdit(newTrack, 1));
					CardSample dop = newTrack.getSample(0);
					importAudioFile(file, dop, group);
					// the wave is named after the file, without extension, at most 8 characters
					String fn = file.getName();
					// For example, "kick_drum_01.wav" becomes "kick_dru".
					if(fn.lastIndexOf('.') != -1)
						fn = fn.substring(0, fn.lastIndexOf('.'));
					if(fn.length() > 8)
						fn = fn.substring(0, 8);
					addEditAndRedo(group, new SetNameCommand(newTrack, fn));
				}
			}
		}
	}

	public static void importFilesToSlice(SynthWindow window, File[] f, CardWave target, UndoGroup group) {

		// New slots go after the existing ones. With 2 slots and 3 files, slots 2 to 4 are added
		// and the keymap is remapped from 2 to 5 slots before importing starts at slot 2.
		int index = target.getChildCount(), startIndex = index;
		int endIndex = index+f.length;
		
		addEditAndRedo(group, new CardSampleAddEdit(target, f.length));
		byte[] keymap = TrackPaster.remapStepIndices(target, startIndex, endIndex);
		addEditAndRedo(group, new CardWaveKeymapEdit(target, keymap));

		CardSample first = (CardSample) target.getChild(index);
		importFilesSequentially(window, f, first, group);
	}

	public static void importFilesSequentially(JComponent comp, File[] f, CardSample start, UndoGroup group) {

		CardSample acc = start;
		for(int i=0; i<f.length; i++) {
			importAudioFile(f[i], acc, group);
			acc = (CardSample) acc.getNext();
			// Files fill consecutive samples along getNext. If the chain ends before the last
			// file, a dialog reports it and the remaining files are skipped.
			if(acc == null && i < f.length-1) {
				JOptionPane.showMessageDialog(comp,
					"Not all Sample files could be imported", "sy.factory",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	private static void addEditAndRedo(UndoGroup group, EditCommand edit) {
		// redo runs before the edit joins the group, so the next step already sees the added slots
		// or waves.
		edit.redo();
		group.addEdit(edit);
	}
}
