package common.synth;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A selection of data nodes: the nodes an action is performed on, and the data that travels as a
 * Transferable in copy, paste, drag and drop. The nodes stay where they are: the selection only
 * refers to them (adding a node does not make the selection its parent).
 */
public class SampleEvent extends SynthObject
{
	/**
	 * The flavors this selection offers (the node flavors under the name the selections use);
	 * each subclass puts its own flavor in [0].
	 */
	protected final DataFlavor[] paperFlavors = flavors;

	/** The selected nodes, in order. */
	protected final List<SynthObject> items = new ArrayList<SynthObject>();

	/** The library (or file) the selected nodes were taken from. */
	protected SynthFile library;

	/** The place a drop, insert or delete is aimed at; -1 when none is given. */
	protected int position = -1;

	public SampleEvent()
	{
		super(null, 0);
	}

	/**
	 * An empty selection.
	 *
	 * @param name the type name of the selected nodes
	 */
	public SampleEvent(String name)
	{
		super(null, 0);
		this.name = name;
	}

	/**
	 * An empty selection of nodes of a collection, to be filled with add.
	 */
	public SampleEvent(SynthObject collection, String name)
	{
		this(name);
		parent = collection;
	}

	/**
	 * A selection of the nodes at the ends of tree paths.
	 */
	public SampleEvent(String name, TreePath[] paths)
	{
		this(name);
		if (paths != null)
			for (TreePath path : paths)
			{
				Object node = path.getLastPathComponent();
				if (node instanceof DefaultMutableTreeNode)
					node = ((DefaultMutableTreeNode) node).getUserObject();
				if (node instanceof SynthObject)
					add((SynthObject) node);
			}
	}

	/**
	 * A selection of the nodes at the given indexes of a collection.
	 */
	public SampleEvent(String name, SynthObject collection, int[] indexes)
	{
		this(name);
		parent = collection;
		if (indexes != null)
			for (int i : indexes)
				add(collection.get(i));
	}

	/**
	 * Adds a node to the selection; the node keeps its own parent and index. A selection with no
	 * collection given takes the first node's parent as its own, so it belongs to that file.
	 */
	@Override
	public void add(SynthObject node)
	{
		items.add(node);
		if (parent == null && node != null)
			parent = node.getParent();
	}

	/** @return the file the selected nodes are in, or the library they were taken from */
	@Override
	public SynthFile getSynthFile()
	{
		return library != null ? library : super.getSynthFile();
	}

	/** Empties the selection. */
	public void clear()
	{
		items.clear();
	}

	@Override
	public int size()
	{
		return items.size();
	}

	@Override
	public SynthObject get(int i)
	{
		return items.get(i);
	}

	@Override
	public SynthObject[] getChildren()
	{
		return items.toArray(new SynthObject[items.size()]);
	}

	/** @return the first selected node, or null when none is selected */
	public SynthObject getItem()
	{
		return items.isEmpty() ? null : items.get(0);
	}

	/** Same as getItem. */
	public SynthObject getNode()
	{
		return getItem();
	}

	/** @return the index of the first selected node in its collection, or -1 */
	@Override
	public int getIndex()
	{
		return items.isEmpty() ? -1 : items.get(0).getIndex();
	}

	/** Same as getIndex. */
	@Override
	public int getSlot()
	{
		return getIndex();
	}

	/** @return the index of the collection holding the selected nodes (the track of a slot) */
	public int getTrack()
	{
		SynthObject p = getParent();
		return p == null ? -1 : p.getIndex();
	}

	/** @return the indexes of the selected nodes, in order */
	public int[] getSelection()
	{
		int[] result = new int[items.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = items.get(i).getIndex();
		return result;
	}

	/** @return the lowest index among the selected nodes, or -1 */
	@Override
	public int getFirstIndex()
	{
		int first = -1;
		for (SynthObject n : items)
			if (first == -1 || n.getIndex() < first)
				first = n.getIndex();
		return first;
	}

	/** @return the highest index among the selected nodes, or -1 */
	@Override
	public int getLastIndex()
	{
		int last = -1;
		for (SynthObject n : items)
			if (n.getIndex() > last)
				last = n.getIndex();
		return last;
	}

	/** @return the place a drop or insert is aimed at; the index of the first node if none was given */
	public int getPosition()
	{
		return position >= 0 ? position : getIndex();
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	/** @return the position of the selected node of that name, or -1 */
	@Override
	public int indexOf(String n)
	{
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) != null && items.get(i).getName().equals(n))
				return i;
		return -1;
	}

	/** @return the library the nodes were taken from when one is set, else the root of the parent chain */
	@Override
	public SynthObject getRoot()
	{
		return library != null ? library : super.getRoot();
	}

	/** @return the selected node of that name, or null */
	@Override
	public SynthObject findChild(String n)
	{
		for (SynthObject c : items)
			if (c != null && c.getName().equals(n))
				return c;
		return null;
	}

	/** @return the position in the selection of the node with that index, or -1 */
	public int indexOf(int index)
	{
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) != null && items.get(i).getIndex() == index)
				return i;
		return -1;
	}

	/** Records the library (or file) the selected nodes were taken from. */
	public void setLibrary(SynthFile library)
	{
		this.library = library;
	}

	/** @return the library (or file) the selected nodes were taken from */
	public SynthFile getLibrary()
	{
		return library;
	}

	/** @return the position of the node in the selection, or -1 */
	@Override
	public int indexOf(SynthObject node)
	{
		return items.indexOf(node);
	}

	@Override
	public boolean contains(SynthObject node)
	{
		return items.contains(node);
	}

	@Override
	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	/** @return for example "3 Voices" */
	@Override
	public String getDescription()
	{
		return items.size() + " " + getName() + (items.size() == 1 ? "" : "s");
	}
}
