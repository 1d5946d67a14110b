/*
 * Shows a DxLibrary in a SynthWindow that has no data file. The title bar counts the library's
 * voices, loadFile does nothing, and each refresh adds a scrolling list of the library's names to
 * the centre of the content pane.
 */
package alveVio.ui;

import catalog.DxLibrary;
import common.Application;
import common.Commands;
import common.DocumentSetup;
import common.SynthWindow;

import java.awt.BorderLayout;
import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoableEditSupport;

/**
 * Window on the DX library.
 */
public class LibraryWindow extends SynthWindow {
	private static final long serialVersionUID = 1L;

	private final DxLibrary library;

	public LibraryWindow(DxLibrary library, Application app, UndoableEditSupport undoSupport, Commands commands, HelpSet helpSet,
			HelpBroker helpBroker, boolean showViews, boolean statusBar, boolean toolBar, boolean menus) {
		// Null is passed as the window's data file because the library is not a SynthFile; the
		// views draw from the library field instead.
		super(null, app, undoSupport, commands, helpSet, helpBroker, showViews, statusBar, toolBar, menus);
		this.library = library;
		refreshView();
	}

	@Override
	public String getDisplayName() {
		return "Library";
	}

	@Override
	public String getLabel(boolean isTitleBar) {
		// The title-bar form appends the library size, so 32 entries give "Library - 32 voices".
		return isTitleBar ? "Library - " + library.size() + " voices" : "Library";
	}

	/** The library is not read from a file. */
	@Override
	public boolean loadFile(Application app, File file) {
		return true;
	}

	/** The library has no tree or table views: the window lists its voices. */
	@Override
	public DocumentSetup createSetup() {
		return null;
	}

	@Override
	public void refreshView() {
		super.refreshView();
		// A call made while library is still null, before the constructor assigns it, draws
		// nothing.
		if (library == null) {
			return;
		}
		getContentPane().add(new JScrollPane(new JList<String>(library.getNames())), BorderLayout.CENTER);
		revalidate();
	}
}
