/*
 * Handles pastes and drops onto multi patches, multi slots, multi parts and part collections, and
 * checks whether a drop or paste is allowed. Each public paste entry registers its target with
 * DragFeedback, forces copy when no drag is active, picks a branch by the Transferable's flavor,
 * and reads the dragged object back from DragFeedback. The edit makers add applied edits to one
 * UndoGroup that is ended and posted only when significant. Most of them also hand voices or voice
 * elements to VoiceTransfer, flagged for just the affected patch indexes, when the target file is
 * not the drag source and holds voices.
 */
package mitaVik.paste;

import common.DragFeedback;
import common.SynthWindow;
import common.synth.SynthObject;
import common.undo.CardEdit;
import common.undo.CardReplaceEdit;
import common.undo.EditCommand;
import common.undo.UndoGroup;
import app.database.MultiEntry;
import app.database.PasteSpanCommands;
import app.edit.PerfPartVoiceEdit;
import app.edit.SetMultiPartOn;
import effects.ChorusEffect;
import effects.EffectsUnit;
import effects.ReverbEffect;
import synth.multi.MultiCollection;
import synth.multi.MultiPart;
import synth.multi.MultiPartCollection;
import synth.multi.MultiPatch;
import app.presets.VoicePreset;
import app.voice.VoiceBase;
import mitaVik.SynthDataFile;
import mitaVik.selection.DatabaseMultiSelection;
import mitaVik.selection.MultiPartSelection;
import mitaVik.selection.MultiSelection;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

/**
 * handles most paste operations.
 * This actually handles drops too.
 *
 */
public final class PasteHandler extends PasteBase {

	public static void pasteCell(SynthWindow window, SynthDataFile f, int action, Transferable t,
			MultiPatch multi, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(multi, f);
		if (DragFeedback.isDragging() == false) {
			action = DnDConstants.ACTION_COPY;
		}
		// The group is named from the action after the copy override, so a clipboard paste takes
		// the copy name.
		UndoGroup edit = new UndoGroup(editName(action));
		if (t.isDataFlavorSupported(MultiPatch.flavor)) {
			MultiPatch pasteMulti = (MultiPatch)DragFeedback.getTransferable();
			// confirmPaste receives the file's multi list and the incoming patch; when it returns
			// false nothing is added to the group.
			if (confirmPaste(window, f.getMultis(), pasteMulti)) {
				pasteCell(action, pasteMulti, multi, edit);
			}
		} else if (t.isDataFlavorSupported(MultiSelection.flavor)) {
			MultiSelection pasteMulti = (MultiSelection)DragFeedback.getTransferable();
			if (confirmPaste(window, f.getMultis(), pasteMulti)) {
				pasteCell(action, pasteMulti, multi, edit);
			}
		} else if (t.isDataFlavorSupported(MultiPartCollection.multiPartCollectionFlavor)) {
			MultiPartCollection pasteLink = (MultiPartCollection)
				DragFeedback.getTransferable();
			// A dropped part collection is pasted onto the target patch's common part, through the
			// same edit maker as pasteLink.
			MultiPartCollection common = multi.getCommonPart();
			pasteLinkEdit(action, pasteLink, common, edit);
		} else if (t.isDataFlavorSupported(EffectsUnit.flavor) ||
			t.isDataFlavorSupported(ReverbEffect.flavor) ||
			t.isDataFlavorSupported(ChorusEffect.flavor)) {
			// Effects drops go to EnvelopePaster with the patch's Tg77 part and the undo support
			// itself, so they do not join this group.
			EnvelopePaster.pasteEnvelopeSegments(f, action, t, multi.getTg77Part(), undoSupport);
		} else if (t.isDataFlavorSupported(MultiEntry.flavor)) {
			MultiEntry pasteMulti = (MultiEntry)DragFeedback.getTransferable();
			if (confirmPaste(window, f.getMultis(), pasteMulti)) {
				// Database entries and database selections are handed to PasteSpanCommands
				// together with this group.
				PasteSpanCommands.paste(action, pasteMulti, multi, edit);
			}
		} else if (t.isDataFlavorSupported(DatabaseMultiSelection.flavor)) {
			DatabaseMultiSelection pasteMulti =
				(DatabaseMultiSelection)DragFeedback.getTransferable();
			if (confirmPaste(window, f.getMultis(), pasteMulti)) {
				PasteSpanCommands.paste(action, pasteMulti, multi, edit);
			}
		}
		edit.end();
		if (edit.isSignificant()) {
			undoSupport.postEdit(edit);
		}
	}

	public static void pasteSlot(SynthDataFile f, int action, Transferable t,
			MultiCollection cell, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(cell, f);
		if (DragFeedback.isDragging() == false) {
			action = DnDConstants.ACTION_COPY;
		}
		UndoGroup edit = new UndoGroup(editName(action));
		// Only whole multi collections are accepted; they are pasted onto the file's own multi
		// list, and cell serves only to register the drag target.
		if (t.isDataFlavorSupported(MultiCollection.flavor)) {
			MultiCollection pasteCollection = (MultiCollection)DragFeedback.getTransferable();
			MultiCollection multis = f.getMultis();
			pasteSlotEdit(action, pasteCollection, multis, edit);
		}
		edit.end();
		if (edit.isSignificant()) {
			undoSupport.postEdit(edit);
		}
	}

	/**
	 * drop or paste a voice, a voice preset or multi parts onto a multi part
	 */
	public static void pasteWire(SynthDataFile f, int action, Transferable t,
			MultiPart part, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(part, f);
		if (DragFeedback.isDragging() == false) {
			action = DnDConstants.ACTION_COPY;
		}
		UndoGroup edit = new UndoGroup(editName(action));
		if (t.isDataFlavorSupported(VoiceBase.flavor)) {
			VoiceBase voice = (VoiceBase)DragFeedback.getTransferable();
			// The part's grandparent is the owning MultiPatch.
			MultiPatch multi = (MultiPatch) part.getParent().getParent();
			// A VoiceBase is set with bank 0, while a VoicePreset bank is shifted up by one (preset
			// bank 0 becomes 1, bank 2 becomes 3).
			PerfPartVoiceEdit voiceEdit = new PerfPartVoiceEdit(multi, part.getIndex(),
				0, voice.getIndex());
			// Each edit is applied with redo() before it is added, so the group only records
			// changes already made. Only the VoiceBase branch also switches the part on.
			voiceEdit.redo();
			// Switching the part on is a second edit, added to the group after the voice edit.
			SetMultiPartOn on = new SetMultiPartOn(multi, part.getIndex(), true);
			on.redo();
			edit.addEdit(voiceEdit);
			edit.addEdit(on);
		} else
		if (t.isDataFlavorSupported(VoicePreset.flavor)) {
			VoicePreset voice = (VoicePreset)DragFeedback.getTransferable();
			MultiPatch multi = (MultiPatch) part.getParent().getParent();
			// e.g. preset bank 0, voice 7 is set as bank 1, voice 7.
			PerfPartVoiceEdit voiceEdit = new PerfPartVoiceEdit(multi, part.getIndex(),
				voice.getBank()+1, voice.getVoiceIndex());
			voiceEdit.redo();
			edit.addEdit(voiceEdit);
		} else if (t.isDataFlavorSupported(MultiPart.multiPartFlavor)) {
			MultiPart pastePart = (MultiPart)DragFeedback.getTransferable();
			// Single parts and part selections go to the private overloads, which also pass voice
			// elements across files.
			pasteWire(action, pastePart, part, edit);
		} else if (t.isDataFlavorSupported(MultiPartSelection.flavor)) {
			MultiPartSelection pastePart = (MultiPartSelection)DragFeedback.getTransferable();
			pasteWire(action, pastePart, part, edit);
		}
		edit.end();
		if (edit.isSignificant()) {
			undoSupport.postEdit(edit);
		}
	}

	public static void pasteLink(SynthDataFile f, int action, Transferable t,
			MultiPartCollection cell, UndoableEditSupport undoSupport) {
		DragFeedback.startDragFor(cell, f);
		if (DragFeedback.isDragging() == false) {
			action = DnDConstants.ACTION_COPY;
		}
		UndoGroup edit = new UndoGroup(editName(action));
		// Pastes a part collection onto another one, using the same edit maker as the collection
		// branch of pasteCell.
		if (t.isDataFlavorSupported(MultiPartCollection.multiPartCollectionFlavor)) {
			MultiPartCollection pasteLink = (MultiPartCollection)
				DragFeedback.getTransferable();
			pasteLinkEdit(action, pasteLink, cell, edit);
		}
		edit.end();
		if (edit.isSignificant()) {
			undoSupport.postEdit(edit);
		}
	}

	///////////////////////////////////////////////////////////////////
	public static boolean canPasteWireAt(SynthDataFile f, SynthObject droppedOn, int dropAction) {
		boolean result = false;
		// Any target that is not a MultiPart is refused; for parts, the dragged object is cast to
		// a part selection and isDropAllowed gets the fixed count 16.
		if (droppedOn instanceof MultiPart) {
			MultiPartSelection pastePart = (MultiPartSelection)DragFeedback.getTransferable();
			result = isDropAllowed(f, pastePart, droppedOn, 16, dropAction);
		}
		return result;
	}

	/**
	 * Only MultiPatch targets are accepted, and a null target returns false. With a non-null
	 * target, FilePasteHandler.canPaste can veto the file pair first.
	 */
	public static boolean canDropAt(SynthDataFile f, SynthObject dropTarget, int dropAction) {
		boolean canDrop = true;
		if (dropTarget != null) {
			if (FilePasteHandler.canPaste((SynthDataFile)DragFeedback.getDragSource(), f) == false) {
				return canDrop= false;
			}
		}
		if (dropTarget instanceof MultiPatch) {
			// The dragged object is cast to MultiSelection, so this check expects a range of
			// patches with first and last indexes.
			MultiSelection pastePatch = (MultiSelection)DragFeedback.getTransferable();
			MultiPatch patch = (MultiPatch)dropTarget;
			int dropIndex = patch.getIndex();
			// Within one file, a drop onto any patch inside the dragged range is refused, e.g.
			// range 4 to 6 blocks targets 4, 5 and 6.
			if (DragFeedback.isDragSource(f) &&
					dropIndex >= pastePatch.getFirstIndex() &&
					dropIndex <= pastePatch.getLastIndex()) {
				return false;
			}
			// a move inside the same file skips the remaining checks
			if (DragFeedback.isDragSource(f) && dropAction == DnDConstants.ACTION_MOVE) {
				return true;
			}
			// For a copy within one file, a target before the range whose span runs into it is
			// refused: range 4 to 6 (size 3) dropped at 2 covers 2 to 4 and overlaps index 4.
			if (DragFeedback.isDragSource(f) && dropAction != DnDConstants.ACTION_MOVE &&
					dropIndex < pastePatch.getFirstIndex() &&
					dropIndex + pastePatch.size() > pastePatch.getFirstIndex()) {
				return false;
			}
			// A drop whose span would run past the end is refused: with 64 patches, 3 patches
			// dropped at 62 need 62+3=65, which exceeds 64.
			if (dropIndex + pastePatch.size() > f.getMultis().size()) {
				return false;
			}
		} else {
			// Targets that are not patches are refused.
			canDrop = false;
		}
		return canDrop;
	}

	public static boolean canPaste(SynthDataFile f, SynthObject pasteOn) {
		// Starts true; only a MultiPatch target that is not itself the dragged object keeps it.
		boolean canPaste = true;
		SynthDataFile fromFile = (SynthDataFile)DragFeedback.getDragSource();
		// A null target skips the file check and then fails the instanceof test below.
		if (pasteOn != null && FilePasteHandler.canPaste(fromFile, f) == false) {
			return canPaste = false;
		}
		if (pasteOn instanceof MultiPatch) {
			if (DragFeedback.isDragSource(f)) {
				if (pasteOn == DragFeedback.getTransferable()) {
					canPaste = false;
				}
			}
		} else {
			canPaste = false;
		}
		return canPaste;
	}

	///////////////////////////////////////////////////////////////////////////
	// edit maker
	public static void pasteSlotEdit(int action,
			MultiCollection pasteCell, MultiCollection multis, UndoGroup edit) {

		// Flags are built with true and none are cleared, unlike the other edit makers, which set
		// one index or a run of them.
		boolean[] allSelected = createFlags(multis.size(), true);
		// The source file is the owner of the pasted collection's parent, while the target file is
		// the multi list's owner.
		SynthDataFile fromFile = (SynthDataFile)pasteCell.getParent().getOwner();
		SynthDataFile toFile = (SynthDataFile)multis.getOwner();

		paste(action, pasteCell, multis, edit);

		// There is no drag-source check here, so voices go to VoiceTransfer whenever the target
		// file has voices, even within one file.
		if (toFile.hasVoices()) {
			VoiceTransfer.pasteVoices(edit, fromFile, toFile, pasteCell, allSelected);
		}
	}

	private static void pasteCell(int action, MultiPatch fromMulti, MultiPatch toMulti, UndoGroup edit)
	{
		SynthDataFile fromFile = (SynthDataFile)fromMulti.getOwner();
		EditCommand pasteEdit;
		// A move uses CardReplaceEdit; any other action uses CardEdit.
		if (action == DnDConstants.ACTION_MOVE) {
			pasteEdit = new CardReplaceEdit(fromMulti, toMulti);
		} else {
			pasteEdit = new CardEdit(fromMulti, toMulti);
		}
		// Applied before it is added, so the group only holds an edit already made.
		pasteEdit.redo();
		edit.addEdit(pasteEdit);
		// Voices follow only across files and only into a file that has voices; the one flag set
		// is the target patch's index.
		if (DragFeedback.isDragSource(toMulti.getOwner()) == false &&
				((SynthDataFile)toMulti.getOwner()).hasVoices()) {
			boolean[] allSelected = createFlags(toMulti.getParent().size(), false);
			allSelected[toMulti.getIndex()] = true;

			VoiceTransfer.pasteVoices(edit, fromFile, (SynthDataFile)toMulti.getOwner(),
				fromMulti, allSelected);
		}
	}

	private static void pasteCell(int action, MultiSelection fromMultis, MultiPatch toMulti, UndoGroup edit)
	{
		SynthDataFile fromFile = (SynthDataFile)fromMultis.getParent().getOwner();
		SynthDataFile toFile = (SynthDataFile)toMulti.getOwner();
		EditCommand pasteEdit;
		if (action == DnDConstants.ACTION_MOVE) {
			pasteEdit = new CardReplaceEdit(fromMultis, toMulti);
		} else {
			pasteEdit = new CardEdit(fromMultis, toMulti);
		}
		pasteEdit.redo();
		edit.addEdit(pasteEdit);
		if (DragFeedback.isDragSource(toMulti.getOwner()) == false &&
				((SynthDataFile)toMulti.getOwner()).hasVoices()) {
			boolean[] allSelected = createFlags(toMulti.getParent().size(), false);
			// One flag per pasted patch from the target index on: three patches dropped at 10 set
			// flags 10, 11 and 12.
			for (int i = 0; i < fromMultis.size(); i++) {
				allSelected[toMulti.getIndex() + i] = true;
			}

			VoiceTransfer.pasteVoices(edit, fromFile, toFile, fromMultis, allSelected);
		}
	}

	private static void pasteWire(int action, MultiPartSelection fromPart, MultiPart part, UndoGroup edit)
	{
		SynthDataFile fromFile = (SynthDataFile)fromPart.getOwner();

		paste(action, fromPart, part, edit);
		if (DragFeedback.isDragSource(part.getOwner()) == false) {
			if (((SynthDataFile)part.getOwner()).hasVoices()) {
				// fromIndex holds the index of the patch that owns the target part, two parents up
				// from it.
				int fromIndex = part.getParent().getParent().getIndex();
				// Flags are sized by the patch list three levels above the part.
				boolean[] allSelected = createFlags(part.getParent().getParent().getParent().size(),
					false);
				allSelected[fromIndex] = true;

				VoiceTransfer.pasteVoiceElements(edit, fromFile, (SynthDataFile)part.getOwner(),
					fromPart, allSelected);
			}
		}
	}

	private static void pasteWire(int action, MultiPart fromPart, MultiPart part, UndoGroup edit)
	{
		SynthDataFile fromFile = (SynthDataFile)fromPart.getOwner();
		SynthDataFile toFile = (SynthDataFile)part.getOwner();

		paste(action, fromPart, part, edit);
		// Unlike the selection overload, voice elements are passed on without a hasVoices check,
		// and the flags are sized by toFile's multi list.
		if (DragFeedback.isDragSource(part.getOwner()) == false) {
			int partIndex = part.getParent().getParent().getIndex();
			boolean[] allSelected = createFlags(toFile.getMultis().size(),
				false);
			allSelected[partIndex] = true;

			VoiceTransfer.pasteVoiceElements(edit, fromFile, toFile, fromPart, allSelected);
		}
	}

	private static void pasteLinkEdit(
			int action, MultiPartCollection fromLink, MultiPartCollection toLink, UndoGroup edit) {

		SynthDataFile fromFile = (SynthDataFile)fromLink.getOwner();

		paste(action, fromLink, toLink, edit);
		// The collection's parent is its owning patch; that patch's index is the one flag set, out
		// of one flag per patch in the list above it.
		boolean[] allSelected = createFlags(toLink.getParent().getParent().size(), false);
		allSelected[toLink.getParent().getIndex()] = true;
		// Voice elements follow only across files and only into a file that has voices.
		if (DragFeedback.isDragSource(toLink.getOwner()) == false) {
			if (((SynthDataFile)toLink.getOwner()).hasVoices()) {
				VoiceTransfer.pasteVoiceElements(edit,
					fromFile, (SynthDataFile)toLink.getOwner(),
					fromLink, allSelected);
			}
		}
	}
}
