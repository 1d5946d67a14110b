package common.undo;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base of the program's undoable edits. An edit applies its change in redo() and takes it back
 * in undo(); the edits do this without the done/undone bookkeeping of AbstractUndoableEdit, so
 * they can always be undone and redone.
 */
public abstract class UndoEdit extends AbstractUndoableEdit {

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

}
