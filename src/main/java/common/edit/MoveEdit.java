package common.edit;

import common.synth.SampleEvent;
import common.synth.SampleNamer;
import common.undo.EditCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the selected items of a collection to the event's position; the items between move
 * aside. Undo puts the old order back.
 */
public class MoveEdit extends EditCommand {

	/** The items before the move. */
	private final SampleNamer[] oldOrder;

	/** The items after the move. */
	private final SampleNamer[] newOrder;

	/**
	 * @param event selection of the items to move, and the position they move to
	 * @param compressing true for a list of fixed length; a move keeps the length of every list,
	 *        so the order is the same either way
	 */
	public MoveEdit(SampleEvent event, boolean compressing) {
		this.target = event.getParent();
		this.oldOrder = target.getChildren();
		boolean[] moved = new boolean[oldOrder.length];
		for (int index : event.getSelection())
			moved[index] = true;
		List<SampleNamer> order = new ArrayList<SampleNamer>();
		List<SampleNamer> moving = new ArrayList<SampleNamer>();
		int position = event.getPosition();
		int insertAt = 0;
		for (int i = 0; i < oldOrder.length; i++) {
			if (moved[i]) {
				moving.add(oldOrder[i]);
			} else {
				order.add(oldOrder[i]);
				// The moved items go before the item that was at the position.
				if (i < position)
					insertAt = order.size();
			}
		}
		order.addAll(insertAt, moving);
		this.newOrder = order.toArray(new SampleNamer[order.size()]);
		this.items = moving.toArray(new SampleNamer[moving.size()]);
		this.description = "move " + (items.length > 0 ? items[0].getTypeName() : "");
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
