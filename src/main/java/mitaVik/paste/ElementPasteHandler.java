/*
 * Applies drops and clipboard pastes onto voice elements and whole element collections, and checks
 * beforehand whether a drop fits the target voice's algorithm and slots. Each public paste entry
 * first registers the target with DragFeedback, then reads the dragged object back from
 * DragFeedback; the Transferable is only asked which flavor it offers. Element and collection
 * pastes collect their edits in one UndoGroup. Single-element and selection pastes copy voice and
 * panning data only when the target file is not the drag source, while the collection paste always
 * does. Wave and pan drops post one edit of their own instead.
 */
package mitaVik.paste;

import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.UndoGroup;
import app.edit.SetElementPan;
import app.edit.SetElementWaveAlt;
import synth.pandata.PanData;
import app.presets.PanPreset;
import app.presets.PresetWave;
import app.voice.AfmElement;
import app.voice.AwmElement;
import app.voice.Voice;
import app.voice.VoiceElement;
import app.voice.VoiceElementCollection;
import synth.wave.IntWave;
import mitaVik.SynthDataFile;
import mitaVik.selection.NormalVoiceElementSelection;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

/**
 * handles paste operations to Voice Elements
 *
 */
public final class ElementPasteHandler extends PasteBase {

	/**
	 * paste onto a single element
	 */
	public static void pasteElement(SynthDataFile f, int action, Transferable t,
			VoiceElement element, UndoableEditSupport undoSupport) {

		// The target and its file are registered first; every later step reads the dragged object
		// and drag state from DragFeedback, not from t.
		DragFeedback.startDragFor(element, f);
		// The label takes the verb from the action as given, before the clipboard override to
		// copy. Every transferable here must be a SynthObject.
		String label = editName(action) +
			((SynthObject)DragFeedback.getTransferable()).getName();
		// When no drag is active, the action is forced to copy, so the private helpers below
		// receive ACTION_COPY for any clipboard paste.
		if (DragFeedback.isDragging() == false) {
			action = DnDConstants.ACTION_COPY;
		}
		UndoGroup edit = new UndoGroup(label);
		// Single AWM and AFM elements share this branch; the flavor checks run in order and only
		// the first supported one is used.
		if (t.isDataFlavorSupported(AwmElement.dataFlavor) ||
			t.isDataFlavorSupported(AfmElement.AFM_FLAVOR)) {
			VoiceElement fromElement = (VoiceElement)DragFeedback.getTransferable();
			pasteElement(action, fromElement, element, edit);
		} else
		if (t.isDataFlavorSupported(NormalVoiceElementSelection.flavor)) {
			NormalVoiceElementSelection fromElements =
				(NormalVoiceElementSelection)DragFeedback.getTransferable();
			pasteElement(action, fromElements, element, edit);
		} else if (t.isDataFlavorSupported(PresetWave.flavor)) {
			PresetWave wave = (PresetWave)DragFeedback.getTransferable();
			// Preset waves pass type 0 and IntWave drops pass type 3, each with the dropped wave's
			// own index as the value.
			addHandleEdit((AwmElement)element, 0, wave.getIndex(), undoSupport);
		} else if (t.isDataFlavorSupported(IntWave.flavor)) {
			IntWave wave = (IntWave)DragFeedback.getTransferable();
			addHandleEdit((AwmElement)element, 3, wave.getIndex(), undoSupport);
		} else if (t.isDataFlavorSupported(PanData.panDataFlavor)) {
			PanData pan = (PanData)DragFeedback.getTransferable();
			addElementEdit(element, pan.getIndex(), undoSupport);
		} else if (t.isDataFlavorSupported(PanPreset.flavor)) {
			PanPreset pan = (PanPreset)DragFeedback.getTransferable();
			// Pan presets are offset by 32 from pan data indexes, so pan preset index 2 is set as
			// 34.
			addElementEdit(element, 32+pan.getIndex(), undoSupport);
		}
		edit.end();
		// The group is posted only when isSignificant() reports true; an unmatched flavor adds
		// nothing to it.
		if (edit.isSignificant()) {
			undoSupport.postEdit(edit);
		}
	}

	/**
	 * Copies or moves one element into the target through paste, then, for a drop from another
	 * file, hands the source element and a one-voice flag array to ElementVoiceTransfer and
	 * PanningTransfer.
	 */
	private static void pasteElement(int action,
			VoiceElement fromElement, VoiceElement toElement, UndoGroup edit)
	{
		// The source file comes from the dragged element's owner and can differ from the target's
		// file.
		SynthDataFile fromFile = (SynthDataFile)fromElement.getOwner();

		paste(action, fromElement, toElement, edit);
		// Skipped when the target file is itself the drag source, so within one file only the
		// element edit is made.
		if (DragFeedback.isDragSource(toElement.getOwner()) == false) {
			// Three getParent() steps from the element reach the voice list, which sizes the
			// flags; two steps reach the Voice, whose index is the one flag set, e.g. a drop into
			// voice 5 sets only flag 5.
			int voiceCount = toElement.getParent().getParent().getParent().size();
			boolean[] allSelected = createFlags(voiceCount, false);
			allSelected[toElement.getParent().getParent().getIndex()] = true;

			ElementVoiceTransfer.copyVoices (
				edit,
				fromFile, (SynthDataFile)toElement.getOwner(),
				fromElement,
				allSelected);
			PanningTransfer.pasteMapped(
				edit,
				fromFile, (SynthDataFile)toElement.getOwner(),
				fromElement,
				allSelected);
		}
	}

	/**
	 * Same flow as the single-element overload, for a selection of several elements placed from
	 * toElement onward.
	 */
	private static void pasteElement(int action,
			NormalVoiceElementSelection fromElements, VoiceElement toElement, UndoGroup edit)
	{
		SynthDataFile fromFile = (SynthDataFile)fromElements.getOwner();

		paste(action, fromElements, toElement, edit);
		if (DragFeedback.isDragSource(toElement.getOwner()) == false) {
			int voiceCount = toElement.getParent().getParent().getParent().size();
			boolean[] allSelected = createFlags(voiceCount, false);
			allSelected[toElement.getParent().getParent().getIndex()] = true;

			ElementVoiceTransfer.copyVoices (
				edit,
				fromFile, (SynthDataFile)toElement.getOwner(),
				fromElements,
				allSelected);
			PanningTransfer.pasteMapped(
				edit,
				fromFile, (SynthDataFile)toElement.getOwner(),
				fromElements,
				allSelected);
		}
	}

	/**
	 * figure out if a paste operation will work
	 */
	public static boolean canPasteElement(SynthDataFile f, SynthObject droppedOn) {
		boolean result = false;
		// The dragged object is cast to VoiceElement up front, so this check expects a single
		// dragged element.
		VoiceElement fromElement = (VoiceElement)DragFeedback.getTransferable();
		if (droppedOn != null && droppedOn instanceof VoiceElement) {
			Voice voice = (Voice)((VoiceElement)droppedOn).getParent().getParent();
			int droppedIndex = ((VoiceElement)droppedOn).getIndex();
			int algoType = voice.getAlgorithm();
			// Dropping an element onto itself inside its own file is refused.
			if (DragFeedback.isDragSource(f) && fromElement == droppedOn) {
				return false;
			}
			// AFM elements fit algorithm types 0 to 4 and the low slots of types 8 and 9
			if (fromElement instanceof AfmElement) {
				if (algoType == 0 ||
					algoType == 1 ||
					algoType == 2 ||
					algoType == 3 ||
					algoType == 4) {
					result = true;
				} else if (algoType == 8 && droppedIndex <= 0) {
					result = true;
				} else if (algoType == 9 && droppedIndex < 2) {
					result = true;
				}
			} else if (fromElement instanceof AwmElement) {
				// AWM elements fit types 5 to 7 at any slot, slots 1 and 2 of type 8 and slots 2
				// and 3 of type 9; slot 3 of type 8 takes neither kind.
				if (algoType == 5 ||
					algoType == 6 ||
					algoType == 7) {
					result = true;
				} else if (algoType == 8 &&
						droppedIndex > 0 && droppedIndex < 3) {
					result = true;
				} else if (algoType == 9 &&
						droppedIndex > 1 && droppedIndex < 4) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 *  each dropped element has to match the class of the element it lands on
	 */
	public static boolean canPasteElementAt(SynthDataFile f, SynthObject droppedOn, int dropAction) {
		boolean result = false;
		NormalVoiceElementSelection fromElements =
			(NormalVoiceElementSelection)DragFeedback.getTransferable();
		if (droppedOn instanceof VoiceElement) {
			int elementCount = droppedOn.getParent().size();
			// isDropAllowed receives the size of the target's parent collection as the element
			// count.
			if (isDropAllowed(f, fromElements, droppedOn, elementCount, dropAction)) {
				VoiceElement dropElement = (VoiceElement)droppedOn;
				int offset = dropElement.getIndex();
				Voice voice = (Voice)dropElement.getParent().getParent();
				VoiceElementCollection toElements = voice.getElements();
				result = true;
				// Dropped element i is compared with slot offset+i by exact class; two elements
				// dropped on slot 1 must match slots 1 and 2, and the first mismatch rejects the
				// drop.
				for (int i=0; i<fromElements.size(); i++) {
					VoiceElement fromElt = (VoiceElement)fromElements.getItem(i);
					VoiceElement toElt = (VoiceElement)toElements.getElement(offset + i);
					if (fromElt.getClass().equals(toElt.getClass()) == false) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Replaces a whole element collection; unlike pasteElement, the group is posted whenever the
	 * flavor matches, with no isSignificant check.
	 */
	public static void pasteAllElements(SynthDataFile f, int action, Transferable t,
			VoiceElementCollection collection, UndoableEditSupport undoSupport) {
		DragFeedback.startDragFor(collection, f);
		// As in pasteElement, the label uses the action before it is overridden to copy.
		String label = editName(action) + " all Elements";
		if (DragFeedback.isDragging() == false) {
			action = DnDConstants.ACTION_COPY;
		}
		if (t.isDataFlavorSupported(VoiceElementCollection.dataFlavor)) {
			UndoGroup edit = new UndoGroup(label);
			pasteAllElementsEdit(action, (VoiceElementCollection)DragFeedback.getTransferable(),
				collection, edit);
			edit.end();
			undoSupport.postEdit(edit);
		}
	}

	/**
	 * Adds to the caller's group without ending or posting it, and calls copyVoices and
	 * pasteMapped with no drag-source check.
	 */
	public static void pasteAllElementsEdit(int action,
			VoiceElementCollection fromElements, VoiceElementCollection elements, UndoGroup edit) {

		SynthDataFile fromFile = (SynthDataFile)fromElements.getOwner();

		paste(action, fromElements, elements, edit);
		// A collection's parent is the Voice and its grandparent the voice list, one level shorter
		// than from a single element.
		boolean[] allSelected = createFlags(elements.getParent().getParent().size(), false);
		allSelected[elements.getParent().getIndex()] = true;
		ElementVoiceTransfer.copyVoices (
			edit,
			fromFile, (SynthDataFile)elements.getOwner(),
			fromElements,
			allSelected);
		PanningTransfer.pasteMapped(
			edit,
			fromFile, (SynthDataFile)elements.getOwner(),
			fromElements,
			allSelected);
	}


	// wave and pan edits are posted on their own, not inside the paste group
	private static void addHandleEdit(AwmElement pasteTo, int type, int value, UndoableEditSupport undoSupport)
	{
		SetElementWaveAlt waveEdit = new SetElementWaveAlt(pasteTo, type, value);
		// redo() applies the change first, because postEdit on UndoableEditSupport only notifies
		// listeners and does not perform the edit.
		waveEdit.redo();
		undoSupport.postEdit(waveEdit);
	}

	private static void addElementEdit(VoiceElement element, int newx, UndoableEditSupport undoSupport)
	{
		SetElementPan panEdit = new SetElementPan((VoiceElement)element, newx);
		// Applied before posting for the same reason as the wave edit.
		panEdit.redo();
		undoSupport.postEdit(panEdit);
	}
}
