/*
 * Applies drag-and-drop pastes onto drum elements and element collections as undoable edits. Each
 * entry point first registers the drop target with DragFeedback, reads the dragged object back
 * from it, and falls back to mode 1 when no drag is in progress. Element pastes go through
 * PasteBase.paste into one UndoGroup. When the target sits in a different synth than the drag
 * source, the voices are copied too, flagged only for the voice that holds the target. Wave-number
 * drops instead post a single SetElementWave edit of their own.
 */
package mitaVik.paste;

import app.edit.SetElementWave;

import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.EditCommand;
import common.undo.UndoGroup;

import app.voice.DrumElement;
import app.voice.DrumElementCollection;
import app.presets.PresetWave;
import synth.wave.IntWave;

import mitaVik.SynthDataFile;
import mitaVik.selection.DrumElementSelection;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

public final class ParamPaster extends PasteBase {

	public static void pasteParams(SynthDataFile synth, int editMode, Transferable cont, DrumElement target, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		String editName = PasteBase.editName(editMode);
		SynthObject source = null;
		editName += ((SynthObject) DragFeedback.getTransferable()).typeName();
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(editName);

		if(cont.isDataFlavorSupported(DrumElement.DATA_FLAVOR)) {

			SynthDataFile oldSynth;
			source = (DrumElement) DragFeedback.getTransferable();
			oldSynth = (SynthDataFile) source.getSynth();
			PasteBase.paste(editMode, source, target, group);
			// A drop within the drag's own synth needs no voice copy. Otherwise the flag array has
			// one entry per child of the target's great-grandparent, and only the grandparent's
			// index is set: with 64 children and index 5, only list[5] is true.
			if(DragFeedback.isDragSource(target.getSynth()) == false) {
				// pasting into another synth also copies the voices
				SynthDataFile newSynth = (SynthDataFile) target.getSynth();
				boolean[] list =
						PasteBase.createFlags(target.getParent().getParent().getParent().getChildCount(), false);
				int index = target.getParent().getParent().getIndex();
				list[index] = true;
				PasteHandler3.copyVoices(group, oldSynth, newSynth, source, list);
			}
		}
		else if(cont.isDataFlavorSupported(DrumElementSelection.flavor)) {
			DrumElementSelection container;
			SynthDataFile oldSynth;
			container = (DrumElementSelection) DragFeedback.getTransferable();
			oldSynth = (SynthDataFile) container.getSynth();
			// A selection goes through the same paste and the same cross-synth voice copy as a
			// single element.
			PasteBase.paste(editMode, container, target, group);
			if(DragFeedback.isDragSource(target.getSynth()) == false) {
				// pasting into another synth also copies the voices
				SynthDataFile newSynth = (SynthDataFile) target.getSynth();
				boolean[] list =
						PasteBase.createFlags(target.getParent().getParent().getParent().getChildCount(), false);
				int index = target.getParent().getParent().getIndex();
				list[index] = true;
				PasteHandler3.copyVoices(group, oldSynth, newSynth, container, list);
			}
		}
		else if(cont.isDataFlavorSupported(PresetWave.flavor)) {
			// Preset and internal wave drops bypass the group: pasteWaveNumber posts its own edit,
			// so nothing is added to the group in these branches.
			pasteWaveNumber(target, 0, ((PresetWave) DragFeedback.getTransferable()).getIndex(), undoSupport);
		}
		else if(cont.isDataFlavorSupported(IntWave.flavor)) {
			pasteWaveNumber(target, 3, ((IntWave) DragFeedback.getTransferable()).getIndex(), undoSupport);
		}

		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	private static void pasteWaveNumber(DrumElement target, int num, int val, UndoableEditSupport undoSupport) {

		// redo performs the change before the edit is posted for undo.
		EditCommand edit = new SetElementWave(target, num, val);
		edit.redo();
		undoSupport.postEdit(edit);
	}

	public static boolean canPasteParam(SynthDataFile synth, SynthObject source, int editMode) {

		// The dragged object is cast to a selection before the target is checked, so this needs a
		// DrumElementSelection as the dragged object. The drop range is bounded by the number of
		// sibling elements.
		DrumElementSelection cont = (DrumElementSelection) DragFeedback.getTransferable();
		if(source instanceof DrumElement)
			return PasteBase.isDropAllowed(synth, cont, source, ((DrumElement) source).getParent().getChildCount(), editMode);

		return false;
	}

	public static void pasteAllParams(SynthDataFile synth, int editMode, Transferable cont, DrumElementCollection target, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		String editName = PasteBase.editName(editMode) + " all Elements";
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;

		// Only a whole element collection is accepted, and its group is posted without a
		// significance check.
		if(cont.isDataFlavorSupported(DrumElementCollection.ELEMENT_FLAVOR)) {
			UndoGroup group = new UndoGroup(editName);
			copyParamsEdit(editMode, (DrumElementCollection) DragFeedback.getTransferable(), target, group);
			group.end();
			undoSupport.postEdit(group);
		}
	}

	/**
	 * Adds the collection paste and, across synths, the voice copy to the caller's group without
	 * ending or posting it. The voice flags are built as in pasteParams.
	 */
	public static void copyParamsEdit(int editMode, DrumElementCollection source, DrumElementCollection target, UndoGroup group) {

		SynthDataFile oldSynth = (SynthDataFile) source.getSynth();
		PasteBase.paste(editMode, source, target, group);
		if(DragFeedback.isDragSource(target.getSynth()) == false) {
			// pasting into another synth also copies the voices
			SynthDataFile newSynth = (SynthDataFile) target.getSynth();
			boolean[] list =
				PasteBase.createFlags(target.getParent().getParent().getParent().getChildCount(), false);

			int index = target.getParent().getParent().getIndex();
			list[index] = true;
			PasteHandler3.copyVoices(group, oldSynth, newSynth, source, list);
		}
	}
}
