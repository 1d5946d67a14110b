package common.synth;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.UndoableEditSupport;

import common.SynthWindow;
import common.synth.library.LibraryBase;

/**
 * The tree of a document window: it shows the nodes of a data file or library, and its actions
 * post their edits to the application's undo support.
 */
public class SynthTree extends JTree implements TreeView
{
	private static final long serialVersionUID = 1L;

	/** Undo support of the application. */
	public final UndoableEditSupport undoSupport;
	/** The document window. */
	public final SynthWindow window;
	/** The library shown, or null when the tree shows a data file. */
	public LibraryBase library;
	/** The event of the tree action being performed. */
	public ActionEvent currentEvent;

	/**
	 * @param model the tree model over the file
	 * @param undoSupport undo support of the application
	 * @param window the document window
	 */
	public SynthTree(TreeModel model, UndoableEditSupport undoSupport, SynthWindow window)
	{
		super(model);
		this.undoSupport = undoSupport;
		this.window = window;
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		if (!GraphicsEnvironment.isHeadless())
			setDragEnabled(true);
		setRootVisible(true);
		setShowsRootHandles(true);
	}

	/**
	 * Redraws the tree after the data changed.
	 */
	public void refresh()
	{
		if (getModel() instanceof SynthTreeModel)
			((SynthTreeModel) getModel()).fireStructureChanged();
		repaint();
	}
}
