package common.undo;

import common.synth.SampleEvent;
import common.synth.SynthObject;

/**
 * Inserts a blank item at the event's row; the items from there on move one place down. When
 * conflicts are marked (every table but the card waves, whose list grows), the list keeps its
 * length: the last item drops out, and the items that moved are flagged, as references to them
 * by number now point elsewhere. Undo puts the old items back in their places.
 */
public class RefreshTable extends EditCommand {

	/** The items before the insert. */
	private final SynthObject[] oldOrder;

	/** The items after the insert. */
	private final SynthObject[] newOrder;

	/** The row the blank item is inserted at. */
	private final int row;

	/** Set for a list of slots, whose items that move are flagged as having a new number. */
	private final boolean markConflicting;

	/** The flags of the items that move, before the insert. */
	private final boolean[] oldFlags;

	/**
	 * @param evt selection whose first row the blank item is inserted at
	 * @param markConflicting true for a list of slots: it keeps its length, and the items that
	 *        move are flagged
	 */
	public RefreshTable(SampleEvent evt, boolean markConflicting) {
		this.target = evt.getParent();
		this.markConflicting = markConflicting;
		this.oldOrder = target.getChildren();
		this.row = evt.getIndex();
		// The blank item is an item of the same kind set back to its empty state.
		SynthObject blank = (SynthObject) oldOrder[row].clone();
		blank.reset();
		int length = (markConflicting || target.isFixedSize()) ? oldOrder.length : oldOrder.length + 1;
		this.newOrder = new SynthObject[length];
		for (int i = 0; i < length; i++) {
			if (i < row)
				newOrder[i] = oldOrder[i];
			else if (i == row)
				newOrder[i] = blank;
			else
				newOrder[i] = oldOrder[i - 1];
		}
		this.items = new SynthObject[] { blank };
		this.oldFlags = new boolean[length];
		for (int i = row + 1; i < length; i++)
			oldFlags[i] = newOrder[i].isFlagged();
		this.description = "insert " + blank.getTypeName();
	}

	@Override
	public void redo() {
		placeChildren(target, newOrder);
		if (markConflicting) {
			for (int i = row + 1; i < newOrder.length; i++)
				newOrder[i].setFlagged(true);
		}
	}

	@Override
	public void undo() {
		if (markConflicting) {
			for (int i = row + 1; i < newOrder.length; i++)
				newOrder[i].setFlagged(oldFlags[i]);
		}
		placeChildren(target, oldOrder);
	}

}
