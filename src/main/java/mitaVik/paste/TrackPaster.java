/*
 * Pastes card waves, wave selections, database entries and card samples onto a card wave or the
 * card wave list, and decides whether such drops are allowed. Both paste methods register the
 * target with DragFeedback, fall back to mode 1 outside a drag, and post their UndoGroup only if
 * it is significant. To append a wave or slice, the code first adds and applies an empty slot,
 * then pastes into it. remapStepIndices adjusts a wave's keymap whenever its slot count changes.
 */
package mitaVik.paste;

import app.edit.CardWaveAddEdit;

import common.DragFeedback;
import common.SynthWindow;
import common.synth.SynthObject;

import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;
import app.database.CardWaveEntry;
import app.database.ElementPaste;
import app.synth.card.CardSample;

import common.undo.EditCommand;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;
import mitaVik.selection.CardWaveSelection;
import mitaVik.selection.DatabaseCardWaveSelection;
import mitaVik.selection.CardSampleSelection;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

public final class TrackPaster extends PasteBase {
	

	public static void pasteTracks(
			SynthWindow win,
			SynthDataFile synth,
			int editMode,
			Transferable cont,
			CardWave target,
			UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(CardWave.flavor)) {
			CardWave source = (CardWave) DragFeedback.getTransferable();
			// Wave and selection drops are confirmed against the file's wave list before
			// PasteBase.paste; database entries go through ElementPaste instead.
			if(PasteBase.confirmPaste(win, synth.getWaveList(), source)) {

				PasteBase.paste(editMode, source, target, group);
			}
		}
		else if(cont.isDataFlavorSupported(CardWaveSelection.flavor)) {
			CardWaveSelection source = (CardWaveSelection) DragFeedback.getTransferable();
			if(PasteBase.confirmPaste(win, synth.getWaveList(), source)) {

				PasteBase.paste(editMode, source, target, group);
			}
		}
		else if(cont.isDataFlavorSupported(CardWaveEntry.FLAVOR)) {
			CardWaveEntry source = (CardWaveEntry) DragFeedback.getTransferable();
			if(PasteBase.confirmPaste(win, synth.getWaveList(), source))
				ElementPaste.paste(editMode, source, target, group);
		}
		else if(cont.isDataFlavorSupported(DatabaseCardWaveSelection.flavor)) {
			DatabaseCardWaveSelection source = (DatabaseCardWaveSelection) DragFeedback.getTransferable();
			if(PasteBase.confirmPaste(win, synth.getWaveList(), source))
				ElementPaste.paste(editMode, source, target, group);
		}
		else if(cont.isDataFlavorSupported(CardSampleSelection.flavor)) {

			// Samples are appended as new slices of the target wave without confirmation, one
			// added slot per selected sample, in selection order.
			CardSampleSelection source = (CardSampleSelection) DragFeedback.getTransferable();
			for(int i=0; i<source.getChildCount(); i++) {				
				CardSample start = (CardSample) source.getChild(i);
				SamplePaster.pasteSliceEdit(editMode, start, target, group);
			}
		}
		else if(cont.isDataFlavorSupported(CardSample.SAMPLE_FLAVOR)) {
			
			CardSample source = (CardSample) DragFeedback.getTransferable();
			SamplePaster.pasteSliceEdit(editMode, source, target, group);
		}
		
		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	public static void pasteTrackSlots(
			SynthWindow win,
			SynthDataFile synth,
			int editMode,
			Transferable cont,
			CardWaveCollection target,
			UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(CardWaveCollection.flavor)) {
			CardWaveCollection source = (CardWaveCollection) DragFeedback.getTransferable();
			// A dragged wave collection is pasted onto the file's card wave list.
			PasteBase.paste(editMode, source, synth.getWaveList(), group);
		}
		
		else if(cont.isDataFlavorSupported(CardWave.flavor)) {

			CardWave source = (CardWave) DragFeedback.getTransferable();
			if(PasteBase.confirmPaste(win, synth.getWaveList(), source)) {
				addTrackMoveEdit(editMode, source, target, group);
			}
		}
		else if(cont.isDataFlavorSupported(CardWaveSelection.flavor)) {
			CardWaveSelection source = (CardWaveSelection) DragFeedback.getTransferable();
			if(PasteBase.confirmPaste(win, synth.getWaveList(), source)) {
				// Each wave in the selection is appended as its own new wave, so n selected waves
				// add n entries.
				for(int i=0; i<source.getChildCount(); i++) {
					addTrackMoveEdit(editMode, (CardWave) source.getChild(i), target, group);
				}
			}
		}
		
		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	public static boolean canPasteTrack(SynthDataFile synth, SynthObject source, int editMode) {

		CardWaveSelection cont = (CardWaveSelection) DragFeedback.getTransferable();
		if(source instanceof CardWave) {
			// Wave targets are checked against their sibling count. The list is refused only when
			// it is the parent of the dragged selection.
			return PasteBase.isDropAllowed(synth, cont, source, ((CardWave) source).getParent().getChildCount(), editMode);
		}
		else if(source instanceof CardWaveCollection) {
			
			if(source == cont.getParent()) return false;
			else return true;
		}
		
		return false;
	}

	public static boolean canDropTrack(SynthDataFile synth, SynthObject target, int editMode) {
		
		// In the dragging synth a wave cannot be dropped onto itself; the whole list accepts drops
		// only in mode 1.
		if(target instanceof CardWave) {
			if(DragFeedback.isDragSource(synth)) {

				if(target == DragFeedback.getTransferable()) return false;
				else return true;
			}
			return true;
		}
		else if(target instanceof CardWaveCollection && editMode == 1)
			return true;

		return false;
	}


	private static void addTrackMoveEdit(int editMode, CardWave source, CardWaveCollection target, UndoGroup group) {

		EditCommand edit = new CardWaveAddEdit(target, 1);
		edit.redo(); // must do first
		group.addEdit(edit);
		// Because the add was applied, the last card is the new empty wave that receives the
		// paste.
		CardWave last = target.getCard(target.getChildCount()-1);
		PasteBase.paste(editMode, source, last, group);
	}

	/**
	 * Returns the wave's keymap adjusted for a change of the slot count
	 * from splitPoint to splitValue.
	 */
	public static byte[] remapStepIndices(CardWave Card, int splitPoint, int splitValue) {
		byte[] map = Card.getSampleMap();

		// Equal counts return the map unchanged.
		if(splitPoint != splitValue) {
			int pDst = 0;
			// When shrinking, entries are clamped to the last remaining slot: with 3 slots,
			// [0,0,1,2,3,4] becomes [0,0,1,2,2,2]. With one slot or none, every entry becomes 0.
			if(splitPoint > splitValue) {
				int remapVal = Card.getChildCount();
				if(remapVal == 1) remapVal -= 1;
				else if(remapVal > 1) {
					remapVal -= 1;
					// keep the leading entries that still point to an existing slot
					while(pDst<map.length &&
							map[pDst]<=remapVal) pDst++;
				}
				// all following entries point to the last slot
				for(int i=pDst; i<map.length; i++) {
					map[i] = (byte) remapVal;
				}
			}
			else {
				// fill the upper end of the keymap with descending slot indices,
				// one entry more than the number of added slots
				int remapVal = Card.getChildCount()-1;
				// With C slots after the add and k slots added, the last k+1 entries get C-1, C-2
				// and so on downward, never below 0. For example, 5 slots after adding 3 leaves 4,
				// 3, 2, 1 at the end of the map.
				for(
					int i=map.length-1,
					end=map.length-(splitValue-splitPoint)-1;
					i>=end; i--) {
					
					map[i] = (byte) remapVal;
					remapVal--;
					if(remapVal < 0) remapVal = 0;
				}
			}
		}
		return map;
	}
}
