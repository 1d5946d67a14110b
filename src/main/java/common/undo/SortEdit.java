package common.undo;

import common.synth.SampleNamer;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the items of a collection; undo puts them back in their old order. Each item takes the
 * index of the place it is moved to.
 */
public class SortEdit extends EditCommand {

	/** The items in their order before the sort. */
	private final SampleNamer[] oldOrder;

	/** The items in their sorted order. */
	private final SampleNamer[] newOrder;

	/**
	 * @param collection collection whose items are sorted
	 * @param column the table column sorted by, counted from the name column (0); the tables
	 *        sort by name only
	 */
	public SortEdit(SampleNamer collection, int column) {
		this.target = collection;
		this.oldOrder = collection.getChildren();
		this.newOrder = oldOrder.clone();
		// The sort is stable, so items of the same name keep their order.
		Arrays.sort(newOrder, Comparator.comparing(SampleNamer::getName));
		this.items = newOrder;
		this.description = "sort " + collection.getName();
	}

	/** @return the items in their order before the sort */
	public SampleNamer[] getOldOrder() {
		return oldOrder;
	}

	/** @return the items in their sorted order */
	public SampleNamer[] getNewOrder() {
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
	private void place(SampleNamer[] order) {
		placeChildren(target, order);
	}

}
