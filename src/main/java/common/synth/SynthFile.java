package common.synth;

import common.FileType;
import common.synth.midi.PlaybackMode;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.swing.table.AbstractTableModel;

/**
 * A document of synthesizer data: the root of a data tree, read from or written to a file of
 * one of the known types, or standing for a connected synthesizer. It tells the table models
 * showing it when its items change.
 */
public abstract class SynthFile extends SynthCollection
{
	/** The synthesizer model the data is for (one of the *_SYNTHESIZER types). */
	protected FileType model;
	/** The type of the file, or the synthesizer type for a live synthesizer. */
	protected FileType type;
	/** The file read or to be written; null for a new document. */
	protected File sourceFile;
	/** Whether the document stands for the primary (not the secondary) synthesizer. */
	protected boolean primary = true;
	/** Items selected in the views. */
	protected Vector selection = new Vector();
	/** Table models showing this document. */
	private final List<AbstractTableModel> tableModels = new ArrayList<AbstractTableModel>();

	public SynthFile(SynthObject parent, int index, FileType model, File file, FileType type)
	{
		super(parent, index);
		this.model = model;
		this.sourceFile = file;
		this.type = type;
	}

	////////////////////  FILE AND TYPE  ////////////////////

	public File getFile()
	{
		return sourceFile;
	}

	public void setFile(File f)
	{
		sourceFile = f;
	}

	/** The type of the file. */
	public FileType getFormat()
	{
		return type;
	}

	public void setType(FileType t)
	{
		type = t;
	}

	/** The synthesizer model the data is for. */
	public FileType getModel()
	{
		return model;
	}

	public boolean isPrimary()
	{
		return primary;
	}

	public void setPrimary(boolean p)
	{
		primary = p;
	}

	/** Make the data ready to be written, after a conversion. */
	public void prepare()
	{
	}

	////////////////////  SELECTION AND CHANGES  ////////////////////

	public Vector getSelection()
	{
		return selection;
	}

	public void setSelection(Vector items)
	{
		selection = items;
	}

	public void setSelection(SynthObject item)
	{
		Vector v = new Vector();
		v.add(item);
		setSelection(v);
	}

	public void setSelection(SynthObject[] items)
	{
		setSelection(new Vector(Arrays.asList(items)));
	}

	/** Show the document in the table model; it is told of every change. */
	public void addTableModel(AbstractTableModel m)
	{
		if (!tableModels.contains(m))
			tableModels.add(m);
	}

	/** The document has changed: mark it and redraw the tables. */
	public void fireChanged()
	{
		modified = true;
		refresh();
	}

	public void fireItemsAdded(SynthObject[] items)
	{
		fireChanged();
	}

	public void fireItemsRemoved(SynthObject[] items)
	{
		fireChanged();
	}

	public void fireItemsChanged(SynthObject[] items)
	{
		for (SynthObject n : items)
			n.setModified(true);
		fireChanged();
	}

	/** One item has changed. */
	public void markChanged(SynthObject item)
	{
		fireItemsChanged(new SynthObject[] { item });
	}

	/** Clear the changed flag of the document and of every node in it, after saving. */
	public void clearChanged()
	{
		clearModified(this);
	}

	private static void clearModified(SynthObject n)
	{
		n.modified = false;
		for (SynthObject c : n.children)
			if (c != null)
				clearModified(c);
	}

	/** Put a new node in the place of an old one and tell the tables. */
	public void replaceItem(SynthObject oldItem, SynthObject newItem)
	{
		SynthObject p = oldItem.getParent();
		if (p != null && oldItem != newItem)
			p.setChild(newItem, oldItem.getIndex());
		fireItemsChanged(new SynthObject[] { newItem });
	}

	/** Redraw the tables showing the document. */
	public void refresh()
	{
		for (AbstractTableModel m : tableModels)
			m.fireTableDataChanged();
	}

	////////////////////  DOCUMENT OPERATIONS  ////////////////////

	/** Read the document from its file; false when no synthesizer data was found in it. */
	public abstract boolean importFile(Component c, boolean allData)
			throws SynthException, IOException, InvalidMidiDataException;

	/** Write the document to its file. */
	public abstract void writeFile() throws IOException;

	/** A copy of the document in another file type. */
	public abstract SynthFile convertTo(FileType target);

	/** Send the whole document to a synthesizer. */
	public abstract void transmitAll(Component c, PlaybackMode mode, boolean checkSetting);

	/** The item the text search found. */
	public abstract SynthObject currentItem();

	/** The items that refer to the node. */
	public abstract Vector linkedItems(SynthObject n);

	/** Whether other items refer to the node; the views draw such items in blue. */
	public boolean isActive(SynthObject n)
	{
		return !linkedItems(n).isEmpty();
	}

	/** Restore the references between items after a load. */
	public abstract void relink(common.Application app);
}
