package common.undo;

import common.synth.SynthObject;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the items of a collection; undo puts them back in their old order. Each item takes the
 * index of the place it is moved to.
 */
public class SortEdit extends EditCommand {

	/** The items in their order before the sort. */
	private final SynthObject[] oldOrder;

	/** The items in their sorted order. */
	private final SynthObject[] newOrder;

	/**
	 * @param collection collection whose items are sorted
	 * @param column the table column sorted by, counted from the name column (0); the tables
	 *        sort by name only
	 */
	public SortEdit(SynthObject collection, int column) {
		this.target = collection;
		this.oldOrder = collection.getChildren();
		this.newOrder = oldOrder.clone();
		// The sort is stable, so items of the same name keep their order.
		Arrays.sort(newOrder, Comparator.comparing(SynthObject::getName));
		this.items = newOrder;
		this.description = "sort " + collection.getName();
	}

	/** @return the items in their order before the sort */
	public SynthObject[] getOldOrder() {
		return oldOrder;
	}

	/** @return the items in their sorted order */
	public SynthObject[] getNewOrder() {
		return newOrder;
	}

	@Override
	public void redo() {
		place(newOrder);
	}

	@Override
	public void undo() {
		place(oldOrder);
	}

	/** Puts the items into the collection in the given order. */
	private void place(SynthObject[] order) {
		placeChildren(target, order);
	}

}
