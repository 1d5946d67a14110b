package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoableEditSupport;

import common.synth.SynthObject;
import common.synth.TableView;
import common.synth.TreeView;

/**
 * Builds the views of a document window: a tree and a table on the window's document.
 * It also carries out the Cut, Copy and Paste commands of the views' menus, whose action
 * command is the name of the Swing transfer action.
 */
public abstract class DocumentSetup implements ActionListener {

	/** The document window. */
	protected SynthWindow document;

	/** The data file or library shown. */
	protected SynthObject file;

	/** The help set of the application. */
	protected HelpSet helpSet;

	/** The help broker of the application. */
	protected HelpBroker helpBroker;

	/** Undo support of the application. */
	protected UndoableEditSupport undoSupport;

	/** The tree view, once created. */
	protected TreeView tree;

	/** The table view, once created. */
	protected TableView table;

	/**
	 * Creates the setup.
	 *
	 * @param document the document window
	 * @param file the data file or library shown
	 * @param helpSet the help set
	 * @param helpBroker the help broker
	 * @param undoSupport undo support
	 */
	protected DocumentSetup(SynthWindow document, SynthObject file, HelpSet helpSet, HelpBroker helpBroker,
			UndoableEditSupport undoSupport) {
		this.document = document;
		this.file = file;
		this.helpSet = helpSet;
		this.helpBroker = helpBroker;
		this.undoSupport = undoSupport;
	}

	/**
	 * @return a new tree view on the document
	 */
	public abstract TreeView createTree();

	/**
	 * @return a new table view on the document
	 */
	public abstract TableView createTable();

	/**
	 * Carries out Cut, Copy or Paste on the table, or else the tree.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object target = table instanceof JComponent ? table : tree;
		if (!(target instanceof JComponent))
			return;
		String command = e.getActionCommand();
		Action action = null;
		if (command.equals(TransferHandler.getCutAction().getValue(Action.NAME)))
			action = TransferHandler.getCutAction();
		else if (command.equals(TransferHandler.getCopyAction().getValue(Action.NAME)))
			action = TransferHandler.getCopyAction();
		else if (command.equals(TransferHandler.getPasteAction().getValue(Action.NAME)))
			action = TransferHandler.getPasteAction();
		if (action != null)
			action.actionPerformed(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, command));
	}
}
