package common.undo;

import common.synth.SampleEvent;
import common.synth.SynthObject;

/**
 * Initialises the selected items: each is set back to its empty state. Undo puts back their
 * data.
 */
public class SendCommand extends EditCommand {

	/** The items' states before the edit. */
	private final SynthObject[] oldStates;

	/**
	 * @param evt selection of the items to initialise
	 */
	public SendCommand(SampleEvent evt) {
		this.items = evt.getItems();
		this.target = evt.getParent();
		this.oldStates = new SynthObject[items.length];
		for (int i = 0; i < items.length; i++)
			oldStates[i] = (SynthObject) items[i].clone();
		this.description = "initialise " + (items.length > 0 ? items[0].getTypeName() : "");
	}

	@Override
	public void redo() {
		for (SynthObject item : items)
			item.reset();
		fireChanged();
	}

	@Override
	public void undo() {
		for (int i = 0; i < items.length; i++)
			CardEdit.copy(oldStates[i], items[i]);
		fireChanged();
	}

}
