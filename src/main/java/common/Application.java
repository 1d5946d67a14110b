package common;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.library.Library;
import common.synth.library.LibraryBase;
import common.synth.midi.PlaybackMode;

/**
 * The main window of a librarian program: a desktop for the document windows, a menu bar,
 * a tool bar and a status bar. The program subclasses it and supplies the document windows
 * and the commands through the abstract methods; each menu or tool bar item calls the method
 * it names, and is enabled through the can... and is...Editable methods.
 */
public abstract class Application extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The program's name, as given to the constructor. */
	private static String appName = "";

	/** The running application. */
	private static Application instance;

	/** The help broker, for help registration from anywhere. */
	private static HelpBroker sharedHelpBroker;

	/** The desktop that holds the document windows. */
	protected Desktop desktop;

	/** The menu bar. */
	protected MainMenu mainMenu;

	/** The tool bar. */
	protected ToolBar toolBar;

	/** The status bar. */
	protected StatusBar statusBar;

	/** The window shown at start, if any; it cannot be closed with Close All. */
	protected SynthWindow startFrame;

	/** The welcome window, if any; it cannot be closed. */
	protected SynthWindow welcomeFrame;

	/** Size of a new document window. */
	protected int defaultWidth = 760;

	/** Size of a new document window. */
	protected int defaultHeight = 480;

	/** Undo support: edits posted here are recorded for Undo and Redo. */
	protected UndoableEditSupport undoSupport = new UndoableEditSupport();

	/** Records the edits for Undo and Redo, and passes each edit it undoes or redoes on, as passOn says. */
	private final UndoManager undoManager = new UndoManager() {

		private static final long serialVersionUID = 1L;

		@Override
		protected void undoTo(UndoableEdit edit) {
			super.undoTo(edit);
			passOn(edit);
		}

		@Override
		protected void redoTo(UndoableEdit edit) {
			super.redoTo(edit);
			passOn(edit);
		}
	};

	/** The help set, or null when it cannot be loaded. */
	protected HelpSet helpSet;

	/** The help broker, or null when there is no help set. */
	protected HelpBroker helpBroker;

	/** The device interface. */
	protected SynthInterface synthInterface;

	/**
	 * Creates the main window and shows it.
	 *
	 * @param windowTitle the title of the main window
	 * @param name the program's name
	 */
	protected Application(String windowTitle, String name) {
		super(windowTitle);
		appName = name;
		instance = this;
		// The window is built from the settings, so they are read first.
		SettingsStore.load(name);
		undoSupport.addUndoableEditListener(undoManager);
		synthInterface = createInterface();
		loadHelp();

		desktop = new Desktop();
		statusBar = new StatusBar();
		toolBar = new ToolBar();
		mainMenu = new MainMenu();
		setJMenuBar(mainMenu);
		undoSupport.addUndoableEditListener(e -> mainMenu.updateItems());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		if (helpBroker != null)
			helpBroker.enableHelpKey(getRootPane(), "Top", helpSet);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				if (SynthSettings.showTipsOnStartup)
					showTips(Application.this);
			}
		});
		setSize(1000, 720);
		setLocationRelativeTo(null);
		mainMenu.updateItems();
		setVisible(true);
	}

	// ---------------------------------------------------------------- static helpers

	/**
	 * @return the program's name
	 */
	public static String getAppName() {
		return appName;
	}

	/**
	 * @return the running application, or null before it is built
	 */
	public static Application getInstance() {
		return instance;
	}

	/**
	 * @return the undo support of the running application: edits posted here can be undone
	 */
	public UndoableEditSupport getUndoSupport() {
		return undoSupport;
	}

	/**
	 * Makes F1 in a window or dialog show the help page with the given id.
	 *
	 * @param rootPane the root pane of the window or dialog
	 * @param helpId the id of the page in the help map
	 */
	public static void setHelpId(JRootPane rootPane, String helpId) {
		CSH.setHelpIDString(rootPane, helpId);
		if (sharedHelpBroker != null)
			sharedHelpBroker.enableHelpKey(rootPane, helpId, null);
	}

	private void loadHelp() {
		try {
			URL url = HelpSet.findHelpSet(getClass().getClassLoader(), getHelpSetPath());
			if (url != null) {
				helpSet = new HelpSet(getClass().getClassLoader(), url);
				helpBroker = helpSet.createHelpBroker();
				sharedHelpBroker = helpBroker;
			} else
				ErrorLog.log("Help set not found: " + getHelpSetPath());
		} catch (Exception e) {
			ErrorLog.log("Help set could not be loaded", e);
		}
	}

	// ---------------------------------------------------------------- windows

	/**
	 * Adds a document window to the desktop and selects it.
	 *
	 * @param window the window
	 */
	public void addWindow(SynthWindow window) {
		if (window == null)
			return;
		window.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				updateComponents(window);
			}

			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				window.closeWindow();
			}

			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				updateComponents((SynthWindow) desktop.getSelectedFrame());
				mainMenu.updateItems();
			}
		});
		window.refreshView();
		int offset = 24 * (desktop.getAllFrames().length % 10);
		window.setBounds(offset, offset, defaultWidth, defaultHeight);
		desktop.add(window);
		window.setVisible(true);
		try {
			window.setSelected(true);
		} catch (PropertyVetoException e) {
			// the window stays unselected
		}
		updateComponents(window);
	}

	/**
	 * Builds the views of every document window again, after a change that touches several.
	 */
	public void refreshViews() {
		for (JInternalFrame f : desktop.getAllFrames())
			if (f instanceof SynthWindow)
				((SynthWindow) f).refreshView();
	}

	/**
	 * @return the selected document window, or null
	 */
	protected SynthWindow getActiveWindow() {
		JInternalFrame f = desktop.getSelectedFrame();
		return f instanceof SynthWindow ? (SynthWindow) f : null;
	}

	/**
	 * Closes the windows showing the primary bank.
	 */
	protected void closePrimaryBank() {
		closeBank(true);
	}

	/**
	 * Closes the windows showing the secondary bank.
	 */
	protected void closeSecondaryBank() {
		closeBank(false);
	}

	private void closeBank(boolean primary) {
		for (JInternalFrame f : desktop.getAllFrames())
			if (f instanceof SynthWindow) {
				SynthWindow w = (SynthWindow) f;
				if (w.isSynthesizer() && w.isPrimary() == primary)
					w.dispose();
			}
		mainMenu.updateItems();
	}

	/**
	 * Adds an item to the Tools menu and a button for it to the tool bar.
	 *
	 * @param item the item
	 */
	public void addToolBarItem(JMenuItem item) {
		toolBar.addItem(item);
		mainMenu.addTool(item);
	}

	/**
	 * Removes an item added with {@link #addToolBarItem(JMenuItem)}.
	 *
	 * @param item the item
	 */
	public void removeToolBarItem(JMenuItem item) {
		toolBar.removeItem(item);
		mainMenu.removeTool(item);
	}

	// ---------------------------------------------------------------- commands

	private void create() {
		addWindow(newDocument());
	}

	private void open() {
		JFileChooser chooser = new JFileChooser(SynthSettings.startupDirectory);
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle(getAppName() + " - Open");
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File[] files = chooser.getSelectedFiles();
		if (files.length == 0)
			files = new File[] { chooser.getSelectedFile() };
		for (File file : files) {
			SynthWindow window = openFile(file, SynthSettings.showGui, SynthSettings.viewStatusBar,
					SynthSettings.viewToolBar, SynthSettings.showMenus);
			if (window != null && window.loadFile(this, file))
				addWindow(window);
		}
	}

	private void save(boolean saveAs) {
		SynthWindow w = getActiveWindow();
		if (w != null && w.save(saveAs))
			updateComponents(w);
	}

	private void close() {
		SynthWindow w = getActiveWindow();
		if (w != null)
			w.closeWindow();
	}

	private void closeAll() {
		for (JInternalFrame f : desktop.getAllFrames())
			if (f instanceof SynthWindow && f != startFrame && f != welcomeFrame)
				if (!((SynthWindow) f).closeWindow())
					return;
	}

	private void exit() {
		for (JInternalFrame f : desktop.getAllFrames())
			if (f instanceof SynthWindow && !((SynthWindow) f).closeWindow())
				return;
		showMidiSettings();
		dispose();
		System.exit(0);
	}

	private void sendActive(PlaybackMode mode) {
		SynthWindow w = getActiveWindow();
		if (w != null && w.getDocument() instanceof SynthFile && !(w.getDocument() instanceof LibraryBase))
			writePatch((SynthFile) w.getDocument(), mode);
	}

	/** The six exports, in menu order. */
	private static final String[] EXPORTS = { "Cubase Patch Script...", "HTML Listing...", "DX7 Script...",
			"DX9 Script...", "Excel Spreadsheet...", "XML..." };

	/**
	 * Exports the active document. The exporter asks for its output file itself, starting in
	 * the document's directory (for a Cubase script, the script directory of the settings).
	 */
	private void export(int kind) {
		SynthWindow w = getActiveWindow();
		if (w == null || !(w.getDocument() instanceof SynthFile) || w.getDocument() instanceof LibraryBase)
			return;
		SynthFile data = (SynthFile) w.getDocument();
		File source = data.getFile();
		File dir = source.getAbsoluteFile().getParentFile();
		if (kind == 0 && !SynthSettings.cubasePatchScriptDirectory.isEmpty())
			dir = new File(SynthSettings.cubasePatchScriptDirectory);
		switch (kind) {
		case 0 -> exportCubase(this, data, source, dir);
		case 1 -> exportHtml(this, data, source, dir);
		case 2 -> exportDx7Script(this, data, source, dir);
		case 3 -> exportDx9Script(this, data, source, dir);
		case 4 -> exportSpreadsheet(this, data, source, dir);
		default -> exportXml(this, data, source, dir);
		}
	}

	private void showHelp() {
		if (helpBroker != null)
			helpBroker.setDisplayed(true);
		else
			JOptionPane.showMessageDialog(this, "The help files could not be loaded.", getAppName(),
					JOptionPane.ERROR_MESSAGE);
	}

	private void showAbout() {
		JOptionPane.showMessageDialog(this, getAboutText(), "About " + getAppName(), JOptionPane.INFORMATION_MESSAGE);
	}

	private void undo(boolean redo) {
		try {
			if (redo)
				undoManager.redo();
			else
				undoManager.undo();
		} catch (CannotUndoException | CannotRedoException e) {
			Toolkit.getDefaultToolkit().beep();
		}
		SynthWindow w = getActiveWindow();
		if (w != null)
			w.refreshView();
		mainMenu.updateItems();
	}

	/** Passes an edit undone or redone to the edit listeners but the undo manager, as postEdit passes a new one. */
	private void passOn(UndoableEdit edit) {
		for (UndoableEditListener listener : undoSupport.getUndoableEditListeners())
			if (listener != undoManager)
				listener.undoableEditHappened(new UndoableEditEvent(this, edit));
	}

	private void transfer(javax.swing.Action action) {
		SynthWindow w = getActiveWindow();
		if (w != null && w.getComponent() != null)
			action.actionPerformed(new ActionEvent(w.getComponent(), ActionEvent.ACTION_PERFORMED,
					(String) action.getValue(javax.swing.Action.NAME)));
	}

	// ---------------------------------------------------------------- hooks

	/** @return the device interface */
	public abstract SynthInterface createInterface();

	/** @return a new document window, or null when none was made */
	protected abstract SynthWindow newDocument();

	/**
	 * @param file the file to open
	 * @param showGUI true to show the views
	 * @param showStatusBar true to show the status bar
	 * @param showToolbar true to show the tool bar
	 * @param showMenus true to show the menus
	 * @return a window for the file, not yet loaded, or null when the file is not supported
	 */
	public abstract SynthWindow openFile(File file, boolean showGUI, boolean showStatusBar, boolean showToolbar,
			boolean showMenus);

	/** @return a window on the primary bank */
	protected abstract SynthWindow openPrimaryBank(boolean showGUI, boolean statusBar, boolean toolbar, boolean menus);

	/** @return a window on the secondary bank */
	protected abstract SynthWindow openSecondaryBank(boolean showGUI, boolean statusBar, boolean toolbar,
			boolean menus);

	/** @return a window on the library */
	protected abstract SynthWindow openLibrary(boolean showGUI, boolean statusBar, boolean toolbar, boolean menus);

	/** Loads the library. */
	protected abstract void loadLibrary();

	/**
	 * @param tab the tab to show first
	 * @return true unless cancelled
	 */
	public abstract boolean showPreferences(int tab);

	/** @return true when Close All is enabled */
	protected boolean canCloseAll() {
		return true;
	}

	/** @return true when Close is enabled */
	protected boolean canClose() {
		return true;
	}

	/** @return true when the primary transfer items are enabled */
	protected boolean isPrimaryEditable() {
		return true;
	}

	/** @return true when the secondary transfer items are enabled */
	protected boolean isSecondaryEditable() {
		return true;
	}

	/** @return true when Save is enabled */
	protected boolean canSave() {
		return true;
	}

	/** @return true when New is enabled */
	protected boolean canCreate() {
		return true;
	}

	/** @return true when the active window's data and the primary bank can be sent to the primary device */
	protected boolean isSendEnabled() {
		return true;
	}

	/** @return true when the primary bank window is offered */
	protected boolean hasPrimarySynthWindow() {
		return true;
	}

	/** @return true when the secondary bank window is offered */
	protected boolean hasDocumentWindow() {
		return true;
	}

	/** @return true when the library window is offered */
	protected boolean hasLibraryWindow() {
		return true;
	}

	/** @return true when the MIDI ports that the primary router item needs are there */
	protected boolean isMidiAvailable() {
		return true;
	}

	/**
	 * @param label the label of a menu or menu item in this class
	 * @return the label the program gives it, or null when the program offers no such item
	 */
	protected String getMenuLabel(String label) {
		return label;
	}

	/** Keeps the MIDI and other settings for the next run. */
	public abstract void showMidiSettings();

	/**
	 * @param patch the data to send
	 * @param port the port set
	 */
	protected abstract void writePatch(SynthFile patch, PlaybackMode port);

	/**
	 * @param patch the data to fill from the device
	 * @param port the port set
	 */
	protected abstract void writePatchAuto(SynthFile patch, PlaybackMode port);

	/** Exports a Cubase patch script; the exporter asks for the file, starting in dir. */
	public abstract void exportCubase(Application owner, SynthFile data, File source, File dir);

	/** Exports an HTML listing; the exporter asks for the file, starting in dir. */
	public abstract void exportHtml(Application owner, SynthFile data, File source, File dir);

	/** Exports a DX7 script; the exporter asks for the file, starting in dir. */
	public abstract void exportDx7Script(Application owner, SynthFile data, File source, File dir);

	/** Exports a DX9 script; the exporter asks for the file, starting in dir. */
	public abstract void exportDx9Script(Application owner, SynthFile data, File source, File dir);

	/** Exports a spreadsheet; the exporter asks for the file, starting in dir. */
	public abstract void exportSpreadsheet(Application owner, SynthFile data, File source, File dir);

	/** Exports XML; the exporter asks for the file, starting in dir. */
	public abstract void exportXml(Application owner, SynthFile data, File source, File dir);

	/** @return the About text */
	public abstract String getAboutText();

	/** @return the program's name, as the subclass gives it */
	public abstract String getApplicationName();

	/** @return the build text */
	public abstract String getBuildString();

	/** @return the label of Copy */
	public abstract String getCopyLabel();

	/** @return the label of Cut */
	public abstract String getCutLabel();

	/** @return the label of Paste */
	public abstract String getPasteLabel();

	/** @return the default file type */
	public abstract FileType getDefaultFileType();

	/** @return the synthesizer type */
	public abstract FileType getSynthesizerType();

	/** @return the resource path of the help set */
	public abstract String getHelpSetPath();

	/** @return the base MIDI channel */
	public abstract int getMidiBaseChannel();

	/** @return the primary bank */
	public abstract SynthFile getBank();

	/** @return true when the secondary device is in use */
	public abstract boolean usesSecondaryDevice();

	/** @return the name of the primary device */
	public abstract String getPrimaryDeviceName();

	/** @return the name of the secondary device */
	public abstract String getSecondaryDeviceName();

	/** Shows the Cubase export window. */
	public abstract void showCubaseExport();

	/** @return true when the selection of the active window can be edited */
	public abstract boolean canEditSelected();

	/** Shows the tips. */
	public abstract void showTips(Application owner);

	/**
	 * Fills the status bar for the active window and updates the menus and tool bar.
	 *
	 * @param activeWindow the window now active, or null
	 */
	protected abstract void updateComponents(SynthWindow activeWindow);

	/** Sends the primary bank to the primary device. */
	public abstract void notifyPrimaryBank();

	/** @return the library */
	public abstract Library getLibrary();

	/** @return true when the program has extra menu items */
	public boolean hasExtraItems() {
		return false;
	}

	/** @return true when the program has a second bank */
	public boolean hasSecondBank() {
		return false;
	}

	/** @return the short device prefix */
	public abstract String getDevicePrefix();

	/** Shows the batch import wizard. */
	public abstract void showBatchImport();

	/** Shows the MIDI router for the port the event names. */
	public abstract void showMidiRouter(ActionEvent e);

	/** @return the product code for the licence check */
	public abstract String getProductCode();

	/** @return the public key for the licence check */
	public abstract String getPublicKey();

	// ---------------------------------------------------------------- parts

	/**
	 * The desktop for the document windows. The windows see it as the application's commands.
	 */
	protected final class Desktop extends JDesktopPane implements Commands {

		private static final long serialVersionUID = 1L;

		@Override
		public void updateCommands(SynthWindow window) {
			if (window == getSelectedFrame())
				updateComponents(window);
			else
				mainMenu.updateItems();
		}
	}

	/**
	 * The tool bar: one button for each item given to it, following the item's enabled state.
	 */
	protected final class ToolBar extends JToolBar {

		private static final long serialVersionUID = 1L;

		private final List<JMenuItem> items = new ArrayList<>();

		private final List<JButton> buttons = new ArrayList<>();

		void addItem(JMenuItem item) {
			if (items.contains(item))
				return;
			JButton button = new JButton(item.getText());
			button.setToolTipText(item.getText());
			button.setFocusable(false);
			button.addActionListener(e -> item.doClick(0));
			items.add(item);
			buttons.add(button);
			add(button);
			updateButtons();
		}

		void removeItem(JMenuItem item) {
			int i = items.indexOf(item);
			if (i < 0)
				return;
			remove(buttons.get(i));
			items.remove(i);
			buttons.remove(i);
			revalidate();
			repaint();
		}

		/**
		 * Gives each button the enabled state of its item.
		 */
		public void updateButtons() {
			for (int i = 0; i < items.size(); i++)
				buttons.get(i).setEnabled(items.get(i).isEnabled());
			revalidate();
			repaint();
		}
	}

	/**
	 * The menu bar. Each item calls the method it names, under the label {@link #getMenuLabel(String)}
	 * gives it; {@link #updateItems()} enables them.
	 */
	protected final class MainMenu extends JMenuBar {

		private static final long serialVersionUID = 1L;

		private final JMenuItem newItem, openItem, saveItem, saveAsItem, closeItem, closeAllItem;

		private final JMenuItem undoItem, redoItem, cutItem, copyItem, pasteItem;

		private final JMenuItem sendPrimaryItem, sendSecondaryItem, routerPrimaryItem, routerSecondaryItem;

		private final JMenuItem primaryBankItem, secondaryBankItem, libraryItem, sendPrimaryBankItem;

		private final List<JMenuItem> exportItems = new ArrayList<>();

		private final JMenu toolsMenu;

		MainMenu() {
			int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

			JMenu file = new JMenu("File");
			file.setMnemonic('F');
			newItem = item(file, "New...", KeyEvent.VK_N, mask, e -> create());
			openItem = item(file, "Open...", KeyEvent.VK_O, mask, e -> open());
			file.addSeparator();
			closeItem = item(file, "Close", KeyEvent.VK_W, mask, e -> close());
			closeAllItem = item(file, "Close All", 0, 0, e -> closeAll());
			file.addSeparator();
			saveItem = item(file, "Save", KeyEvent.VK_S, mask, e -> save(false));
			saveAsItem = item(file, "Save As...", 0, 0, e -> save(true));
			file.addSeparator();
			JMenu export = new JMenu(getMenuLabel("Export"));
			for (int i = 0; i < EXPORTS.length; i++) {
				final int kind = i;
				exportItems.add(item(export, EXPORTS[i], 0, 0, e -> export(kind)));
			}
			file.add(export);
			item(file, "Cubase Export...", 0, 0, e -> showCubaseExport());
			file.addSeparator();
			item(file, "Preferences...", KeyEvent.VK_COMMA, mask, e -> {
				if (showPreferences(0))
					showMidiSettings();
				updateComponents((SynthWindow) desktop.getSelectedFrame());
				mainMenu.updateItems();
			});
			file.addSeparator();
			item(file, "Exit", KeyEvent.VK_Q, mask, e -> exit());
			add(file);

			JMenu edit = new JMenu("Edit");
			edit.setMnemonic('E');
			undoItem = item(edit, "Undo", KeyEvent.VK_Z, mask, e -> undo(false));
			redoItem = item(edit, "Redo", KeyEvent.VK_Y, mask, e -> undo(true));
			edit.addSeparator();
			cutItem = item(edit, getCutLabel(), KeyEvent.VK_X, mask, e -> transfer(TransferHandler.getCutAction()));
			copyItem = item(edit, getCopyLabel(), KeyEvent.VK_C, mask, e -> transfer(TransferHandler.getCopyAction()));
			pasteItem = item(edit, getPasteLabel(), KeyEvent.VK_V, mask,
					e -> transfer(TransferHandler.getPasteAction()));
			add(edit);

			JMenu synth = new JMenu("Synthesizer");
			synth.setMnemonic('S');
			primaryBankItem = item(synth, getPrimaryDeviceName() + " (Primary)", KeyEvent.VK_1, mask,
					e -> addWindow(openPrimaryBank(SynthSettings.showGui, SynthSettings.viewStatusBar,
							SynthSettings.viewToolBar, SynthSettings.showMenus)));
			secondaryBankItem = item(synth, getSecondaryDeviceName() + " (Secondary)", KeyEvent.VK_2, mask,
					e -> addWindow(openSecondaryBank(SynthSettings.showGui, SynthSettings.viewStatusBar,
							SynthSettings.viewToolBar, SynthSettings.showMenus)));
			libraryItem = item(synth, "Library", KeyEvent.VK_L, mask, e -> addWindow(openLibrary(SynthSettings.showGui,
					SynthSettings.viewStatusBar, SynthSettings.viewToolBar, SynthSettings.showMenus)));
			synth.addSeparator();
			sendPrimaryItem = item(synth, "Write to Primary Synth", 0, 0, e -> sendActive(PlaybackMode.PRIMARY));
			sendSecondaryItem = item(synth, "Write to Secondary Synth", 0, 0,
					e -> sendActive(PlaybackMode.SECONDARY));
			sendPrimaryBankItem = item(synth, "Send Primary Bank", 0, 0, e -> notifyPrimaryBank());
			synth.addSeparator();
			item(synth, "Save MIDI Settings", 0, 0, e -> showMidiSettings());
			ActionListener router = e -> showMidiRouter(e);
			routerPrimaryItem = item(synth, "MIDI Router (Primary)...", 0, 0, router);
			routerPrimaryItem.putClientProperty("port", PlaybackMode.PRIMARY);
			routerSecondaryItem = item(synth, "MIDI Router (Secondary)...", 0, 0, router);
			routerSecondaryItem.putClientProperty("port", PlaybackMode.SECONDARY);
			add(synth);

			toolsMenu = new JMenu("Tools");
			toolsMenu.setMnemonic('T');
			item(toolsMenu, "Batch Import...", 0, 0, e -> showBatchImport());
			toolsMenu.addSeparator();
			add(toolsMenu);

			JMenu help = new JMenu("Help");
			help.setMnemonic('H');
			item(help, getAppName() + " Help", KeyEvent.VK_F1, 0, e -> showHelp());
			item(help, "Tips...", 0, 0, e -> showTips(Application.this));
			help.addSeparator();
			item(help, "About " + getAppName() + "...", 0, 0, e -> showAbout());
			add(help);
		}

		private JMenuItem item(JMenu menu, String text, int key, int mask, ActionListener action) {
			String label = getMenuLabel(text);
			JMenuItem item = new JMenuItem(label);
			if (key != 0)
				item.setAccelerator(KeyStroke.getKeyStroke(key, mask));
			item.addActionListener(action);
			if (label != null)
				menu.add(item);
			return item;
		}

		void addTool(JMenuItem item) {
			if (item.getParent() != toolsMenu.getPopupMenu())
				toolsMenu.add(item);
		}

		void removeTool(JMenuItem item) {
			toolsMenu.remove(item);
		}

		/**
		 * Enables each item through the application's can... and is...Editable methods.
		 */
		public void updateItems() {
			SynthWindow w = getActiveWindow();
			boolean data = w != null && w.getDocument() instanceof SynthFile
					&& !(w.getDocument() instanceof LibraryBase);
			newItem.setEnabled(canCreate());
			openItem.setEnabled(true);
			closeItem.setEnabled(w != null && canClose());
			closeAllItem.setEnabled(desktop.getAllFrames().length > 0 && canCloseAll());
			saveItem.setEnabled(data && canSave());
			saveAsItem.setEnabled(data && canSave());
			for (JMenuItem item : exportItems)
				item.setEnabled(data && w.canExport(false));
			undoItem.setEnabled(undoManager.canUndo());
			redoItem.setEnabled(undoManager.canRedo());
			boolean editable = canEditSelected();
			cutItem.setEnabled(editable);
			copyItem.setEnabled(editable);
			pasteItem.setEnabled(editable);
			sendPrimaryItem.setEnabled(data && isPrimaryEditable() && isSendEnabled());
			sendPrimaryBankItem.setEnabled(isSendEnabled());
			sendSecondaryItem.setEnabled(data && isSecondaryEditable() && usesSecondaryDevice());
			primaryBankItem.setText(getPrimaryDeviceName() + " (Primary)");
			secondaryBankItem.setText(getSecondaryDeviceName() + " (Secondary)");
			primaryBankItem.setEnabled(hasPrimarySynthWindow());
			secondaryBankItem.setEnabled(usesSecondaryDevice() && hasDocumentWindow());
			libraryItem.setEnabled(hasLibraryWindow());
			routerPrimaryItem.setEnabled(isMidiAvailable());
			toolBar.setVisible(SynthSettings.viewToolBar);
			statusBar.setVisible(SynthSettings.viewStatusBar);
			routerSecondaryItem.setEnabled(usesSecondaryDevice());
		}
	}
}
