package common.edit;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.undo.EditCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the selected items of a collection to the event's position; the items between move
 * aside. Undo puts the old order back.
 */
public class MoveEdit extends EditCommand {

	/** The items before the move. */
	private final SynthObject[] oldOrder;

	/** The items after the move. */
	private final SynthObject[] newOrder;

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
		List<SynthObject> order = new ArrayList<SynthObject>();
		List<SynthObject> moving = new ArrayList<SynthObject>();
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
		this.newOrder = order.toArray(new SynthObject[order.size()]);
		this.items = moving.toArray(new SynthObject[moving.size()]);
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
