package mitaVik.paste;

import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.CardEdit;
import common.undo.UndoGroup;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import mitaVik.SynthDataFile;

/**
 * Pastes sequencer objects: songs, the sequencer, tracks, patterns, pattern chains and time
 * signatures, or selections and library entries of them, as one undoable edit.
 */
public final class SequencePaste extends PasteBase
{
	/**
	 * Pastes the dragged or copied object onto destination in file f. Outside a drag the mode is
	 * forced to copy. A drop of an object onto itself, or one canPaste refuses, does nothing.
	 */
	public static void paste(SynthDataFile f, int mode, Transferable transferable, SynthObject destination,
		UndoableEditSupport undoSupport)
	{
		DragFeedback.startDragFor(destination, f);
		if (!DragFeedback.isDragging()) mode = 1;
		UndoGroup undoGroup = new UndoGroup(editName(mode) + destination.getName());

		Object source = DragFeedback.getTransferable();
		if (source instanceof SynthObject && source != destination && canPaste(f, destination))
			paste(mode, (SynthObject) source, destination, undoGroup);

		undoGroup.end();
		if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
	}

	/**
	 * A song may be pasted onto any song except, within the file the drag started from, itself.
	 * Each dragged item (of a selection, each selected one; of a library entry, its data) must be
	 * of the element's kind: onto a list such as Tracks, only a whole list.
	 */
	public static boolean canPaste(SynthDataFile f, SynthObject element)
	{
		for (SynthObject n : CardEdit.nodesOf((SynthObject) DragFeedback.getTransferable()))
			if (!n.getClass().isInstance(element))
				return false;
		if (DragFeedback.isDragSource(f))
			return element != DragFeedback.getTransferable();
		return true;
	}
}
