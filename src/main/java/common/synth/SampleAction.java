package common.synth;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import common.undo.UndoGroup;

/**
 * The base of the tree and table actions. When the action is performed it gathers the selection
 * of its view, calls {@link #perform(SampleEvent)}, and posts the edits the action ran (through
 * {@link #execute(UndoableEdit)}) to the undo support as one undoable step.
 */
public abstract class SampleAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/** The tree the action works on, or null for a table action. */
	protected SynthTree tree;
	/** The table the action works on, or null for a tree action. */
	protected SynthObjectTable table;
	/**
	 * The edits run by the current performance, posted as one step at its end. Edits that work
	 * started by the action adds later are posted on their own.
	 */
	public UndoGroup editSupport;
	/** The event the action is being performed for. */
	protected ActionEvent event;
	/** The modifier keys held when the action was performed (Alt = 8). */
	protected int modifiers;

	public SampleAction(SynthTree tree)
	{
		this.tree = tree;
	}

	public SampleAction(SynthTree tree, String name)
	{
		super(name);
		this.tree = tree;
	}

	public SampleAction(SynthObjectTable table)
	{
		this.table = table;
	}

	public SampleAction(SynthObjectTable table, String tooltip)
	{
		this.table = table;
		putValue(SHORT_DESCRIPTION, tooltip);
	}

	/**
	 * Performs the action on the current selection of the view, as one undoable step.
	 */
	public void actionPerformed(ActionEvent e)
	{
		event = e;
		if (tree != null)
			tree.currentEvent = e;
		modifiers = e == null ? 0 : e.getModifiers();
		String name = (String) getValue(NAME);
		UndoableEditSupport undoSupport = getUndoSupport();
		editSupport = new UndoGroup(name == null ? "Edit" : name, undoSupport);
		perform(getSelection());
		// A dialog cancelled during perform ends and undoes the group itself; it is not posted.
		if (editSupport.isInProgress())
			editSupport.end();
		if (editSupport.isSignificant() && editSupport.canUndo() && undoSupport != null)
			undoSupport.postEdit(editSupport);
	}

	/**
	 * @return the selected nodes of the tree, or the selected rows of the table's data
	 */
	protected SampleEvent getSelection()
	{
		if (tree != null)
			return new SampleEvent("Item", tree.getSelectionPaths());
		SynthObject data = getTableData();
		SampleEvent selection = new SampleEvent(data == null ? "Item" : data.getTypeName());
		int[] rows = table.getSelectedRows();
		for (int row : rows)
		{
			SynthObject item = table.getObjectAt(row);
			if (item != null)
				selection.add(item);
		}
		if (data != null)
			selection.setParent(data);
		return selection;
	}

	/**
	 * @return the undo support of the view
	 */
	protected UndoableEditSupport getUndoSupport()
	{
		return tree != null ? tree.undoSupport : table.undoSupport;
	}

	/**
	 * Runs an edit and keeps it in this performance's undoable step.
	 */
	public void execute(UndoableEdit edit)
	{
		edit.redo();
		editSupport.addEdit(edit);
	}

	/**
	 * @return the collection the table shows; tree actions have none
	 */
	protected SynthObject getTableData()
	{
		return null;
	}

	/**
	 * Does the work of the action on the selection.
	 */
	protected abstract void perform(SampleEvent e);
}
