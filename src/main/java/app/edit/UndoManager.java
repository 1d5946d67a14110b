package app.edit;

import common.Application;

import javax.swing.undo.UndoableEdit;

/**
 * Hands undoable edits made outside a document window (bank transfers) on to the running
 * program's undo support.
 */
public final class UndoManager {

	private UndoManager() {
	}

	/**
	 * Posts an edit that has been applied to the program's undo support, so it can be undone.
	 * Before the program's window is built there is nothing to post to, and the edit is dropped.
	 *
	 * @param edit the applied edit
	 */
	public static void postEdit(UndoableEdit edit) {
		Application application = Application.getInstance();
		if (application != null)
			application.getUndoSupport().postEdit(edit);
	}

}
