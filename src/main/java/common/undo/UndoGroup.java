package common.undo;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * A named group of edits that are undone and redone as one. The edits are applied as they are
 * added; end() closes the group before it is posted. A group that an action gathers its edits in
 * can be given the undo support the action posts to: edits added after the group has ended (by
 * work the action started and that finishes later) are then posted there on their own.
 */
public class UndoGroup extends CompoundEdit {

	/** The name of the group, shown in the Undo and Redo menu items. */
	private final String name;

	/** Set when the group counts as a change even with no significant edit in it. */
	private final boolean alwaysSignificant;

	/** Set while the edits added are marked as belonging together. */
	private boolean grouping;

	/** Where edits added after end() are posted, or null. */
	private final UndoableEditSupport lateSupport;

	/** Set while an edit added after end() is being posted. */
	private boolean posting;

	/**
	 * Creates a group that is significant when one of its edits is.
	 *
	 * @param name name of the group
	 */
	public UndoGroup(String name) {
		this(name, false);
	}

	/**
	 * @param name name of the group
	 * @param alwaysSignificant true when the group is to be posted as a change even if empty
	 */
	public UndoGroup(String name, boolean alwaysSignificant) {
		this.name = name;
		this.alwaysSignificant = alwaysSignificant;
		this.lateSupport = null;
	}

	/**
	 * @param name name of the group
	 * @param lateSupport undo support that edits added after end() are posted to on their own
	 */
	public UndoGroup(String name, UndoableEditSupport lateSupport) {
		this.name = name;
		this.alwaysSignificant = false;
		this.lateSupport = lateSupport;
	}

	/**
	 * Adds an edit that has been applied. Once the group has ended, an edit is posted on its own
	 * to the late undo support, if the group has one; else it is refused.
	 */
	@Override
	public boolean addEdit(UndoableEdit edit) {
		if (isInProgress() || lateSupport == null)
			return super.addEdit(edit);
		// An undo manager offers a newly posted edit to the edit posted before it, which may be
		// this group: the edit is then left to the manager.
		if (posting)
			return false;
		posting = true;
		try {
			lateSupport.postEdit(edit);
		} finally {
			posting = false;
		}
		return true;
	}

	/**
	 * Marks that the edits added from now on belong together (a move or delete and the reference
	 * updates after it). An open group gathers every edit added to it either way; the mark is read
	 * with isGrouping().
	 */
	public void setGrouping(boolean grouping) {
		this.grouping = grouping;
	}

	/** @return true while the edits added are marked as belonging together */
	public boolean isGrouping() {
		return grouping;
	}

	@Override
	public boolean isSignificant() {
		return alwaysSignificant || super.isSignificant();
	}

	@Override
	public String getPresentationName() {
		return name;
	}

	/** A group handed to undo is finished, so it is closed first if still open. */
	@Override
	public void undo() {
		if (isInProgress())
			end();
		super.undo();
	}

}
