package common.synth;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import common.DragFeedback;
import common.SynthWindow;
import common.synth.library.LibraryBase;

/**
 * The transfer handler of a document tree: it exports the selected node, or a selection
 * wrapping the selected nodes, and accepts the flavors its subclass supports.
 */
public abstract class TreeTransferHandler extends TransferHandler
{
	private static final long serialVersionUID = 1L;

	/** The document window. */
	protected final SynthWindow owner;
	/** The tree. */
	protected final SynthTree tree;
	/** Set while the nodes are exported by a drag rather than to the clipboard. */
	private boolean dragExport;

	public TreeTransferHandler(SynthWindow app, SynthTree tree)
	{
		this.owner = app;
		this.tree = tree;
	}

	/** @return whether the tree takes data of that flavor */
	protected abstract boolean isSupportedFlavor(DataFlavor flavor);

	/** @return the node itself, a selection wrapping the selected nodes, or null if none fits */
	protected abstract SynthObject filterSelection(SynthObject node);

	/** Called for a node that cannot be transferred; source names the operation. */
	protected abstract void handleUnknown(SynthObject node, String source);

	@Override
	public int getSourceActions(JComponent c)
	{
		return COPY_OR_MOVE;
	}

	/** A drag (unlike a copy to the clipboard) can move the data. */
	@Override
	public void exportAsDrag(JComponent comp, java.awt.event.InputEvent e, int action)
	{
		dragExport = true;
		DragFeedback.startDragging();
		super.exportAsDrag(comp, e, action);
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		Object node = path.getLastPathComponent();
		if (node instanceof DefaultMutableTreeNode)
			node = ((DefaultMutableTreeNode) node).getUserObject();
		if (!(node instanceof SynthObject))
			return null;
		SynthObject item = filterSelection((SynthObject) node);
		if (item == null)
		{
			handleUnknown((SynthObject) node, "Copy");
			return null;
		}
		SynthFile file = ((SynthObject) node).getSynthFile();
		if (file != null)
		{
			DragFeedback.startDrag(item, file);
			if (dragExport)
			{
				int row = tree.getRowForPath(path);
				Rectangle bounds = tree.getPathBounds(path);
				DragFeedback.showDragLabel(item.getName(), row, bounds == null ? tree.getRowHeight() : bounds.height);
			}
		}
		return item;
	}

	/** A drop's paste (which may still run) ends the drag; a drag no view took ends here. */
	@Override
	protected void exportDone(JComponent source, Transferable data, int action)
	{
		if (action == NONE)
			DragFeedback.stopDragging();
		dragExport = false;
	}

	@Override
	public boolean canImport(TransferSupport support)
	{
		for (DataFlavor f : support.getDataFlavors())
			if (isSupportedFlavor(f))
				return true;
		return false;
	}

	/**
	 * Data dropped or pasted on a library tree is added to the library. As in the library table,
	 * the data is the one of the current transfer, a single node being wrapped in a selection.
	 */
	@Override
	public boolean importData(TransferSupport support)
	{
		if (!(tree.library instanceof LibraryBase) || !canImport(support)
				|| !(DragFeedback.getTransferable() instanceof SynthObject))
			return false;
		SynthObject data = (SynthObject) DragFeedback.getTransferable();
		SampleEvent items;
		if (data instanceof SampleEvent)
			items = (SampleEvent) data;
		else
		{
			items = new SampleEvent();
			items.add(data);
		}
		((LibraryBase) tree.library).importObjects(owner.getFrame(), items);
		DragFeedback.stopDragging();
		tree.refresh();
		return true;
	}
}
