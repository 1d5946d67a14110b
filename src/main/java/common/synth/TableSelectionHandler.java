package common.synth;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import common.DragFeedback;
import common.SynthWindow;

/**
 * The transfer handler of a document table: it exports the selected rows as one node or a
 * selection, accepts the flavors its subclass supports, and after a Cut runs the subclass's
 * command to remove the rows cut.
 */
public abstract class TableSelectionHandler extends TransferHandler
{
	private static final long serialVersionUID = 1L;

	/** The document window. */
	protected final SynthWindow window;
	/** The table. */
	protected final JComponent view;
	/** Set while the rows are exported by a drag rather than to the clipboard. */
	private boolean dragExport;

	public TableSelectionHandler(SynthWindow window, JComponent view)
	{
		this.window = window;
		this.view = view;
	}

	/** @return whether the table takes data of that flavor */
	protected abstract boolean isSupportedFlavor(DataFlavor flavor);

	/** @return the selected row's node, or a selection of the selected rows */
	protected abstract SynthObject getTransferItem();

	/** Runs a command (such as "Cut") on the selected rows. */
	protected abstract void performCommand(String command);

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

	/**
	 * Records the data being copied or dragged (the paste handlers read it from DragFeedback); a
	 * drag also gets its label, as high as the rows dragged.
	 */
	@Override
	protected Transferable createTransferable(JComponent c)
	{
		SynthObject item = getTransferItem();
		if (item == null || item.getSynthFile() == null)
			return item;
		JTable table = (JTable) view;
		if (dragExport)
		{
			DragFeedback.startDragWithRows(item, item.getSynthFile(), Math.max(1, table.getSelectedRowCount()));
			DragFeedback.showDragLabel(item.getName(), table.getSelectedRow(), table.getRowHeight());
			DragFeedback.setDragHeight(table.getRowHeight());
		}
		else
			DragFeedback.startDrag(item, item.getSynthFile());
		return item;
	}

	/**
	 * A Cut removes the rows it put on the clipboard. A drag that moved rows needs no removal here:
	 * the drop moves them, and its paste (which may still run) ends the drag; a drag no view took
	 * ends here.
	 */
	@Override
	protected void exportDone(JComponent source, Transferable data, int action)
	{
		if (action == NONE)
			DragFeedback.stopDragging();
		if (data != null && action == MOVE && !dragExport)
			performCommand("Cut");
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
	 * A paste puts the data at the selected row, as a copy, through the table's own import.
	 * (Drops are taken by the table's drop target.)
	 */
	@Override
	public boolean importData(TransferSupport support)
	{
		if (support.isDrop() || !canImport(support) || !(view instanceof SynthObjectTable))
			return false;
		return ((SynthObjectTable) view).importTransferable(support.getTransferable(), DnDConstants.ACTION_COPY);
	}
}
