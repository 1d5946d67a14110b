package alveVio;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.IntroDialog;
import common.MidiPorts;
import common.SettingsStore;
import common.SynthWindow;
import common.TipsDialog;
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
import formats.dx7.SysexFileConverter;
import formats.dx7.BulkFileConverter;
import formats.dx7.quest.MidiQuestBulkConverter;
import formats.dx7.quest.MidiQuestConverter;
import catalog.DxLibrary;

// dx.factory
public class AlveVio extends Application {
	
	static {
		// Both stay null until first needed; getSynth, getPrimarySynth and getLibrary create them
		// lazily.
		primarySynth = null;
		library = null;
	}

	static VoiceDefaults primarySynth;
	static DxLibrary library;

	/**
	 * Construction performs all startup; any exception from it is logged instead of escaping main.
	 */
	public static void main(String[] argumentList) {
		try {
			new AlveVio();
		} catch (Exception exception) {
			ErrorLog.report("Unhandled Exception", exception);
		}
	}

	/**
	 * Replaces any existing primary synth. Model 0 passes only the first flag as true; every other
	 * model passes all three as true.
	 */
	static void initSynth() {
		if (SynthSettings.synthModel == 0) {
			primarySynth = new VoiceDefaults(null, FileType.DX_SYNTHESIZER, true, false, false);
		} else {
			primarySynth = new VoiceDefaults(null, FileType.DX_SYNTHESIZER, true, true, true);
		}
	}

	public static VoiceDefaults getSynth() {
		if (primarySynth == null) {
			initSynth();
		}
		return primarySynth;
	}

	/**
	 * Settings must be loaded before initSynth, which reads SynthSettings.synthModel. The synth is
	 * only loaded at startup when that setting is on and an output port exists.
	 */
	public AlveVio() {
		super("dx.factory 2.9.03 - Yamaha DX7/DX7II Visual Librarian", "dx.factory");
		MidiInterfaceTester.initialize();
		SynthSettings.initialized = true;
		SettingsStore.load("dx.factory");
		initSynth();
		if ((SynthSettings.loadSynthOnStartup) && (MidiPorts.hasOutput())) {
			editLibrary(primarySynth, PlaybackMode.PRIMARY);
		}
	}

	@Override
	public final IntroDialog getIntroDialog() {
		return new DxIntroDialog();
	}

	@Override
	protected final SynthWindow createSynthWindow() {
		// Only model 1 asks which banks to include, and cancelling returns null with no window.
		// Other models get voices only.
		boolean m1 = true;
		boolean m2 = false;
		boolean hasPerformance = false;
		if (SynthSettings.synthModel == 1) {
			BankOptionsDialog perf = new BankOptionsDialog();
			perf.open(this);
			if (perf.isCancelled()) {
				return null;
			} else {
				m1 = perf.hasVoices();
				m2 = perf.hasSupplements();
				hasPerformance = perf.hasPerformance();
			}
		}
		return new DxEditWindow(this, null, FileType.SYX, this.undoSupport, desktop, editMenu, windowMenu, m1, m2, hasPerformance, SynthSettings.checkTimeFreqPart,
				SynthSettings.zoomTimePart, SynthSettings.zoomFreqPart, SynthSettings.zoomWavePart);
	}

	@Override
	public final SynthWindow openSynthWindow(File file, boolean checkTimeFreqPart, boolean zoomTimePart, boolean zoomFreqPart, boolean zoomWavePart) {
		// Converters are tried in order and the first one that accepts the file decides its type.
		// An unrecognised file shows an error dialog, is logged, and yields null.
		assert file != null;
		try {
			if (SysexFileConverter.accepts(file)) {
				FileType requestForm = FileType.SYX;
				return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, editMenu, windowMenu, true, true, true, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
						zoomWavePart);
			} else if (BulkFileConverter.accepts(file)) {
				FileType requestForm = FileType.DX7_BULK;
				return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, editMenu, windowMenu, true, false, false, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
						zoomWavePart);
			} else if (MidiQuestBulkConverter.accepts(file)) {
				FileType requestForm = FileType.DX7_SQ;
				return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, editMenu, windowMenu, true, false, false, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
						zoomWavePart);
			} else {
				if (MidiQuestConverter.accepts(file)) {
					FileType requestForm = FileType.DX7_SQL;
					return new DxEditWindow(this, file, requestForm, this.undoSupport, desktop, editMenu, windowMenu, checkTimeFreqPart, zoomTimePart, zoomFreqPart,
							zoomWavePart);
				} else {
					String message = file.getName() + ": Is not a DX7 File";
					JOptionPane.showMessageDialog(this, message, "dx.factory", 0);
					throw new IOException("Unrecognised file type");
				}
			}
		} catch (IOException e) {
			ErrorLog.report("Application Error", e);
			return null;
		}
	}

	@Override
	protected final SynthWindow createPrimarySynthWindow(boolean checkTimeFreqPart, boolean zoomTimePart, boolean zoomFreqPart, boolean zoomWavePart) {
		// The first call builds a window with a fresh synth and adopts it as the primary; later
		// calls reuse that primary synth.
		boolean hasSupplements = false;
		boolean hasPerformance = false;
		if (SynthSettings.synthModel == 1) {
			hasSupplements = true;
			hasPerformance = true;
		}
		if (primarySynth == null) {
			DxEditWindow res = new DxEditWindow(this, null, FileType.DX_SYNTHESIZER, this.undoSupport, desktop, editMenu, windowMenu, true, hasSupplements, hasPerformance,
					checkTimeFreqPart, zoomTimePart, zoomFreqPart, zoomWavePart);
			primarySynth = (VoiceDefaults) res.getSynth();
			return res;
		} else {
			return new DxEditWindow(primarySynth, this, this.undoSupport, desktop, editMenu, windowMenu, checkTimeFreqPart, zoomTimePart, zoomFreqPart, zoomWavePart);
		}
	}

	@Override
	protected final SynthWindow createLibraryWindow(boolean checkTimeFreqPart, boolean zoomTimePart, boolean zoomFreqPart, boolean zoomWavePart) {
		// loadLibrary fills the library in a background task, so the window may receive a library
		// that is still being read.
		if (library == null) {
			loadLibrary();
		}
		return new LibraryWindow(library, this, this.undoSupport, desktop, editMenu, windowMenu, checkTimeFreqPart, zoomTimePart, zoomFreqPart, zoomWavePart);
	}

	@Override
	protected final void loadLibrary() {
		// load the library from storage		
		library = new DxLibrary();
		CreateLibraryTask cl = new CreateLibraryTask(this, this);
		cl.start();
	}

	@Override
	public final boolean editPreferences(int plat) {
		// The path is captured before the dialog opens so a change can be detected. Returns false
		// only when the dialog is cancelled.
		String libPath = SynthSettings.libraryPath;
		PreferencesDialog dialogFilePrefs = new PreferencesDialog(this);
		dialogFilePrefs.selectPage(plat);
		dialogFilePrefs.setVisible(true);
		if ((!dialogFilePrefs.isCancelled()) && (!libPath.equals(SynthSettings.libraryPath))) {
			JOptionPane.showMessageDialog(this, "The Library path has changed. Please restart dx.factory.");
		}
		if (dialogFilePrefs.isCancelled()) {
			return false;
		}
		return true;
	}

	@Override
	protected final boolean isReceiveEnabled() {
		// The library and console windows never receive; with no selected window, receiving
		// depends only on an input port.
		if (desktop != null) {
			SynthWindow window = (SynthWindow) desktop.getSelectedFrame();
			if (window == null) {
				return (MidiPorts.hasInput());
			}
			if ((window == libraryWindow) || (window == consoleWindow)) {
				return false;
			}
			return MidiPorts.hasInput();
		}
		return false;
	}

	@Override
	protected final boolean isSendEnabled() {
		// Only the console window is excluded from sending; the library window may send.
		if (desktop != null) {
			SynthWindow window = (SynthWindow) desktop.getSelectedFrame();
			if (window == consoleWindow) {
				return false;
			}
			return MidiPorts.hasOutput();
		}
		return false;
	}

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

	@Override
	public final void savePreferences() {
		SettingsStore.save();
	}

	@Override
	protected final void editSynth(SynthFile synthFile, PlaybackMode playbackMode) {
		assert synthFile != null;
		SynthEditTask se = new SynthEditTask(this, this, synthFile);
		se.start();
	}

	@Override
	public final void copyVoice(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		new CopyVoiceOperation().run(app, (VoiceDefaults) synthFile, file, otherFile);
	}

	@Override
	public final void exchangeVoices(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new ExchangeVoicesOperation().run(app, (VoiceDefaults) synthFile, file, otherFile);
	}

	@Override
	public final void storeAllVoices(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new StoreAllVoicesOperation().run(app, (VoiceDefaults) synthFile, file, otherFile);
	}

	@Override
	public final void writeToDisk(Application app, SynthFile synthFile, File file, File otherFile) {
		new WriteToDiskOperation().run(app, (VoiceDefaults) synthFile, file, otherFile);
	}

	@Override
	public final void activateAllVoices(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new ActivateAllVoicesOperation().run(app, (VoiceDefaults) synthFile, file, otherFile);
	}

	@Override
	public final void resetVoices(Application app, SynthFile synthFile, File file, File otherFile) {
		assert app != null;
		assert synthFile != null;
		assert file != null;
		assert otherFile != null;
		new ResetVoicesOperation().run(app, (VoiceDefaults) synthFile, file, otherFile);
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
	public final String getProductId() {
		return "YOUR_PRODUCT_ID";
	}

	@Override
	public final String getLicenseKey() {
		return "30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce3d02002EC311215SHA512withECDSA106052b81040006031e0004a500d942a4f89f746981b79301016a0b310d60a3182761860a9fbb6eG02818100d83204ce562180381e55392fd2388b79ca610fd11b3479cd7d42b056f9839cd1cb8521077b6a8204045f8a1ccf040cba065b213e7fa30e61632b7c198939154a48e61104b8c141fc8edc06183b0b08bf7c95d5c5e39a247a3591e50ab3c8b5fa03RSA4102413SHA512withRSA63b81d2e97441265a2d6bb93ded9d0e0a23b6b96eb6c43dffaceaefac01669950203010001";
	}

	@Override
	public final String getBuildText() {
		return "Build 2.9.03 (C) 2004-2026 Jordan Sample";
	}

	@Override
	public final String getCopyActionName() {
		return (String) TransferHandler.getCopyAction().getValue("Name");
	}

	@Override
	public final String getCutActionName() {
		return (String) TransferHandler.getCutAction().getValue("Name");
	}

	@Override
	public final FileType getDefaultFileType() {
		return FileType.SYX;
	}

	@Override
	public final FileType getSynthType() {
		return FileType.DX_SYNTHESIZER;
	}

	@Override
	public final String getHelpSetPath() {
		return "help/dx.hs";
	}

	@Override
	public final int getProductCode() {
		return 5;
	}

	@Override
	public final String getPasteActionName() {
		return (String) javax.swing.TransferHandler.getPasteAction().getValue("Name");
	}

	@Override
	public final SynthFile getPrimarySynth() {
		if (primarySynth == null) {
			initSynth();
		}
		return primarySynth;
	}

	@Override
	public final boolean hasSecondarySynth() {
		return false;
	}

	@Override
	public final String getShortName() {
		return "DX";
	}

	@Override
	public final String getSecondarySynthLabel() {
		return "** No Secondary Synth";
	}

	@Override
	protected final void editLibrary(SynthFile synthFile, PlaybackMode playbackMode) {
		assert synthFile != null;
		VoiceDefaults dxVoice = (VoiceDefaults) synthFile;
		LibraryEditTask ap = new LibraryEditTask(this, this, dxVoice);
		ap.start();
	}

	@Override
	public final void showResourceViewer() {
		ResourceViewerDialog dialogResourceViewer;
		dialogResourceViewer = new ResourceViewerDialog(this);
		dialogResourceViewer.setVisible(true);
	}

	@Override
	public final boolean isMultiSynth() {
		return false;
	}

	@Override
	public final void showTips(Application app) {
		assert app != null;
		TipsDialog dialogTip = new TipsDialog(this, "dx.factory Tips and Tricks", SynthSettings.showTipsOnStartup, SynthSettings.tipIndex);
		dialogTip.setVisible(true);
		SynthSettings.tipIndex = dialogTip.getTipIndex();
		SynthSettings.showTipsOnStartup = dialogTip.isShowOnStartup();
	}

	@Override
	protected final void updateMenus(SynthWindow window) {
		// Status text is refreshed only for the selected window, while toolbar and menus refresh
		// for any window. Null clears the status bar.
		if ((window != null)) {
			// a window is given; refresh the status only for the selected one
			if (desktop.getSelectedFrame() == window) {
				statusBar.update(window.isActive(true));
				statusBar.update(window.getSynth().isEditable());
				statusBar.update(window.getSynth().isModified());
				if (!window.isPrimaryHidden()) {
					statusBar.setPrimaryText(window.getPrimaryView().getModel().getTitle().toString());
				} else {
					statusBar.setPrimaryText(" ");
				}
				if ((window.hasSecondary()) && (!window.isSecondaryHidden())) {
					statusBar.setSecondaryText(window.getSecondaryView().getModel().getTitle().toString());
				} else {
					statusBar.setSecondaryText(" ");
				}
			}
			toolBar.refresh();
			menuBar.refresh();
		} else {
			statusBar.clear();
		}
	}

	@Override
	public final void sendPrimarySynth() {
		// Does nothing until the primary synth has been created.
		if (primarySynth != null) {
			primarySynth.send(this, PlaybackMode.PRIMARY);
		}
	}

	/**
	 * May return a library that the background task is still filling.
	 */
	public final DxLibrary getLibrary() {
		if (library == null) {
			loadLibrary();
		}
		return library;
	}

	@Override
	public final Library getLibraryModel() {
		return getLibrary();
	}

	@Override
	public final String getFilePrefix() {
		return "DX";
	}


	@Override
	protected final SyDocument createDocumentWindow(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
		// No document window is offered, matching hasDocumentWindow returning false.
		return null;
	}

	@Override
	public final void showWizard() {
		DxWizard alveVioWizard = new DxWizard();
		alveVioWizard.run(this);
	}

	public final void openSynthEditor(VoiceDefaults voiceDefaults) {
		SynthWindow synthWindow = new DxEditWindow(voiceDefaults, this, this.undoSupport, desktop, editMenu,
				windowMenu, SynthSettings.checkTimeFreqPart, SynthSettings.zoomTimePart, SynthSettings.zoomFreqPart, SynthSettings.zoomWavePart);
		this.addWindow(synthWindow);
	}

	@Override
	public final void openVoice(ActionEvent event) {
		OpenVoiceDialog dialog = new OpenVoiceDialog();
		dialog.open(this, PlaybackMode.PRIMARY);
	}
}
