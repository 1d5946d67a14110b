package common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.undo.UndoableEditSupport;

import common.synth.library.LibraryBase;
import common.synth.SynthObject;
import common.synth.SynthFile;
import common.synth.SynthSettings;

/**
 * A document window on the application's desktop. It shows one document (a synthesizer data
 * file or the library) in a tree and a table, built by the setup object the subclass creates.
 */
public abstract class SynthWindow extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Told when the window's data file is replaced by another, as after a conversion on save.
	 */
	public interface FileListener {

		/**
		 * @param file the data file the window now shows
		 */
		void notifyChanged(SynthFile file);
	}

	/**
	 * The MIDI connection of a window to its device.
	 */
	public static final class Connection {

		private final MidiDevice.Info port;

		Connection(MidiDevice.Info port) {
			this.port = port;
		}

		/**
		 * @return the port of the connection
		 */
		public MidiDevice.Info getPort() {
			return port;
		}
	}

	/** The document shown: a data file or the library. */
	private SynthObject document;

	/** The data file shown; for the library, the library itself. */
	protected SynthFile dataFile;

	/** The library shown, or null for a data file. */
	protected LibraryBase instrument;

	/** The application that owns the window. */
	protected Application application;

	/** Set when the window's data must be written to a new file before it is saved again. */
	protected boolean modified;

	/** Undo support of the application. */
	protected UndoableEditSupport undoSupport;

	/** The application commands. */
	protected Commands commands;

	/** The help set of the application. */
	protected HelpSet helpSet;

	/** The help broker of the application. */
	protected HelpBroker helpBroker;

	/** Told when the data file of the window is replaced. */
	protected FileListener syncListener;

	/** Told when the data file of the window is replaced, after the sync listener. */
	protected FileListener changeListener;

	/** Whether the views are shown. */
	private final boolean showViews;

	/** The views of the document. */
	private DocumentSetup setup;

	/** The view that last had the focus. */
	private Component focusedView;

	/**
	 * Creates the window.
	 *
	 * @param document the data file or library shown
	 * @param application the owner application
	 * @param undoSupport undo support of the application
	 * @param commands the application commands
	 * @param helpSet the help set
	 * @param helpBroker the help broker
	 * @param showViews true to show the tree and table
	 * @param statusBar true when the status bar is shown
	 * @param toolBar true when the tool bar is shown
	 * @param menus true when the menus are shown
	 */
	protected SynthWindow(SynthObject document, Application application, UndoableEditSupport undoSupport,
			Commands commands, HelpSet helpSet, HelpBroker helpBroker, boolean showViews, boolean statusBar,
			boolean toolBar, boolean menus) {
		super("", true, true, true, true);
		this.document = document;
		if (document instanceof SynthFile)
			dataFile = (SynthFile) document;
		if (document instanceof LibraryBase)
			instrument = (LibraryBase) document;
		this.application = application;
		this.undoSupport = undoSupport;
		this.commands = commands;
		this.helpSet = helpSet;
		this.helpBroker = helpBroker;
		this.showViews = showViews;
		changeListener = file -> {
			this.document = file;
			dataFile = file;
			refreshView();
		};
		syncListener = file -> {
			if (this.commands != null)
				this.commands.updateCommands(this);
		};
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		if (dataFile != null && instrument == null && dataFile.getFile() == null) {
			// A new document gets a temporary name; its first save asks for a file.
			dataFile.setFile(new File(getNewFileName()));
			modified = true;
		}
	}

	/**
	 * @return the document shown: a data file or the library
	 */
	public SynthObject getDocument() {
		return document;
	}

	/**
	 * @return the owner application
	 */
	public Application getFrame() {
		return application;
	}

	/**
	 * Builds the title from the label and, for a synthesizer, the port set.
	 *
	 * @return the title
	 */
	public String buildTitle() {
		String title = getLabel(true);
		if (isSynthesizer())
			title += isPrimary() ? " (P)" : " (S)";
		return title;
	}

	/**
	 * Builds the views, or builds them again on the current document.
	 */
	public void refreshView() {
		getContentPane().removeAll();
		focusedView = null;
		if (showViews) {
			setup = createSetup();
			if (setup != null) {
				Component tree = view(setup.createTree());
				Component table = view(setup.createTable());
				if (tree != null && table != null) {
					JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree),
							new JScrollPane(table));
					split.setResizeWeight(0.3);
					getContentPane().add(split, BorderLayout.CENTER);
				} else if (tree != null || table != null) {
					getContentPane().add(new JScrollPane(tree != null ? tree : table), BorderLayout.CENTER);
				}
			}
		}
		setTitle(buildTitle());
		revalidate();
		repaint();
		if (commands != null)
			commands.updateCommands(this);
	}

	private Component view(Object view) {
		if (!(view instanceof Component))
			return null;
		final Component c = (Component) view;
		c.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				focusedView = c;
				if (commands != null)
					commands.updateCommands(SynthWindow.this);
			}
		});
		return c;
	}

	/**
	 * @return the view of the window that has or last had the focus, or null
	 */
	public Component getComponent() {
		return focusedView;
	}

	/**
	 * @return true while one of the window's views is being worked in
	 */
	public boolean isEditing() {
		return focusedView != null && isSelected();
	}

	/**
	 * Asks to save changes, then closes the window.
	 *
	 * @return false if the user kept the window open
	 */
	public boolean closeWindow() {
		if (dataFile != null && instrument == null && dataFile.isModified()) {
			int answer = JOptionPane.showConfirmDialog(this, "Save changes to " + getDisplayName() + "?",
					Application.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
				return false;
			if (answer == JOptionPane.YES_OPTION && !save(false))
				return false;
		}
		dispose();
		return true;
	}

	// ---------------------------------------------------------------- connections

	/**
	 * @return the connection to the primary device, or null when there is none
	 */
	public Connection getPrimaryConnection() {
		return connect(SynthSettings.outputPortPrimary);
	}

	/**
	 * @return the connection to the secondary device, or null when there is none
	 */
	public Connection getSecondaryConnection() {
		return connect(SynthSettings.outputPortSecondary);
	}

	/**
	 * @return true when the primary device's port is not available
	 */
	public boolean isPrimaryDisconnected() {
		return getPrimaryConnection() == null;
	}

	/**
	 * @return true when a secondary device is in use
	 */
	public boolean hasSecondaryConnection() {
		return SynthSettings.secondaryEnabled;
	}

	/**
	 * @return true when the secondary device's port is not available
	 */
	public boolean isSecondaryDisconnected() {
		return getSecondaryConnection() == null;
	}

	private static Connection connect(String portName) {
		if (portName == null || portName.isEmpty())
			return null;
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
			if (info.getName().equals(portName))
				return new Connection(info);
		return null;
	}

	// ---------------------------------------------------------------- document kind

	/**
	 * @return the short name of the document
	 */
	public abstract String getDisplayName();

	/**
	 * @param isTitleBar true for the long form used in the title bar
	 * @return the label of the document
	 */
	public abstract String getLabel(boolean isTitleBar);

	/**
	 * @return a file name for a new document
	 */
	public String getNewFileName() {
		return getDisplayName();
	}

	/**
	 * @return the name of the document's type
	 */
	public String getTypeName() {
		return getDisplayName();
	}

	/**
	 * @return true when the window shows a synthesizer
	 */
	public boolean isSynthesizer() {
		return false;
	}

	/**
	 * @return true when the window is on the primary port set
	 */
	public boolean isPrimary() {
		return true;
	}

	/**
	 * @return true when the window shows a synthesizer library
	 */
	public boolean isSynthLibrary() {
		return false;
	}

	/**
	 * @return true when the document is in SY77 format
	 */
	public boolean isSy77Format() {
		return false;
	}

	/**
	 * @return true when the document is an SY77 synthesizer
	 */
	public boolean isSy77Synthesizer() {
		return false;
	}

	/**
	 * @param sendData true when the data would be sent
	 * @return true when the document can be exported
	 */
	public boolean canExport(boolean sendData) {
		return dataFile != null && instrument == null;
	}

	/**
	 * @param file a file
	 * @param type its type
	 * @return true when the window can open the file
	 */
	public boolean canOpen(File file, FileType type) {
		return false;
	}

	/**
	 * Loads a file into the window's document.
	 *
	 * @param app the owner application
	 * @param file the file
	 * @return false when the file could not be loaded: the window is then not shown
	 */
	public abstract boolean loadFile(Application app, File file);

	/**
	 * Saves the document.
	 *
	 * @param saveAs true to choose a file first
	 * @return true when saved
	 */
	public boolean save(boolean saveAs) {
		return false;
	}

	/**
	 * Saves the document to a file, converting it to a type.
	 *
	 * @param file the file
	 * @param type the type
	 * @return true when saved
	 */
	public boolean saveAs(File file, FileType type) {
		return false;
	}

	/**
	 * @return the setup that builds the window's views
	 */
	public abstract DocumentSetup createSetup();
}
