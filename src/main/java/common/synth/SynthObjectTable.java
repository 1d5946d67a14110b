package common.synth;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoableEditSupport;

import common.DragFeedback;
import common.SynthWindow;
import common.synth.midi.PlaybackMode;

/**
 * The base of the document tables (data file and library). It shows one list of a document at
 * a time, offers a popup menu, cut/copy/paste and drag and drop of rows, and binds the Delete
 * and Insert keys to the actions its subclass makes. The subclass supplies the hooks: which
 * flavors a row accepts, what a drop does, the popup menu and the actions.
 */
public abstract class SynthObjectTable extends JTable implements TableView, MouseListener
{
	private static final long serialVersionUID = 1L;

	/** The table model. */
	public SynthTableModelBase model;
	/** Undo support of the application. */
	public UndoableEditSupport undoSupport;
	/** The document window. */
	public SynthWindow owner;
	/** The window the table's dialogs are shown over. */
	public SynthWindow window;
	/** Carries out the Cut, Copy and Paste items of the popup menu. */
	protected ActionListener actionListener;
	/** Redraws the table once after a burst of model changes. */
	protected final PendingRefresh pendingRefresh = new PendingRefresh();

	/**
	 * @param model the table model
	 * @param undoSupport undo support of the application
	 * @param owner the document window
	 * @param window the window dialogs are shown over
	 */
	public SynthObjectTable(SynthTableModelBase model, UndoableEditSupport undoSupport, SynthWindow owner, SynthWindow window)
	{
		// The model is set once the field holds it: setModel makes JTable call tableChanged, whose
		// overrides read the field.
		this.model = model;
		setModel(model);
		this.undoSupport = undoSupport;
		this.owner = owner;
		this.window = window;
		actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				runTransferAction(e.getActionCommand());
			}
		};
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The table fills its view, so a click or drop below the rows reaches it.
		setFillsViewportHeight(true);
		setTransferHandler(createSelectionHandler());
		addMouseListener(this);
		getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				sortOnHeaderClick(e);
			}
		});
		// Dragging and dropping need a display; without one the view takes part in neither.
		if (!GraphicsEnvironment.isHeadless())
		{
			setDragEnabled(true);
			setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new RowDropListener(), true));
		}
		bindKey(KeyEvent.VK_DELETE, "delete", createDeleteAction());
		bindKey(KeyEvent.VK_INSERT, "insert", createInsertAction());
	}

	/**
	 * @param setup carries out the Cut, Copy and Paste items of the popup menu
	 */
	public SynthObjectTable(SynthTableModelBase model, ActionListener setup, UndoableEditSupport undoSupport, SynthWindow owner,
			SynthWindow window)
	{
		this(model, undoSupport, owner, window);
		if (setup != null)
			actionListener = setup;
	}

	private void bindKey(int key, String name, Action action)
	{
		if (action == null)
			return;
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key, 0), name);
		getActionMap().put(name, action);
	}

	/** Runs the Swing cut, copy or paste action of that name on this table. */
	private void runTransferAction(String command)
	{
		Action action = null;
		if (command.equals(TransferHandler.getCutAction().getValue(Action.NAME)))
			action = TransferHandler.getCutAction();
		else if (command.equals(TransferHandler.getCopyAction().getValue(Action.NAME)))
			action = TransferHandler.getCopyAction();
		else if (command.equals(TransferHandler.getPasteAction().getValue(Action.NAME)))
			action = TransferHandler.getPasteAction();
		if (action != null)
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	/** @return the table model */
	public SynthTableModelBase getSynthModel()
	{
		return model;
	}

	/** @return whether the mouse event is over a row */
	public boolean isOnRow(MouseEvent e)
	{
		return rowAtPoint(e.getPoint()) != -1;
	}

	/** @return the model row of a view row */
	public int toModelRow(int viewRow)
	{
		return viewRow < 0 ? viewRow : convertRowIndexToModel(viewRow);
	}

	/** @return the model row of the selected row, or -1 */
	public int getSelectedModelRow()
	{
		return toModelRow(getSelectedRow());
	}

	/** Scrolls so that the row is visible. */
	public void scrollToRow(int row)
	{
		if (row < 0 || row >= getRowCount())
			return;
		Rectangle r = getCellRect(row, 0, true);
		scrollRectToVisible(r);
	}

	public boolean canCut()
	{
		return getSelectedRowCount() > 0;
	}

	public boolean canCopy()
	{
		return getSelectedRowCount() > 0;
	}

	/** @return whether the clipboard holds data a row of this table accepts */
	public boolean canPaste()
	{
		int row = getSelectedRow();
		try
		{
			for (DataFlavor f : getToolkit().getSystemClipboard().getAvailableDataFlavors())
				if (canImportFlavor(f, row, DnDConstants.ACTION_COPY))
					return true;
		}
		catch (IllegalStateException e)
		{
			// the clipboard is busy: nothing can be pasted now
		}
		return false;
	}

	/** @return the node of the selected row, or null when no row is selected */
	public SynthObject getSelectedObject()
	{
		int row = getSelectedRow();
		return row < 0 ? null : getObjectAt(row);
	}

	/** Sends the node of the selected row to the edit buffer on a port. */
	public void exportSelectedRow(PlaybackMode port)
	{
		SynthObject item = getSelectedObject();
		if (item != null)
			exportToEditBuffer(item, port);
	}

	/** @return the number of columns shown beyond the ones every list has */
	protected int getExtraColumnCount()
	{
		return 0;
	}

	////////////////////  mouse  ////////////////////

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	/** Selects the row under the pointer (keeping a selection it is part of) and shows the popup. */
	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		int row = rowAtPoint(e.getPoint());
		if (row != -1 && !isRowSelected(row))
			changeSelection(row, 0, false, false);
		JPopupMenu menu = createPopupMenu(e);
		if (menu != null && menu.getComponentCount() > 0)
			menu.show(this, e.getX(), e.getY());
	}

	////////////////////  drop  ////////////////////

	/** Passes drags and drops over the rows to the hooks. */
	private final class RowDropListener extends DropTargetAdapter
	{
		/**
		 * @return the transfer action the row takes the data with: the user's action, or else a
		 *         copy when the source allows one; DnDConstants.ACTION_NONE when it takes none
		 */
		private int acceptedMode(int row, DataFlavor[] flavors, int dropAction, int sourceActions)
		{
			for (DataFlavor f : flavors)
				if (canImportFlavor(f, row, dropAction))
					return dropAction;
			if (dropAction != DnDConstants.ACTION_COPY && (sourceActions & DnDConstants.ACTION_COPY) != 0)
				for (DataFlavor f : flavors)
					if (canImportFlavor(f, row, DnDConstants.ACTION_COPY))
						return DnDConstants.ACTION_COPY;
			return DnDConstants.ACTION_NONE;
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde)
		{
			Point p = dtde.getLocation();
			int row = rowAtPoint(p);
			int mode = acceptedMode(row, dtde.getCurrentDataFlavors(), dtde.getDropAction(), dtde.getSourceActions());
			if (mode == DnDConstants.ACTION_NONE)
			{
				dtde.rejectDrag();
				return;
			}
			dtde.acceptDrag(mode);
			Rectangle r = getCellRect(row, 0, false);
			SynthObjectTable.this.dragOver(dtde, row, p.y < r.y + r.height / 2);
		}

		@Override
		public void dragExit(java.awt.dnd.DropTargetEvent dte)
		{
			DragFeedback.repaintDrag(SynthObjectTable.this);
		}

		public void drop(DropTargetDropEvent dtde)
		{
			DragFeedback.repaintDrag(SynthObjectTable.this);
			Point p = dtde.getLocation();
			int row = rowAtPoint(p);
			int mode = acceptedMode(row, dtde.getCurrentDataFlavors(), dtde.getDropAction(), dtde.getSourceActions());
			if (mode == DnDConstants.ACTION_NONE)
			{
				dtde.rejectDrop();
				return;
			}
			// The data goes to the selected row: the row it is dropped on.
			changeSelection(row, 0, false, false);
			dtde.acceptDrop(mode);
			// The paste runs in the background and ends the drag when it is done: a move must
			// still see the drag then.
			dtde.dropComplete(importTransferable(dtde.getTransferable(), mode));
		}
	}

	/**
	 * Flags a refresh; the table is redrawn once, after the events queued now.
	 */
	protected final class PendingRefresh implements Runnable
	{
		private boolean pending;

		public void setPending(boolean pending)
		{
			if (pending && !this.pending)
				SwingUtilities.invokeLater(this);
			this.pending = pending;
		}

		public void run()
		{
			if (pending)
			{
				pending = false;
				repaint();
			}
		}
	}

	////////////////////  hooks  ////////////////////

	/** Sends an item to the edit buffer of the synthesizer on a port. */
	protected abstract void exportToEditBuffer(SynthObject item, PlaybackMode port);

	/** @return whether the item can go to the edit buffer; msg shows a refusal */
	protected abstract boolean canExport(SynthObject item, boolean msg);

	/**
	 * @param mode the transfer action: DnDConstants.ACTION_COPY (1, also a paste) or ACTION_MOVE (2)
	 * @return whether the row at index accepts data of the flavor
	 */
	protected abstract boolean canImportFlavor(DataFlavor flavor, int index, int mode);

	/**
	 * Puts transferred data at the selected row.
	 *
	 * @param mode the transfer action: DnDConstants.ACTION_COPY (1, also a paste) or ACTION_MOVE (2)
	 */
	protected abstract boolean importTransferable(Transferable t, int mode);

	/** Shows where a drop would go. */
	protected abstract void dragOver(DropTargetDragEvent dtde, int index, boolean placeBefore);

	/** Handles a click on the table header. */
	protected abstract void sortOnHeaderClick(MouseEvent e);

	public abstract JPopupMenu createPopupMenu(MouseEvent e);

	/** @return the node shown at a view row */
	protected abstract SynthObject getObjectAt(int index);

	/** Selects the last row found or pasted. */
	public abstract boolean selectLast();

	/** Adds the list's types to a combo box. */
	public abstract void addTypeItems(JComboBox box);

	/** Opens the MIDI router for a port. */
	public abstract void openPortEditor(PlaybackMode port);

	protected abstract TableSelectionHandler createSelectionHandler();

	protected abstract SampleAction createDeleteAction();

	protected abstract Action createInsertAction();

	protected abstract Action createInitAction();

	protected abstract Action createMemoryAction();

	protected abstract Action createImportAction();

	protected abstract Action createDefaultAction();

	protected abstract Action createEditBufferAction();

	protected abstract Action createListReferencesAction();
}
