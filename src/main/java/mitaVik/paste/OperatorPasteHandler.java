/*
 * Pastes or drops one operator or a selection of operators onto an operator as a single undoable
 * group. A move drag builds a CardReplaceEdit, while a copy drag or clipboard paste builds a
 * CardEdit. The edit is applied with redo() before it is added and posted, and a Transferable with
 * neither flavor posts nothing.
 */
package mitaVik.paste;

import common.DragFeedback;
import common.undo.CardEdit;
import common.undo.CardReplaceEdit;
import common.undo.EditCommand;
import common.undo.UndoGroup;
import app.voice.SyOperator;
import mitaVik.SynthDataFile;
import mitaVik.selection.NormalVoiceOperatorSelection;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

/**
 * handles paste edits for operators.
 */
public final class OperatorPasteHandler {

	public static void pasteOperator(SynthDataFile f, int action, Transferable t,
			SyOperator op, UndoableEditSupport undoSupport) {
		DragFeedback.startDragFor(op, f);
		String label;
		if (DragFeedback.isDragging()) {
			if (action == DnDConstants.ACTION_MOVE) {
				label = "move Operator";
			} else {
				label = "copy Operator";
			}
		} else {
			label = "paste Operator";
			// A clipboard paste always counts as a copy, so it builds a CardEdit.
			action = DnDConstants.ACTION_COPY;
		}
		if (t.isDataFlavorSupported(SyOperator.FLAVOR)) {
			UndoGroup edit = new UndoGroup(label);
			SyOperator fromOp = (SyOperator)DragFeedback.getTransferable();
			EditCommand pasteEdit = (action == DnDConstants.ACTION_MOVE ?
				new CardReplaceEdit(fromOp, op) : new CardEdit(fromOp, op));
			pasteEdit.redo();
			edit.addEdit(pasteEdit);
			edit.end();
			undoSupport.postEdit(edit);
		} else if (t.isDataFlavorSupported(NormalVoiceOperatorSelection.flavor)) {
			// The label gains a trailing s for selections, e.g. "move Operators".
			UndoGroup edit = new UndoGroup(label + "s");
			NormalVoiceOperatorSelection fromOp =
				(NormalVoiceOperatorSelection)DragFeedback.getTransferable();
			EditCommand pasteEdit = (action == DnDConstants.ACTION_MOVE ?
				new CardReplaceEdit(fromOp, op) : new CardEdit(fromOp, op));
			pasteEdit.redo();
			edit.addEdit(pasteEdit);
			edit.end();
			undoSupport.postEdit(edit);
		}
	}
}
