package mitaVik.editor;

import javax.swing.undo.UndoableEditSupport;

import app.database.SyLibrary;
import common.SynthWindow;
import common.synth.SynthTree;

/**
 * The tree of a library window: library entries can be copied and dragged out of it.
 */
public final class LibraryTree extends SynthTree
{
	/** The window the tree's dialogs are shown over. */
	final SynthWindow parent;

	public LibraryTree(SyLibrary root, UndoableEditSupport undoSupport, SynthWindow window, SynthWindow parent)
	{
		super(new TableTreeModel(root), undoSupport, window);
		this.library = root;
		this.parent = parent;
		setCellRenderer(new SynthTreeCellRenderer(this));
		setTransferHandler(new SynthTransferHandler(this, window, this));
	}
}
