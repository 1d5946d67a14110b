package alveVio.ui;

import alveVio.DxDataFile;
import common.Application;
import common.Commands;
import common.DocumentSetup;
import common.ErrorLog;
import common.FileType;
import common.SynthWindow;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoableEditSupport;

/**
 * Window on one DX data file: a file read from disk, a new file or the connected synthesizer.
 */
public class DxEditWindow extends SynthWindow {
	private static final long serialVersionUID = 1L;

	private final DxDataFile synth;

	/** A window on a new data file, or on the file given, which loadFile reads with the converter of its type. */
	public DxEditWindow(Application app, File file, FileType type, UndoableEditSupport undoSupport, Commands commands, HelpSet helpSet,
			HelpBroker helpBroker, boolean voices, boolean supplements, boolean performances, boolean showViews, boolean statusBar,
			boolean toolBar, boolean menus) {
		this(new DxDataFile(file, type, voices, supplements, performances), app, undoSupport, commands, helpSet, helpBroker, showViews,
				statusBar, toolBar, menus);
	}

	/** A window on a file of voices only (a MIDI Quest library). */
	public DxEditWindow(Application app, File file, FileType type, UndoableEditSupport undoSupport, Commands commands, HelpSet helpSet,
			HelpBroker helpBroker, boolean showViews, boolean statusBar, boolean toolBar, boolean menus) {
		this(app, file, type, undoSupport, commands, helpSet, helpBroker, true, false, false, showViews, statusBar, toolBar, menus);
	}

	/** A window on a data file already read. */
	public DxEditWindow(DxDataFile synth, Application app, UndoableEditSupport undoSupport, Commands commands, HelpSet helpSet,
			HelpBroker helpBroker, boolean showViews, boolean statusBar, boolean toolBar, boolean menus) {
		super(synth, app, undoSupport, commands, helpSet, helpBroker, showViews, statusBar, toolBar, menus);
		this.synth = synth;
		refreshView();
	}

	public DxDataFile getSynth() {
		return synth;
	}

	/** Read by SynthWindow's constructor too, before the synth field is set: it takes the data from dataFile. */
	@Override
	public String getDisplayName() {
		File file = dataFile.getFile();
		return file != null ? file.getName() : FileType.getDescription(dataFile.getFormat());
	}

	@Override
	public String getLabel(boolean isTitleBar) {
		String label = getDisplayName();
		if (isTitleBar) {
			label += " - " + synth.getVoices().size() + " voices";
			if (!synth.getPerformances().isEmpty()) {
				label += ", " + synth.getPerformances().size() + " performances";
			}
		}
		return label;
	}

	/** Reads the file into the data file (setting it as its file). A failure, or a file with no DX7 data, is logged and shown, and opens no window. */
	@Override
	public boolean loadFile(Application app, File file) {
		try {
			synth.setFile(file);
			if (!synth.importFile(app, true)) {
				throw new IOException("No DX7 voices or performances found");
			}
		} catch (IOException e) {
			ErrorLog.log("File Error", e);
			JOptionPane.showMessageDialog(app, file.getName() + ": " + e.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		refreshView();
		return true;
	}

	/**
	 * Writes the data file as a DX7 sysex file (DxDataFile.writeFile), to a file the user picks
	 * for Save As or a new file (one with only its temporary name), else to its own file.
	 */
	@Override
	public boolean save(boolean saveAs) {
		File old = synth.getFile(), file = old;
		if (saveAs || !file.isAbsolute()) {
			JFileChooser chooser = new JFileChooser(file.getAbsoluteFile().getParentFile());
			chooser.setSelectedFile(file.getAbsoluteFile());
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return false;
			}
			file = chooser.getSelectedFile();
		}
		try {
			synth.setFile(file);
			synth.writeFile();
		} catch (IOException e) {
			synth.setFile(old);
			ErrorLog.log("File Error", e);
			JOptionPane.showMessageDialog(this, file.getName() + ": " + e.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		modified = false;
		refreshView();
		return true;
	}

	/** The DX data has no tree or table views: the window lists the voices and performances. */
	@Override
	public DocumentSetup createSetup() {
		return null;
	}

	@Override
	public void refreshView() {
		super.refreshView();
		if (synth == null) {
			return;
		}
		DefaultListModel<String> names = new DefaultListModel<String>();
		for (int i = 0; i < synth.getVoices().size(); i++) {
			names.addElement("Voice " + (i + 1) + "  " + synth.getVoices().get(i).getName());
		}
		for (int i = 0; i < synth.getPerformances().size(); i++) {
			names.addElement("Performance " + (i + 1) + "  " + synth.getPerformances().get(i).getName());
		}
		getContentPane().add(new JScrollPane(new JList<String>(names)), BorderLayout.CENTER);
		revalidate();
	}
}
