package common.synth;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * The base of a tree model over the nodes of a data file: it holds the file (the root item) and
 * the model's listeners. Subclasses say how the nodes are walked.
 */
public abstract class SynthTreeModel implements TreeModel
{
	/** The data file at the root of the tree. */
	private final SynthFile rootItem;
	private final EventListenerList listeners = new EventListenerList();

	public SynthTreeModel(SynthFile synth)
	{
		rootItem = synth;
	}

	/** @return the data file at the root of the tree */
	public SynthFile getRootItem()
	{
		return rootItem;
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(TreeModelListener.class, l);
	}

	/**
	 * Tells the listeners that the whole tree may have changed, for example after the file's
	 * contents were edited.
	 */
	public void fireStructureChanged()
	{
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { getRoot() });
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class))
			l.treeStructureChanged(e);
	}
}
