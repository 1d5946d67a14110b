/*
 * Runs the librarian application. The constructor starts the shared framework, loads the saved
 * settings, calls MidiInterfaceTester.resetSynth and builds the primary synth model, and the
 * overrides answer the framework's hooks for new banks, opening files, library and preference
 * windows, send and receive enablement, and menu labels. Two static fields hold shared state.
 * primarySynth is the bank that mirrors the connected instrument: initSynth, getSynth and getBank
 * create it on demand, and the edit tasks read it. library is assigned by loadLibrary and then
 * filled in the background by CreateLibraryTask. Sends run as SynthEditTask or LibraryEditTask,
 * and the export hooks run bank operations instead of file exports.
 */
package alveVio;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.SynthInterface;
import common.MidiPorts;
import common.SettingsStore;
import common.SynthWindow;
import common.TipDialog;
import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.library.Library;
import common.synth.midi.PlaybackMode;

import alveVio.operations.ActivateAllVoicesOperation;
import alveVio.operations.CopyVoiceOperation;
import alveVio.operations.ExchangeVoicesOperation;
import alveVio.operations.ResetVoicesOperation;
import alveVio.operations.StoreAllVoicesOperation;
import alveVio.operations.WriteToDiskOperation;
import alveVio.ui.BankOptionsDialog;
import alveVio.ui.DxEditWindow;
import alveVio.ui.DxIntroDialog;
import alveVio.ui.LibraryWindow;
import alveVio.ui.OpenVoiceDialog;
import alveVio.ui.PreferencesDialog;
import alveVio.ui.ResourceViewerDialog;
import alveVio.wizard.DxWizard;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

import mitaVik.editor.SyDocument;
import sysex.MidiInterfaceTester;
import dxdata.convert.SysexFileConverter;
import dxdata.convert.BulkFileConverter;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;
import catalog.DxLibrary;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;

// dx.factory
public class AlveVio extends Application {
	
	static {
		// Both references start null, and each lazy getter below tests for null to decide when to
		// build its object.
		primarySynth = null;
		library = null;
	}

	/**
	 * Bank model shared by every window and send task; created by initSynth, replaced by
	 * openPrimaryBank when a window builds its own model, and read directly by SynthEditTask.
	 */
	static DxDataFile primarySynth;
	/**
	 * Replaced by a new, empty DxLibrary on each loadLibrary call, so callers can hold it while
	 * the background task is still reading into it.
	 */
	static DxLibrary library;

	/**
	 * All startup happens in the constructor; any exception escaping it goes to ErrorLog instead
	 * of ending main with a stack trace.
	 */
	public static void main(String[] argumentList) {
		try {
			new AlveVio();
		} catch (Exception exception) {
			ErrorLog.report("Unhandled Exception", exception);
		}
	}

	/**
	 * Model 0 gets a voices-only layout; any other model value adds supplements and performances
	 * (the flags follow the voices, supplements, performances order used in newDocument). Each
	 * call replaces the previous primarySynth.
	 */
	static void initSynth() {
		if (SynthSettings.synthModel == 0) {
			primarySynth = new DxDataFile(null, FileType.DX_SYNTHESIZER, true, false, false);
		} else {
			primarySynth = new DxDataFile(null, FileType.DX_SYNTHESIZER, true, true, true);
		}
	}

	/**
	 * Creates the model on first use, so callers never receive null.
	 */
	public static DxDataFile getSynth() {
		if (primarySynth == null) {
			initSynth();
		}
		return primarySynth;
	}

	public AlveVio() {
		super("dx.factory 2.9.03 - Yamaha DX7/DX7II Visual Librarian", "dx.factory");
		SynthSettings.initialized = true;
		// Settings must be loaded before initSynth, because synthModel chooses the model layout,
		// and before loadSynthOnStartup is tested below.
		SettingsStore.load("dx.factory");
		MidiInterfaceTester.resetSynth();
		// Application's constructor set the menus before the ports were open.
		mainMenu.updateItems();
		initSynth();
		// The startup send happens only when the preference asks for it and an output port exists;
		// it goes through writePatchAuto, so it runs as a background LibraryEditTask.
		if ((SynthSettings.loadSynthOnStartup) && (MidiPorts.hasOutput())) {
			writePatchAuto(primarySynth, PlaybackMode.PRIMARY);
		}
	}

	@Override
	public final SynthInterface createInterface() {
		return new DxIntroDialog();
	}

	@Override
	protected final SynthWindow newDocument() {
		// The defaults give a voices-only bank; only model 1 asks the user which parts to include.
		boolean m1 = true;
		boolean m2 = false;
		boolean hasPerformance = false;
		if (SynthSettings.synthModel == 1) {
			BankOptionsDialog perf = new BankOptionsDialog();
			perf.open(this);
			// Cancelling returns null and creates no bank.
			if (perf.isCancelled()) {
				return null;
			} else {
				m1 = perf.hasVoices();
				m2 = perf.hasSupplements();
				hasPerformance = perf.hasPerformance();
			}
		}
		// A new bank holds 32 INIT voices (with the plain supplement when chosen) and a bulk of INIT performances.
		DxDataFile bank = new DxDataFile(null, FileType.SYX, m1, m2, hasPerformance);
		// Voices and performances are added independently per slot, so a bank with performances
		// but no voices still gets 32 INIT performances.
		for (int i = 0; i < 32; i++) {
			if (m1) {
				VoiceData voice = new VoiceData(null, 0);
				if (m2) {
					// The supplement is a zero-filled array of VoiceData.SUPPLEMENT_SIZE bytes.
					voice.setSupplement(new byte[VoiceData.SUPPLEMENT_SIZE], 0);
				}
				bank.getVoices().add(voice);
			}
			if (hasPerformance) {
				bank.getPerformances().add(new PerformanceData(null, 0));
			}
		}
		// Unlike openFile, the check and zoom flags come from the saved settings rather than from
		// arguments.
		return new DxEditWindow(bank, this, this.undoSupport, desktop, helpSet, helpBroker, SynthSettings.checkTimeFreqPart,
				SynthSettings.zoomTimePart, SynthSettings.zoomFreqPart, SynthSettings.zoomWavePart);
	}

	@Override
	public final SynthWindow openFile(File file, boolean checkTimeFreqPart, boolean zoomTimePart, boolean zoomFreqPart, boolean zoomWavePart) {
		// The converters are tried in a fixed order and the first one that accepts the file picks
		// its FileType and the parts the window loads; a file that no converter accepts shows an
		// error dialog and then throws, and the catch below logs the exception and returns null.
		assert file != null;
		try {
			// Plain sysex files open with voices, supplements and performances all enabled.
			if (SysexFileConverter.canConvert(file)) {
				FileType requestForm = FileType.SYX;
				return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, helpSet, helpBroker, true, true, true, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
						zoomWavePart);
			} else if (BulkFileConverter.canConvert(file)) {
				FileType requestForm = FileType.DX7_BULK;
				return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, helpSet, helpBroker, true, false, false, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
						zoomWavePart);
			} else if (MidiQuestBulkConverter.canConvert(file)) {
				FileType requestForm = FileType.DX7_SQ;
				return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, helpSet, helpBroker, true, false, false, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
						zoomWavePart);
			} else {
				// The last accepted type uses the constructor without part flags.
				if (MidiQuestConverter.canConvert(file)) {
					FileType requestForm = FileType.DX7_SQL;
					return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, helpSet, helpBroker, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
							zoomWavePart);
				} else {
					String message = file.getName() + ": Is not a DX7 File";
					JOptionPane.showMessageDialog(this, message, "dx.factory", JOptionPane.ERROR_MESSAGE);
					// This exception only reaches the shared catch; the user has already seen the
					// dialog.
					throw new IOException("Unrecognised file type");
				}
			}
		} catch (IOException e) {
			ErrorLog.report("Application Error", e);
			return null;
		}
	}

	@Override
	protected final SynthWindow openPrimaryBank(boolean checkTimeFreqPart, boolean zoomTimePart, boolean zoomFreqPart, boolean zoomWavePart) {
		// The part flags follow the model: model 1 enables supplements and performances, and every
		// other model keeps voices only.
		boolean hasSupplements = false;
		boolean hasPerformance = false;
		if (SynthSettings.synthModel == 1) {
			hasSupplements = true;
			hasPerformance = true;
		}
		// With no shared model yet, the window builds its own model from the instrument, and that
		// model becomes primarySynth, so later windows and send tasks reuse it.
		if (primarySynth == null) {
			DxEditWindow res = new DxEditWindow(this, null, FileType.DX_SYNTHESIZER, this.undoSupport, desktop, helpSet, helpBroker, true, hasSupplements, hasPerformance,
					checkTimeFreqPart, zoomTimePart, zoomFreqPart, zoomWavePart);
			primarySynth = (DxDataFile) res.getSynth();
			return res;
		} else {
			// Otherwise the new window opens on the existing primarySynth, so several windows can
			// share one model.
			return new DxEditWindow(primarySynth, this, this.undoSupport, desktop, helpSet, helpBroker, checkTimeFreqPart, zoomTimePart, zoomFreqPart, zoomWavePart);
		}
	}

	@Override
	protected final SynthWindow openLibrary(boolean checkTimeFreqPart, boolean zoomTimePart, boolean zoomFreqPart, boolean zoomWavePart) {
		// The window is created right away, even if CreateLibraryTask is still filling the
		// library.
		if (library == null) {
			loadLibrary();
		}
		return new LibraryWindow(library, this, this.undoSupport, desktop, helpSet, helpBroker, checkTimeFreqPart, zoomTimePart, zoomFreqPart, zoomWavePart);
	}

	@Override
	protected final void loadLibrary() {
		// load the library from storage		
		library = new DxLibrary();
		// The library has to be assigned before the task starts, because the task works on
		// AlveVio.library.
		CreateLibraryTask cl = new CreateLibraryTask(this, this);
		cl.start();
	}

	@Override
	public final boolean showPreferences(int plat) {
		// The old path is kept before the dialog opens so that a change can be detected
		// afterwards; the user is then asked to restart.
		String libPath = SynthSettings.libraryDirectory;
		PreferencesDialog dialogFilePrefs = new PreferencesDialog(this);
		dialogFilePrefs.selectPage(plat);
		dialogFilePrefs.setVisible(true);
		if ((!dialogFilePrefs.isCancelled()) && (!libPath.equals(SynthSettings.libraryDirectory))) {
			JOptionPane.showMessageDialog(this, "The Library path has changed. Please restart dx.factory.");
		}
		// Returns true only when the dialog was confirmed, whether or not anything changed.
		if (dialogFilePrefs.isCancelled()) {
			return false;
		}
		return true;
	}

	/**
	 * Receiving needs a desktop and an input port. With no selected frame only the ports decide,
	 * and the start and welcome frames always disable it.
	 */
	protected final boolean isReceiveEnabled() {
		if (desktop != null) {
			SynthWindow window = (SynthWindow) desktop.getSelectedFrame();
			if (window == null) {
				return (MidiPorts.hasInput());
			}
			if ((window == startFrame) || (window == welcomeFrame)) {
				return false;
			}
			return MidiPorts.hasInput();
		}
		return false;
	}

	@Override
	protected final boolean isSendEnabled() {
		// Only the console window is excluded from sending; the library window, or none, may send.
		if (desktop != null) {
			SynthWindow window = (SynthWindow) desktop.getSelectedFrame();
			if ((window != null) && (window == welcomeFrame)) {
				return false;
			}
			return MidiPorts.hasOutput();
		}
		return false;
	}

	/**
	 * This application offers the primary synth and library windows, but no plain document window.
	 */
	@Override
	protected final boolean hasDocumentWindow() {
		return false;
	}

	@Override
	protected final boolean hasPrimarySynthWindow() {
		return true;
	}

	@Override
	protected final boolean hasLibraryWindow() {
		return true;
	}

	@Override
	protected final boolean isMidiAvailable() {
		return MidiPorts.isAvailable();
	}

	/**
	 * This hook only saves the current preferences and shows no dialog, which matches the Save
	 * Preferences label in getMenuLabel.
	 */
	@Override
	public final void showMidiSettings() {
		SettingsStore.save();
	}

	@Override
	protected final void writePatch(SynthFile synthFile, PlaybackMode playbackMode) {
		assert synthFile != null;
		SynthEditTask se = new SynthEditTask(this, this, synthFile);
		se.start();
	}

	/**
	 * Each export hook casts the synth file to DxDataFile and runs the bank operation named by its
	 * relabelled menu item; here exportCubase runs CopyVoiceOperation, shown as "Copy Voice...".
	 */
	@Override
	public final void exportCubase(Application app, SynthFile synthFile, File file, File otherFile) {
		// Unlike the other asserted hooks, this one leaves otherFile free to be null.
		assert app != null;
		assert synthFile != null;
		assert file != null;
		new CopyVoiceOperation().run(app, (DxDataFile) synthFile, file, otherFile);
	}

	@Override
	public final void exportHtml(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new ExchangeVoicesOperation().run(app, (DxDataFile) synthFile, file, otherFile);
	}

	@Override
	public final void exportDx7Script(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new StoreAllVoicesOperation().run(app, (DxDataFile) synthFile, file, otherFile);
	}

	@Override
	public final void exportDx9Script(Application app, SynthFile synthFile, File file, File otherFile) {
		// No arguments are checked here; a synth file that is not a DxDataFile fails the cast with
		// ClassCastException.
		new WriteToDiskOperation().run(app, (DxDataFile) synthFile, file, otherFile);
	}

	@Override
	public final void exportSpreadsheet(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new ActivateAllVoicesOperation().run(app, (DxDataFile) synthFile, file, otherFile);
	}

	@Override
	public final void exportXml(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new ResetVoicesOperation().run(app, (DxDataFile) synthFile, file, otherFile);
	}

	/**
	 * The DX program's own names for the items whose hooks carry its jobs; it has one router-slot
	 * item (Open Voice, on the primary port) and no secondary one.
	 */
	@Override
	protected final String getMenuLabel(String label) {
		// Any label not listed comes back unchanged; null is returned only for the secondary
		// router item.
		switch (label) {
		case "Export": return "Voices";
		case "Cubase Patch Script...": return "Copy Voice...";
		case "HTML Listing...": return "Exchange Voices...";
		case "DX7 Script...": return "Store All Voices...";
		case "DX9 Script...": return "Write to Disk...";
		case "Excel Spreadsheet...": return "Activate All Voices...";
		case "XML...": return "Reset Voices...";
		case "Cubase Export...": return "Resource Viewer...";
		case "Send Primary Bank": return "Send Primary Synth";
		case "Save MIDI Settings": return "Save Preferences";
		case "MIDI Router (Primary)...": return "Open Voice...";
		case "MIDI Router (Secondary)...": return null;
		case "Batch Import...": return "Convert DX7 Files...";
		default: return label;
		}
	}

	@Override
	public final String getAboutText() {
		return "dx.factory: the Yamaha DX7/DX7II Librarian" + "\nBuild 2.9.03 (C) 2004-2026 Jordan Sample\n";
	}

	@Override
	public final String getApplicationName() {
		return "dx.factory";
	}

	@Override
	public final String getProductCode() {
		return "YOUR_PRODUCT_ID";
	}

	@Override
	public final String getPublicKey() {
		return "30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce3d02002EC311215SHA512withECDSA106052b81040006031e0004a500d942a4f89f746981b79301016a0b310d60a3182761860a9fbb6eG02818100d83204ce562180381e55392fd2388b79ca610fd11b3479cd7d42b056f9839cd1cb8521077b6a8204045f8a1ccf040cba065b213e7fa30e61632b7c198939154a48e61104b8c141fc8edc06183b0b08bf7c95d5c5e39a247a3591e50ab3c8b5fa03RSA4102413SHA512withRSA63b81d2e97441265a2d6bb93ded9d0e0a23b6b96eb6c43dffaceaefac01669950203010001";
	}

	@Override
	public final String getBuildString() {
		return "Build 2.9.03 (C) 2004-2026 Jordan Sample";
	}

	@Override
	public final String getCopyLabel() {
		// Uses the Name value of Swing's standard copy action, so the menu text matches the
		// TransferHandler action.
		return (String) TransferHandler.getCopyAction().getValue("Name");
	}

	@Override
	public final String getCutLabel() {
		return (String) TransferHandler.getCutAction().getValue("Name");
	}

	@Override
	public final FileType getDefaultFileType() {
		return FileType.SYX;
	}

	@Override
	public final FileType getSynthesizerType() {
		return FileType.DX_SYNTHESIZER;
	}

	@Override
	public final String getHelpSetPath() {
		return "help/dx.hs";
	}

	@Override
	public final int getMidiBaseChannel() {
		return 5;
	}

	@Override
	public final String getPasteLabel() {
		return (String) javax.swing.TransferHandler.getPasteAction().getValue("Name");
	}

	@Override
	public final SynthFile getBank() {
		if (primarySynth == null) {
			initSynth();
		}
		return primarySynth;
	}

	@Override
	public final boolean usesSecondaryDevice() {
		return false;
	}

	@Override
	public final String getPrimaryDeviceName() {
		return "DX";
	}

	@Override
	public final String getSecondaryDeviceName() {
		return "** No Secondary Synth";
	}

	@Override
	protected final void writePatchAuto(SynthFile synthFile, PlaybackMode playbackMode) {
		assert synthFile != null;
		DxDataFile dxVoice = (DxDataFile) synthFile;
		LibraryEditTask ap = new LibraryEditTask(this, this, dxVoice);
		ap.start();
	}

	@Override
	public final void showCubaseExport() {
		ResourceViewerDialog dialogResourceViewer;
		dialogResourceViewer = new ResourceViewerDialog(this);
		dialogResourceViewer.setVisible(true);
	}

	@Override
	public final boolean canEditSelected() {
		return false;
	}

	@Override
	public final void showTips(Application app) {
		assert app != null;
		TipDialog dialogTip = new TipDialog(this, "dx.factory Tips and Tricks", SynthSettings.tipIndex, SynthSettings.showTipsOnStartup);
		dialogTip.setVisible(true);
		SynthSettings.tipIndex = dialogTip.getTipIndex();
		SynthSettings.showTipsOnStartup = dialogTip.getShowTips();
	}

	@Override
	protected final void updateComponents(SynthWindow window) {
		// A null window only clears the status bar and skips the toolbar and menu refresh.
		if ((window != null)) {
			// a window is given; refresh the status only for the selected one
			if (desktop.getSelectedFrame() == window) {
				statusBar.setInfo(window.getLabel(true));
				statusBar.setInfo(window.getDisplayName());
				// Documents that are not a SynthFile show no file type (null).
				statusBar.setFileType(window.getDocument() instanceof SynthFile ? ((SynthFile) window.getDocument()).getFormat() : null);
				// Port descriptions appear only for live connections; a single space blanks the
				// line.
				if (!window.isPrimaryDisconnected()) {
					statusBar.setTopLine(window.getPrimaryConnection().getPort().getDescription().toString());
				} else {
					statusBar.setTopLine(" ");
				}
				// The bottom line needs a secondary connection that is also connected.
				if ((window.hasSecondaryConnection()) && (!window.isSecondaryDisconnected())) {
					statusBar.setBottomLine(window.getSecondaryConnection().getPort().getDescription().toString());
				} else {
					statusBar.setBottomLine(" ");
				}
			}
			// The toolbar and menu are refreshed for any non-null window, whether or not it is
			// selected.
			toolBar.updateButtons();
			mainMenu.updateItems();
		} else {
			statusBar.clear();
		}
	}

	@Override
	public final void notifyPrimaryBank() {
		// Sends only when the primary synth already exists; unlike getBank, this never creates
		// one.
		if (primarySynth != null) {
			primarySynth.send(this, PlaybackMode.PRIMARY);
		}
	}

	/**
	 * Starts a background load when no library exists and returns the new library, which may still
	 * be empty.
	 */
	public final DxLibrary getLibrary() {
		if (library == null) {
			loadLibrary();
		}
		return library;
	}

	/**
	 * Exposes the same DxLibrary under the generic Library type, with the same on-demand load.
	 */
	public final Library getLibraryModel() {
		return getLibrary();
	}

	@Override
	public final String getDevicePrefix() {
		return "DX";
	}


	@Override
	protected final SyDocument openSecondaryBank(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
		return null;
	}

	@Override
	public final void showBatchImport() {
		DxWizard alveVioWizard = new DxWizard();
		alveVioWizard.run(this);
	}

	/**
	 * Opens an edit window on the given data and adds it to the desktop; the zoom and check flags
	 * come from the settings.
	 */
	public final void openSynthEditor(DxDataFile voiceDefaults) {
		SynthWindow synthWindow = new DxEditWindow(voiceDefaults, this, this.undoSupport, desktop, helpSet,
				helpBroker, SynthSettings.checkTimeFreqPart, SynthSettings.zoomTimePart, SynthSettings.zoomFreqPart, SynthSettings.zoomWavePart);
		this.addWindow(synthWindow);
	}

	@Override
	public final void showMidiRouter(ActionEvent event) {
		// The primary router hook opens the voice dialog on the PRIMARY port, which matches its
		// "Open Voice..." label.
		OpenVoiceDialog dialog = new OpenVoiceDialog();
		dialog.open(this, PlaybackMode.PRIMARY);
	}
}
