package common.synth;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the synthesizer data tree: it knows its parent, its index among its siblings, its
 * name, and the child nodes it holds. Nodes are dragged and copied, so each one is a
 * Transferable of its own data flavors. Subclasses put their own flavor in flavors[0].
 */
public class SynthObject implements Transferable, Cloneable
{
	/** Flavor every node offers. */
	public static final DataFlavor FLAVOR = new DataFlavor(SynthObject.class, "SY Object");

	/** The node that holds this one (collection or data file); null for a root. */
	protected SynthObject parent;
	/** Zero-based position of this node in its parent. */
	protected int index;
	/** Name of the node. */
	protected String name = "";
	/** Longest name the node can hold. */
	protected int maxNameLength;
	/** Kind of the node, where a class holds several kinds. */
	protected int type;
	/** Child nodes. */
	protected List<SynthObject> children = new ArrayList<SynthObject>();
	/** Most children the node takes; 0 for no limit. */
	protected int maxChildren;
	/** Range of data indices the node covers. */
	protected int startIndex, endIndex;
	/** Set when the node has changed since it was loaded or saved. */
	protected boolean modified;
	/** Set for a node the views draw as conflicting. */
	protected boolean flagged;
	/** Cleared for nodes that can't be selected in the views. */
	protected boolean selectable = true;
	/** Flavors this node offers; [0] is the subclass's own flavor. */
	protected DataFlavor[] flavors = { FLAVOR };

	/**
	 * Make a node.
	 *
	 * @param parent The node that holds this one, or null.
	 * @param index Zero-based position of this node in the parent.
	 */
	public SynthObject(SynthObject parent, int index)
	{
		this.parent = parent;
		this.index = index;
	}

	////////////////////  TREE  ////////////////////

	/** The node that holds this one. */
	public SynthObject getParent()
	{
		return parent;
	}

	public void setParent(SynthObject p)
	{
		parent = p;
	}

	/** The top node of the tree this node is in. */
	public SynthObject getRoot()
	{
		SynthObject n = this;
		while (n.parent != null)
			n = n.parent;
		return n;
	}

	/** The document this node belongs to: the nearest SynthFile up the tree, or null. */
	public SynthFile getSynthFile()
	{
		for (SynthObject n = this; n != null; n = n.parent)
			if (n instanceof SynthFile)
				return (SynthFile) n;
		return null;
	}

	/** The document this node belongs to; same as getSynthFile. */
	public SynthFile getOwner()
	{
		return getSynthFile();
	}

	/** Same as getSynthFile. */
	public SynthFile getDataFile()
	{
		return getSynthFile();
	}

	/** Same as getSynthFile. */
	public SynthFile getSynth()
	{
		return getSynthFile();
	}

	/** Number of children. */
	public int size()
	{
		return children.size();
	}

	public int getChildCount()
	{
		return size();
	}

	public int getCount()
	{
		return size();
	}

	/** The child at index i, or null when there is none there. */
	public SynthObject get(int i)
	{
		return i >= 0 && i < children.size() ? children.get(i) : null;
	}

	public SynthObject getChild(int i)
	{
		return get(i);
	}

	public SynthObject getItem(int i)
	{
		return get(i);
	}

	public SynthObject getElement(int i)
	{
		return get(i);
	}

	public SynthObject getEntry(int i)
	{
		return get(i);
	}

	public SynthObject getElementAt(int i)
	{
		return get(i);
	}

	/** The children as an array. */
	public SynthObject[] getChildren()
	{
		return children.toArray(new SynthObject[children.size()]);
	}

	public SynthObject[] toArray()
	{
		return getChildren();
	}

	public SynthObject[] getItems()
	{
		return getChildren();
	}

	/** Append a child; it becomes this node's child at the end of the list. */
	public void add(SynthObject child)
	{
		child.parent = this;
		child.setIndex(children.size());
		children.add(child);
	}

	public void addChild(SynthObject child)
	{
		add(child);
	}

	public void addElement(SynthObject child)
	{
		add(child);
	}

	/** Remove every child. */
	public void clearElements()
	{
		children.clear();
	}

	/**
	 * Put a child at index i, replacing the one there. An index at the end of the list appends,
	 * and one beyond it pads the list with nulls.
	 */
	public void setChild(SynthObject child, int i)
	{
		while (children.size() <= i)
			children.add(null);
		children.set(i, child);
		if (child != null)
		{
			child.parent = this;
			child.setIndex(i);
		}
	}

	public void attachChild(SynthObject child, int i)
	{
		setChild(child, i);
	}

	public void setItem(SynthObject child, int i)
	{
		setChild(child, i);
	}

	/** Insert a child at index i; the later children move up one place. */
	public void insertItem(SynthObject child, int i)
	{
		children.add(i, child);
		child.parent = this;
		for (int j = i; j < children.size(); j++)
			if (children.get(j) != null)
				children.get(j).setIndex(j);
	}

	/** Remove the child at index i; the later children move down one place. */
	public SynthObject remove(int i)
	{
		SynthObject c = children.remove(i);
		for (int j = i; j < children.size(); j++)
			if (children.get(j) != null)
				children.get(j).setIndex(j);
		return c;
	}

	/** The next node in the parent, or null after the last. */
	public SynthObject getNext()
	{
		if (parent == null || getIndex() + 1 >= parent.size())
			return null;
		return parent.get(getIndex() + 1);
	}

	/** Index of the child (this very object), or -1. */
	public int indexOf(SynthObject child)
	{
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) == child)
				return i;
		return -1;
	}

	/** Index of the first child of that name, or -1. */
	public int indexOf(String n)
	{
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) != null && children.get(i).getName().equals(n))
				return i;
		return -1;
	}

	public boolean contains(SynthObject child)
	{
		return children.contains(child);
	}

	/** The first child of that name, or null. */
	public SynthObject findChild(String n)
	{
		for (SynthObject c : children)
			if (c != null && c.getName().equals(n))
				return c;
		return null;
	}

	public SynthObject findByName(String n)
	{
		return findChild(n);
	}

	/** Whether the node holds other nodes, rather than data. */
	public boolean isContainer()
	{
		return false;
	}

	/** Whether the node is shown without children in a tree. */
	public boolean isLeaf()
	{
		return children.isEmpty();
	}

	////////////////////  POSITION  ////////////////////

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int i)
	{
		index = i;
	}

	/** Same as getIndex. */
	public int getSlot()
	{
		return getIndex();
	}

	/** How many items refer to this one; the library counts them, a data node reports none. */
	public int getRefCount()
	{
		return 0;
	}

	/** Memory bank the node is stored in; a node outside the banks gives 0. */
	public int getBank()
	{
		return 0;
	}

	/** Program number of the node in its bank: its position. */
	public int getProgram()
	{
		return getIndex();
	}

	/** First and last data index of the range the node covers. */
	public int getFirstIndex()
	{
		return startIndex;
	}

	public int getLastIndex()
	{
		return endIndex;
	}

	public void setNumber(int i)
	{
		setIndex(i);
	}

	/** The one-based number as text. */
	public String getNumber()
	{
		return Integer.toString(getIndex() + 1);
	}

	public String formatNumber()
	{
		return getNumber();
	}

	public String displayNumber()
	{
		return getNumber();
	}

	public String getDisplayNumber()
	{
		return getNumber();
	}

	public String getIndexLabel()
	{
		return getNumber();
	}

	public String getSlotName()
	{
		return getNumber();
	}

	////////////////////  NAMES  ////////////////////

	public String getName()
	{
		return name;
	}

	/** Set the name, cut to the longest name the node holds. */
	public void setName(String n)
	{
		if (n == null)
			n = "";
		if (maxNameLength > 0 && n.length() > maxNameLength)
			n = n.substring(0, maxNameLength);
		name = n;
		modified = true;
	}

	public int getMaxNameLength()
	{
		return maxNameLength;
	}

	/** The name as shown in lists. */
	public String getLabel()
	{
		return getName();
	}

	public String getDisplayName()
	{
		return getName();
	}

	/** The kind of data the node holds, as shown to the user. */
	public String getTypeName()
	{
		return "";
	}

	public String typeName()
	{
		return getTypeName();
	}

	/** One line telling number and name. */
	public String getDescription()
	{
		return getNumber() + ": " + getName();
	}

	/** Category index; data nodes are uncategorised (0), library entries keep theirs. */
	public int getCategory()
	{
		return 0;
	}

	/** The text a filter matches. */
	public String getMatchText()
	{
		return getName();
	}

	public boolean hasName()
	{
		return true;
	}

	public String toString()
	{
		return getLabel();
	}

	////////////////////  STATE  ////////////////////

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean m)
	{
		modified = m;
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public void setFlagged(boolean f)
	{
		flagged = f;
	}

	public boolean isEmpty()
	{
		return false;
	}

	public boolean isEditable()
	{
		return true;
	}

	public boolean isActive()
	{
		return !isEmpty();
	}

	public boolean isEnabled()
	{
		return true;
	}

	public boolean isSupported()
	{
		return true;
	}

	public boolean isDumpable()
	{
		return true;
	}

	public boolean hasSettings()
	{
		return false;
	}

	public boolean isFixedSize()
	{
		return false;
	}

	public boolean isSong()
	{
		return false;
	}

	public boolean isOperator()
	{
		return false;
	}

	public boolean isLooped()
	{
		return false;
	}

	public boolean isValid()
	{
		return true;
	}

	public boolean isDatabaseItem()
	{
		return false;
	}

	/** Tell the views the node has changed. */
	public void refresh()
	{
		SynthFile f = getSynthFile();
		if (f != null && f != this)
			f.refresh();
	}

	////////////////////  INITIALISING  ////////////////////

	/** Set the node to its initial state; subclasses reset their data and call this. */
	public void reset()
	{
		modified = false;
	}

	/**
	 * Hooks a subclass fills in: initialize (first set-up), setDefaults, loadDefaults and
	 * resetDefaults (default values) and populate (build the children). The base node has none
	 * of these to set.
	 */
	public void initialize()
	{
	}

	public void setDefaults()
	{
	}

	public void loadDefaults()
	{
	}

	public void resetDefaults()
	{
	}

	public void populate()
	{
	}

	////////////////////  COPYING  ////////////////////

	/**
	 * Copy this node into another: name, kind and flags, and a copy of each child put at the same
	 * index (the typed fields of the destination follow through its setChild). Subclasses copy
	 * their own fields after calling this.
	 */
	public void copyBaseTo(SynthObject dst)
	{
		dst.name = name;
		dst.maxNameLength = maxNameLength;
		dst.type = type;
		dst.maxChildren = maxChildren;
		dst.startIndex = startIndex;
		dst.endIndex = endIndex;
		dst.selectable = selectable;
		dst.flagged = flagged;
		dst.modified = modified;
		copyChildrenTo(dst);
	}

	public void copyBaseInto(SynthObject dst)
	{
		copyBaseTo(dst);
	}

	public void copyBase(SynthObject dst)
	{
		copyBaseTo(dst);
	}

	public void copyStateTo(SynthObject dst)
	{
		copyBaseTo(dst);
	}

	public void copyTo(SynthObject dst)
	{
		copyBaseTo(dst);
	}

	public void copyInto(SynthObject dst)
	{
		copyTo(dst);
	}

	/** Copy another node into this one. */
	public void copyFrom(SynthObject src)
	{
		src.copyTo(this);
	}

	/** Put a copy of each child into the other node at the same index; it ends with as many. */
	public void copyChildrenTo(SynthObject dst)
	{
		if (dst == this)
			return;
		for (int i = 0; i < children.size(); i++)
		{
			SynthObject c = children.get(i);
			dst.setChild(c == null ? null : (SynthObject) c.clone(), i);
		}
		while (dst.children.size() > children.size())
			dst.children.remove(dst.children.size() - 1);
	}

	/** A copy of the node with the same parent, base state and children. */
	public Object clone()
	{
		try
		{
			SynthObject c = (SynthObject) super.clone();
			c.children = new ArrayList<SynthObject>();
			c.flavors = flavors.clone();
			copyChildrenTo(c);
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Nodes are equal when they are of one class and have the same name, and are not two nodes of
	 * one parent: those are two rows of a tree, whatever their names.
	 */
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (o == null || o.getClass() != getClass() || (parent != null && parent == ((SynthObject) o).parent))
			return false;
		return getName().equals(((SynthObject) o).getName());
	}

	public int hashCode()
	{
		return getClass().hashCode();
	}

	////////////////////  TRANSFER  ////////////////////

	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		for (DataFlavor f : flavors)
			if (f != null && f.equals(flavor))
				return true;
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return this;
	}
}
