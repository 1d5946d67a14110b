package common.edit;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.undo.CardEdit;
import common.undo.EditCommand;

/**
 * Gives the event's item the default values of its parameters. Undo puts back its data.
 */
public class DefaultEdit extends EditCommand {

	/** The item's state before the edit. */
	private final SynthObject oldState;

	/**
	 * @param event selection whose item gets its default values
	 */
	public DefaultEdit(SampleEvent event) {
		this.target = event.getItem();
		this.oldState = (SynthObject) target.clone();
		this.description = "default " + target.getTypeName();
	}

	@Override
	public void redo() {
		target.setDefaults();
		fireChanged();
	}

	@Override
	public void undo() {
		CardEdit.copy(oldState, target);
		fireChanged();
	}

}
