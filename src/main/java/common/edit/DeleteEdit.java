package common.edit;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.undo.EditCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the selected items of a collection (or the one at a given place); the items after
 * them move up. When compressing, blank items fill the end of the list, so it keeps its length.
 * Undo puts the old items back in their places.
 */
public class DeleteEdit extends EditCommand {

	/** The items before the delete. */
	private final SynthObject[] oldOrder;

	/** The items after the delete. */
	private final SynthObject[] newOrder;

	/**
	 * @param event selection of the items to delete
	 * @param compressing true to keep the list's length with blank items at the end
	 */
	public DeleteEdit(SampleEvent event, boolean compressing) {
		this(event.getParent(), event.getSelection(), compressing);
	}

	/**
	 * @param event selection in the collection to delete from
	 * @param compressing true to keep the list's length with a blank item at the end
	 * @param position index of the item to delete
	 */
	public DeleteEdit(SampleEvent event, boolean compressing, int position) {
		this(event.getParent(), new int[] { position }, compressing);
	}

	private DeleteEdit(SynthObject parent, int[] deleted, boolean compressing) {
		this.target = parent;
		this.oldOrder = parent.getChildren();
		boolean[] gone = new boolean[oldOrder.length];
		for (int index : deleted)
			gone[index] = true;
		List<SynthObject> kept = new ArrayList<SynthObject>();
		List<SynthObject> removed = new ArrayList<SynthObject>();
		for (int i = 0; i < oldOrder.length; i++)
			(gone[i] ? removed : kept).add(oldOrder[i]);
		if (compressing) {
			// The blank items are items of the same kind set back to their empty state.
			for (SynthObject item : removed) {
				SynthObject blank = (SynthObject) item.clone();
				blank.reset();
				kept.add(blank);
			}
		}
		this.newOrder = kept.toArray(new SynthObject[kept.size()]);
		this.items = removed.toArray(new SynthObject[removed.size()]);
		this.description = "delete " + (items.length > 0 ? items[0].getTypeName() : "");
	}

	@Override
	public void redo() {
		placeChildren(target, newOrder);
	}

	@Override
	public void undo() {
		placeChildren(target, oldOrder);
	}

}
