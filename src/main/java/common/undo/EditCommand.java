package common.undo;

import common.synth.SynthObject;

/**
 * An undoable edit of the data tree. A subclass changes its target (or targets) in redo() and
 * restores them in undo(), then tells the views with fireChanged(), notifyChanged() or
 * notifyRefresh().
 */
public abstract class EditCommand extends UndoEdit {

	/** The node the edit changes, or the collection it changes items of. */
	protected SynthObject target;

	/** The nodes the edit adds, removes or changes under target. */
	protected SynthObject[] items;

	/** The nodes the edit changes (edits over nodes of several parents). */
	protected SynthObject[] targets;

	/** The name of the edit, shown in the Undo and Redo menu items. */
	protected String description;

	/** The name of the edit, where a subclass names it here instead of description. */
	protected String caption;

	/** The file, node or list the edit works in. */
	protected Object owner;

	/** @return the name of the edit */
	@Override
	public String getPresentationName() {
		if (description != null)
			return description;
		if (caption != null)
			return caption;
		return "";
	}

	/**
	 * Tells the data file that the items (or, without items, the target) have changed.
	 */
	protected void fireChanged() {
		if (items != null)
			changed(items);
		else if (target != null)
			changed(new SynthObject[] { target });
	}

	/**
	 * Tells the data file that the targets have changed.
	 */
	protected void notifyChanged() {
		if (targets != null)
			changed(targets);
	}

	/**
	 * Marks the targets changed and has their data file refresh its views as a whole.
	 */
	protected void notifyRefresh() {
		notifyChanged();
		if (targets != null && targets.length > 0 && targets[0] != null && targets[0].getDataFile() != null)
			targets[0].getDataFile().refresh();
	}

	/**
	 * Marks the nodes modified and tells their data file.
	 */
	static void changed(SynthObject[] nodes) {
		SynthObject first = null;
		for (SynthObject node : nodes) {
			if (node == null)
				continue;
			node.setModified(true);
			if (first == null)
				first = node;
		}
		// Nodes outside a document (not yet placed, or in the library) have no views to tell.
		if (first != null && first.getDataFile() != null)
			first.getDataFile().fireItemsChanged(nodes);
	}

	/**
	 * Puts the given nodes into parent as its children, in this order, each at the index of its
	 * place; children past the end of the order are removed.
	 */
	protected static void placeChildren(SynthObject parent, SynthObject[] order) {
		for (int i = 0; i < order.length; i++) {
			if (i < parent.getChildCount())
				parent.setItem(order[i], i);
			else
				parent.insertItem(order[i], i);
		}
		while (parent.getChildCount() > order.length)
			parent.remove(parent.getChildCount() - 1);
		changed(new SynthObject[] { parent });
	}

}
