package common.undo;

import common.synth.SynthObject;

/**
 * Renames a node; undo gives it back its old name.
 */
public class SetNameCommand extends EditCommand {

	/** The name before the edit. */
	private final String oldName;

	/** The new name. */
	private final String newName;

	/**
	 * @param node node to rename
	 * @param name its new name
	 */
	public SetNameCommand(SynthObject node, String name) {
		this.target = node;
		this.oldName = node.getName();
		this.newName = name;
		this.description = "rename " + node.getTypeName();
	}

	@Override
	public void redo() {
		target.setName(newName);
		fireChanged();
	}

	@Override
	public void undo() {
		target.setName(oldName);
		fireChanged();
	}

}
