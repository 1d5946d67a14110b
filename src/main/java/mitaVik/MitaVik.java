package mitaVik;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.Licence;
import common.SettingsStore;
import common.StatusBar;
import common.SynthInterface;
import common.SynthWindow;
import common.TipDialog;
import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.library.SynthLibrary;
import common.synth.midi.PlaybackMode;

import dxdata.convert.BulkFileConverter;
import dxdata.convert.SysexFileConverter;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;

import app.dump.AllBankFile;
import app.dump.AllSequenceDumpFile;
import app.dump.FullDumpFile;
import app.dump.PerformanceFile;
import app.dump.ProjectFile;
import app.dump.RawDumpFile;
import app.dump.SequenceDumpFile;
import app.dump.Sy80DumpFile;
import app.dump.Sy80SequenceDumpFile;
import app.dump.Sy99DumpFile;
import app.dump.StandardMidiFile;
import app.dump.SyxFile;
import app.dump.SysexFile;
import app.dump.WaveFile;

import sysex.SampleTransfer;

import app.database.SyLibrary;
import app.edit.ImportFromSynthMemory;

import mitaVik.editor.CubaseExportDocument;
import mitaVik.editor.MidiRouterDialog;
import mitaVik.editor.NewFileDialog;
import mitaVik.editor.LibraryObjectTable;
import mitaVik.editor.PreferencesDialog;
import mitaVik.editor.SyDocument;
import mitaVik.editor.SyInterface;
import mitaVik.editor.SyLibraryDocument;
import mitaVik.export.CubasePatchWriter;
import mitaVik.export.HtmlListingWriter;
import mitaVik.export.SpreadsheetExporter;
import mitaVik.export.XmlExporter;
import mitaVik.dataImport.BatchImportWizard;

import gnu.io.NRSerialPort;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import waveBlade.WaveBlade;

/**
This class is the root class that represents the Sy Factory application.
It contains references to all the top level components of the application.
*/

public class MitaVik extends Application {

  ////////////////////  VARIABLES  ////////////////////

  // Primary and secondary banks
  static SynthDataFile primaryBank         = null;
  static SynthDataFile secondaryBank       = null;
  /**
   * The first two are created lazily by the getters, or replaced by the bank windows and
   * preferences, and are compared by identity to decide which bank the selected window shows. The
   * library is assigned in loadLibrary before its loader thread starts, because LibraryLoader
   * reads this field directly.
   */
  static SyLibrary     library             = null;

  ////////////////////  MENU ITEMS  ////////////////////

  private JMenuItem    batchConvertItem;
  private JMenuItem    waveBladeItem;

  //////////////////// BANK MANAGEMENT ////////////////////

  /**
    Builds a primary bank.

  */

  static void initPrimaryBank () {
      // The bank type follows the primary device setting at the moment of the call, so a later
      // change in preferences only takes effect once the field is cleared and rebuilt. The 64 and
      // 99 go in the same argument positions as the first and second bank sizes from
      // NewFileDialog.
      primaryBank = new SynthDataFile (null,
        SampleTransfer.synthTypeOf (SynthSettings.deviceTypePrimary), 64, 99);
  }

  /**
    Builds a secondary bank.

  */

  static void initSecondaryBank () {
      // Same as initPrimaryBank, but the type follows the secondary device setting and the bank is
      // marked secondary, so a startup read goes to the secondary port.
      secondaryBank = new SynthDataFile (null,
        SampleTransfer.synthTypeOf (SynthSettings.deviceTypeSecondary), 64, 99);
      secondaryBank.setPrimary (false);
  }

  /**
    Get the current primary bank.

    @return The current primary internal bank.

  */

  public static SynthDataFile getPrimaryBank () {
      // The bank is built on first request, so this never returns null. Callers must run on one
      // thread, because the check and the assignment are not synchronised.
      if (primaryBank == null)
        initPrimaryBank ();

      return primaryBank;
  }

  /**
    Get the current secondary bank.

    @return The current secondary internal bank.

  */

  public static SynthDataFile getSecondaryBank () {
      if (secondaryBank == null)
        initSecondaryBank ();

      return secondaryBank;
  }

  ////////////////////  MAIN ENTRY POINT  ////////////////////

  /**
    Main entry point for the application.

    @param args Command line arguments.

  */

  public static void main (String [] args) {

    // Create an instance of this application

    try {
        // Any exception thrown while building the application is logged here instead of ending
        // main with a stack trace.
        new MitaVik ();
    }

    catch (Exception e) {
      ErrorLog.logError ("Unhandled Exception", e);
    }
  }

  ////////////////////  INITIALISER  ////////////////////

  public MitaVik () {
    super ("sy.factory - Yamaha SY77/SY99/TG77 Librarian", "sy.factory");

    // Load timeouts
    SampleTransfer.loadTimeouts ();

    // Force bank not to attempt data load automatically
    SynthSettings.offlineMode = true;
    // Offline mode is set first so that the banks built below do not try to load their data
    // automatically.
    SettingsStore.load ("sy.factory");

    ////////////////////  CREATE special menu items  ////////////////////

    batchConvertItem = new JMenuItem ("Batch Convert DX7 Patches...", 'B');
    batchConvertItem.addActionListener (new DataImportAction (this));
    batchConvertItem.setAccelerator (
      KeyStroke.getKeyStroke (KeyEvent.VK_D,
      Toolkit.getDefaultToolkit ().getMenuShortcutKeyMaskEx (), false));
    // Batch conversion is only enabled when the licence allows tools. The toolbar entry is added
    // either way.
    batchConvertItem.setEnabled (Licence.allowsTools ());

    // Place on Toolbar
    addToolBarItem (batchConvertItem);

    waveBladeItem = new JMenuItem ("WaveBlade...", 'W');
    waveBladeItem.addActionListener (new WaveBladeSupportListener (this));
    waveBladeItem.setEnabled (Licence.allowsTools ());

    // The ports are only written to the error log; nothing here uses them to pick a port.
    String []ports = WaveBlade.getPortNames ();

    ErrorLog.log ( "Detected Serial Ports - current method" );
    for (int i = 0; i < ports.length; ++i)
      ErrorLog.log ( "   " + ports [i] );

    ErrorLog.log ( "Detected Serial Ports - new method" );
    @SuppressWarnings("rawtypes")
    Iterator iterator = NRSerialPort.getAvailableSerialPorts ().iterator ();
    while (iterator.hasNext ()) {
      String portName = (String)iterator.next ();
      ErrorLog.log ( "   " + portName );
    }

    for (int i = 0; i < ports.length; ++i)
      ErrorLog.log ( "   " + ports [i] );

    // The WaveBlade button is shown or hidden again on every updateComponents call, so this is
    // only its initial state.
    if (SynthSettings.waveBladeEnabled)
      addToolBarItem (waveBladeItem);

    // An edit in the primary bank window, or its undo or redo, is sent on to the synth;
    // notifyPrimaryBank sends only while Preferences' "Automatically Update ... after Synth Window
    // Edit" is on. An import is a read from the synth and sends nothing back.
    undoSupport.addUndoableEditListener (e -> {
      SynthWindow frame = (SynthWindow)desktop.getSelectedFrame ();
      if (frame != null && frame.getDocument () == primaryBank && !(e.getEdit () instanceof ImportFromSynthMemory))
        notifyPrimaryBank ();
      });

    // Open settings
    if (SynthSettings.readMidiOnStartupPrimary && Licence.allowsBanks ()) {
      // The bank is rebuilt from the current device setting before the automatic write, so
      // writePatchAuto always receives a non-null bank.
      initPrimaryBank ();
      writePatchAuto (primaryBank, PlaybackMode.PRIMARY);
      }

    if (SynthSettings.readMidiOnStartupSecondary && Licence.allowsBanks ()) {
      initSecondaryBank ();
      writePatchAuto (secondaryBank, PlaybackMode.SECONDARY);
      }
  }

  ////////////////////  INTERFACE  ////////////////////

  /**
    Creates the device interface for this application.

    @return Instance of the device interface.

  */

  @Override
  public final SynthInterface createInterface () {
    return new SyInterface ();
  }

  ////////////////////  NEW DOCUMENT  ////////////////////

  /**
    Creates a new document and displays it.

  */

  @Override
  protected final SynthWindow newDocument () {
    NewFileDialog dialog = new NewFileDialog ();
    dialog.show (this);
    // Repaints the main window at once, so the area the dialog covered is redrawn before the
    // document is built.
    paint (this.getGraphics ());

    // Create the new document
    FileType docType = dialog.getSelectedType ();
    int firstBankSize = dialog.getFirstCount ();
    int secondBankSize = dialog.getSecondCount ();

    // EMPTY means no type was chosen, and then no window is created; the caller receives null.
    if (docType != FileType.EMPTY)
      return new SyDocument (this, null, docType,
        firstBankSize, secondBankSize, undoSupport, desktop, helpSet,
        helpBroker, SynthSettings.showGui, SynthSettings.viewStatusBar,
        SynthSettings.viewToolBar, SynthSettings.showMenus);
    else
      return null;
  }

  ////////////////////  SHOW FILE  ////////////////////

  /**
    Shows the specified file in a document window.

  */

  @Override
  public final SynthWindow openFile (File file, boolean showGUI,
    boolean showStatusBar, boolean showToolbar, boolean showMenus) {

    assert (file != null);
    FileType fileType = null;

    // These defaults are passed in the same positions as the bank sizes in newDocument. Only the
    // wave and MSDS branches lower the second one to 1.
    int size = 64;
    int bSize = 99;

    try {
      // Try to ascertain the nature of the file
      if (SysexFileConverter.canConvert (file) && Licence.allowsBanks ())
        fileType = FileType.DX7_SYX;

      // Is it a MIDI Quest bulk file?
      else if (MidiQuestBulkConverter.canConvert (file) && Licence.allowsBanks ())
        fileType = FileType.DX7_SQ;

      // Is it a MIDI Quest library file?
      else if (MidiQuestConverter.canConvert (file) && Licence.allowsBanks ())
        fileType = FileType.DX7_SQL;

      // Is it a DX7 bulk without sysex framing?
      else if (BulkFileConverter.canConvert (file) && Licence.allowsBanks ())
        fileType = FileType.DX7_BULK;

      // Is it an SY77 .tnn file?
      else if (AllSequenceDumpFile.matchesFile (file))
        fileType = FileType.SY77_TNN;

      // Is it an SY77 .jnn file?
      else if (FullDumpFile.matchesFile (file))
        fileType = FileType.SY77_JNN;

      // Is it an SY77 .knn file?
      else if (SequenceDumpFile.matchesFile (file))
        fileType = FileType.SY77_KNN;

      // Is it an SY99 .tnn file?
      else if (AllBankFile.isBankFile (file))
        fileType = FileType.SY99_TNN;

      // Is it an SY99 .jnn file?
      else if (Sy80DumpFile.matchesFile (file))
        fileType = FileType.SY99_JNN;

      // Is it an SY99 .knn file?
      else if (Sy80SequenceDumpFile.matchesFile (file))
        fileType = FileType.SY99_KNN;

      // Is it an SY99 .bnn file?
      else if (RawDumpFile.matchesFile (file))
        fileType = FileType.SY99_BNN;

      // Is it an SY99 .cnn file?
      else if (Sy99DumpFile.matchesFile (file))
        fileType = FileType.SY99_CNN;

      // Is it an SY99 .wnn file?
      else if (WaveFile.isWaveFile (file)) {
          // Wave files take a second size of 1 instead of 99.
          fileType = FileType.SY99_WNN;
          bSize = 1;
        }

      // Is it a data card?
      else if (PerformanceFile.isPerformanceFile (file))
        fileType = FileType.SY_DATA_CARD;

      // Is it a wave card?
      else if (SyxFile.isSupported (file))
        fileType = FileType.SY_WAVE_CARD;

      // Is it a SysEx file?
      else if (ProjectFile.isProjectFile (file))
        fileType = FileType.SYX;

      // Is it a standard MIDI file?
      else if (StandardMidiFile.isMidiFile (file))
        fileType = FileType.MID;

      // Is it an MSDS file?
      else if (SysexFile.isSysexFile (file)) {
          // MSDS files also take a second size of 1.
          fileType = FileType.MSDS;
          bSize = 1;
        }
        
      else {
        String s = file.getName () +
          ": Is not a supported File";
        JOptionPane.showMessageDialog (this, s,
          "sy.factory", JOptionPane.ERROR_MESSAGE);

        // The user has already been shown the error at this point. The exception is only there to
        // reach the catch below, which logs it and returns null.
        throw new IOException ("Unrecognised file type");
        }

      // The checks above run in order and the first match wins, so the file type depends on that
      // order. The four DX7 formats are tested first and only count when the licence allows
      // banks; otherwise those files fall through to the later checks. The import that loadFile
      // runs names the files it writes besides the .J01.
      SyDocument doc = new SyDocument (this, file, fileType,
        size, bSize, undoSupport, desktop, helpSet, helpBroker, showGUI,
        showStatusBar, showToolbar, showMenus);

      return doc;
    }

    catch (IOException e) {
      // Exceptions thrown by the format checks end up here as well, so any failure to read the
      // file leaves the method returning null.
      ErrorLog.logError ("Application Error", e);
    }

    return null;
  }

  ////////////////////  NEW PRIMARY BANK  ////////////////////

  /**
    Creates a window on the primary bank.

    @param showGUI      The GUI to be shown.
    @param guiStatusBar The status bar to be shown.
    @param guiToolbar   The toolbar to be shown.
    @param guiMenus     The menus to be shown.
    @return A new bank document.

  */

  @Override
  protected final SynthWindow openPrimaryBank (boolean showGUI, boolean guiStatusBar,
        boolean guiToolbar, boolean guiMenus) {
  
    // Create primary bank. The primary device type is used to decide the
    // type of bank to create
    if (primaryBank == null) {
      // The first window creates the bank. The static field then takes over that window's
      // document, so later windows and getPrimaryBank all share the same object.
      SyDocument d =
        new SyDocument (this, null, SampleTransfer.synthTypeOf (
          SynthSettings.deviceTypePrimary), 64, 99,
          undoSupport, desktop, helpSet, helpBroker, showGUI,
          guiStatusBar, guiToolbar, guiMenus);
      // The identity checks in isPrimaryEditable and isSecondaryEditable rely on this field
      // pointing at the very object the window shows.
      primaryBank = (SynthDataFile)d.getDocument ();
      primaryBank.setType (SampleTransfer.synthTypeOf (
        SynthSettings.deviceTypePrimary));

      // The primary flag is set after the type, so the title built next reflects both.
      primaryBank.setPrimary (true);
      d.setTitle (d.buildTitle ());

      return d;
      }

    // Return the bank
    else
      return new SyDocument (primaryBank, this, undoSupport,
        desktop, helpSet, helpBroker, showGUI, guiStatusBar,
        guiToolbar, guiMenus);
  }

  ////////////////////  NEW LIBRARY  ////////////////////

  /**
    Creates a library document.

    @param showGUI      The GUI to be shown.
    @param guiStatusBar The status bar to be shown.
    @param guiToolbar   The toolbar to be shown.
    @param guiMenus     The menus to be shown.
    @return A new library document.

  */

  @Override
  protected final SynthWindow openLibrary (boolean showGUI,
        boolean guiStatusBar, boolean guiToolbar, boolean guiMenus) {

    // The first call starts a background load. The window may therefore open on a library that is
    // still being read.
    if (library == null)
      loadLibrary ();

    // Return the library doc
    return new SyLibraryDocument (library, this, undoSupport,
      desktop, helpSet, helpBroker, showGUI, guiStatusBar,
      guiToolbar, guiMenus);
  }

  ////////////////////  LOAD LIBRARY  ////////////////////

  /**
    Load the main library in a background thread.

  */

  @Override
  protected final void loadLibrary () {
    // The field must be assigned before start(), because the loader thread reads
    // MitaVik.library.
    library = new SyLibrary ();

    // Start the loader
    LibraryLoader loader = new LibraryLoader (this, this);
    loader.start ();
  }

  ////////////////////  PREFERENCES  ////////////////////

  /**
    Shows the preferences dialog at the given tab.

    @return True unless the dialog was cancelled.

  */

  @Override
  public final boolean showPreferences (int tab) {

    // Remember the location of the library
    String oldLibrary = SynthSettings.libraryDirectory;

    // Display preferences template
    PreferencesDialog dialog = new PreferencesDialog (this);
    // setVisible returns only after the dialog closes, so the checks below see the final choices.
    dialog.selectTab (tab);
    dialog.setVisible (true);

    // Flush the data
    if (dialog.getDeviceTypeChanged ()) {
      // Closing the windows and clearing the field makes the next getter rebuild the bank with the
      // new device type.
      closePrimaryBank ();
      primaryBank = null;
      }

    // Flush the data
    if (dialog.getSecondaryChanged ()) {
      closeSecondaryBank ();
      secondaryBank = null;
      }

    // Has the library moved? Warn the user
    if (!dialog.wasCancelled () && !oldLibrary.equals (
      SynthSettings.libraryDirectory)) {
      // The library path is only read once, at load time, so a new path needs a restart. The old
      // value was saved before the dialog opened so the two can be compared here.
      JOptionPane.showMessageDialog (this,
        "The Library path has changed. " +
        "Please restart " + "sy.factory" + ".");
      }

    // The banks are flushed above even when the dialog was cancelled, as long as it reports a
    // change.
    if (!dialog.wasCancelled ())
      return true;

    else
      return false;
  }

  ////////////////////  CAN I CLOSE ALL  ////////////////////

  /**
    Asks the implementation whether the Close All menu item is enabled.

    @return True if OK, False otherwise.

  */

  @Override
  protected final boolean canCloseAll () {

    // Get the main desktop
    if (desktop != null) {

      // Ask for the active frame
      SynthWindow frame =
        (SynthWindow)desktop.getSelectedFrame ();

      // There are none, allow all to close
      if (frame == null)
        return Licence.allowsTools ();

      // We can close a normal window
      else if (frame != startFrame && frame != welcomeFrame)
        return Licence.allowsTools ();

      // The start and welcome windows cannot be closed
      else
        return false;
      }

    else
      return false;
  }

  ////////////////////  CAN I CLOSE  ////////////////////

  /**
    Asks the implementation whether the Close menu item is enabled.

    @return True if OK, False otherwise.

  */

  @Override
  protected final boolean canClose () {

    // Get the main desktop
    if (desktop != null) {

      // Ask for the active frame
      SynthWindow frame =
        (SynthWindow)desktop.getSelectedFrame ();

      // The welcome window cannot be closed
      if (frame == welcomeFrame)
        return false;
      else
        return Licence.allowsBanks ();
      }

    else
      return false;
  }

  ////////////////////  IS PRIMARY EDITABLE  ///////////////////////

  /**
    Asks the implementation whether the primary items are enabled.

    @return True if OK, False otherwise.

  */

  @Override
  protected final boolean isPrimaryEditable () {

    // Get the main desktop
    if (desktop != null) {

      // Ask for the active frame
      SynthWindow frame =
        (SynthWindow)desktop.getSelectedFrame ();

      // There are none, hide the edit items
      if (frame != null) {

        // It is the welcome window
        if (frame == welcomeFrame)
          return false;

        // It is the primary bank
        else if (frame.getDocument () == primaryBank)
          return true;

        // It is the secondary bank
        else if (frame.getDocument () == secondaryBank)
          return false;

        else
          return true;
        }

      else
        return false;
      }

    else
      return false;
  }

  ////////////////////  IS SECONDARY EDITABLE  ///////////////////////

  /**
    Asks the implementation whether the secondary items are enabled.

    @return True if OK, False otherwise.

  */

  @Override
  protected final boolean isSecondaryEditable () {

    // Get the main desktop
    if (desktop != null) {

      // Ask for the active frame
      SynthWindow frame =
        (SynthWindow)desktop.getSelectedFrame ();

      // There are none, hide the edit items
      if (frame != null) {

        // It is the welcome window
        if (frame == welcomeFrame)
          return false;

        // It is the primary bank
        else if (frame.getDocument () == primaryBank)
          return false;

        // It is the secondary bank
        else if (frame.getDocument () == secondaryBank)
          return true;

        else
          return true;
        }

      else
        return false;
      }

    else
      return false;
  }

  ////////////////////  CAN I SAVE  ////////////////////

  /**
    Asks the implementation whether the Save menu item is enabled.

    @return True if OK, False otherwise.

  */

  @Override
  protected final boolean canSave () {
    // Save is enabled whatever window is active.
    return true;
  }

  ////////////////////  CAN I CREATE  ////////////////////

  /**
    Asks the implementation whether the New menu item is enabled.

    @return True if OK, False otherwise.

  */

  @Override
  protected final boolean canCreate () {
    return Licence.allowsNew ();
  }

  ////////////////////  MIDI SETTINGS  ////////////////////

  /**
    Method called when the user tries to view the MIDI settings.

  */

  @Override
  public final void showMidiSettings () {
    SettingsStore.save ();
  }

  ////////////////////  WRITE PATCH  ////////////////////

  /**
    Writes the selected patch to a MIDI instrument.

    @param patch         The patch to be written to the MIDI instrument.
    @param portLocation  The destination of the patch.

  */

  @Override
  protected final void writePatch (SynthFile patch, PlaybackMode portLocation) {
    assert (patch != null);
    // The write runs as a background task, so this returns before the patch reaches the
    // instrument.
    new PatchWriteTask (this, this, patch, portLocation).start ();
  }

  ////////////////////  WRITE PATCH - AUTOMATED  ////////////////////

  /**
    Writes the selected patch to a MIDI instrument. No interaction is required
    of the user.

    @param patch         The patch to be written to the MIDI instrument.
    @param portLocation  The destination of the patch.

  */

  @Override
  protected final void writePatchAuto (SynthFile patch, PlaybackMode portLocation) {
    assert (patch != null);
    // Same as writePatch but without asking the user anything; the startup code relies on this.
    new PatchWriteAutoTask (this, this, portLocation, patch).start ();
  }

  ////////////////////  EXPORTS  ////////////////////

  /**
    Writes the library to a Cubase script file.

    @param owner       The application that owns the file.
    @param libraryData The contents of the library.
    @param diskSource  The source file.
    @param diskDest    The destination file.

  */

  @Override
  public final void exportCubase (Application owner, SynthFile libraryData,
    File diskSource, File diskDest) {

    assert (owner != null);
    assert (libraryData != null);
    assert (diskSource != null);

    // The cast requires the library data to be a SynthDataFile. diskDest is not asserted non-null,
    // unlike the other exports.
    new CubasePatchWriter ().writePatchScript (owner, (SynthDataFile)libraryData,
      diskSource, diskDest);
  }

  ////////////////////  HTML LISTING  ////////////////////

  /**
    Writes the library to HTML.

    @param owner   The application that owns the file.
    @param lib     The contents of the library.
    @param in_File The source file.
    @param out     Path to write the HTML listing to.

  */

  @Override
  public final void exportHtml (Application owner, SynthFile lib,
    File in_File, File out) {

    assert (owner != null);
    assert (lib != null);
    assert (in_File != null);
    assert (out != null);

    new HtmlListingWriter ().writeHtmlListing (owner, (SynthDataFile)lib,
      in_File, out);
  }

  ////////////////////  DX7 SCRIPT FILE  ////////////////////

  /**
    Not supported by this application.

  */

  @Override
  public final void exportDx7Script (Application owner, SynthFile library,
    File in_Path, File out) {
  }

  ////////////////////  DX9 SCRIPT FILE  ////////////////////

  /**
    Not supported by this application.

  */

  @Override
  public final void exportDx9Script (Application owner, SynthFile library,
    File in_Path, File out) {
  }

  ////////////////////  MENU LABELS  ////////////////////

  /**
    Keeps the menus' own labels, and offers no item for the two script exports above, which
    this application does not support, nor a Send Primary Bank item: the primary bank is sent
    by notifyPrimaryBank after an edit in its window when the auto-update setting is on.

  */

  @Override
  protected final String getMenuLabel (String label) {
    if (label.equals ("DX7 Script...") || label.equals ("DX9 Script...") || label.equals ("Send Primary Bank"))
      return null;
    return label;
  }

  ////////////////////  EXCEL SPREADSHEET  ////////////////////

  /**
    Creates a new Excel spreadsheet of the library data.

    @param owner   The application that owns the file.
    @param library The contents of the library.
    @param in_Path The source path.
    @param out     The destination path.

  */

  @Override
  public final void exportSpreadsheet (Application owner, SynthFile library,
    File in_Path, File out) {
    assert (owner != null);
    assert (library != null);
    assert (in_Path != null);
    assert (out != null);
    new SpreadsheetExporter ().exportSpreadsheet (owner,
      (SynthDataFile)library, in_Path, out);
  }

  ////////////////////  XML EXPORT  ////////////////////

  /**
    Creates a new XML formatted file of the library data.

    @param owner   The application that owns the file.
    @param library The contents of the library.
    @param in_Path The source path.
    @param out     The destination path.

  */

  @Override
  public final void exportXml (Application owner, SynthFile library,
    File in_Path, File out) {
    assert (owner != null);
    assert (library != null);
    assert (in_Path != null);
    assert (out != null);
    new XmlExporter ().exportXml (owner, (SynthDataFile)library,
      in_Path, out);
  }

  ////////////////////  ABOUT MESSAGE  ////////////////////

  /**
    Returns an about message for the application.

    @return A string message.

  */

  @Override
  public final String getAboutText () {
    return "sy.factory: the Yamaha SY Librarian\n" +
      "Build 3.15.05 - (C) 2008-2025 Jordan Blake" + "\n";
  }

  ////////////////////  APPLICATION NAME  ////////////////////

  /**
    Returns the name of the application.

    @return A string message.

  */

  @Override
  public final String getApplicationName () {
    return "sy.factory";
  }

  ////////////////////  BUILD STRING  ////////////////////

  /**
    Returns the build string for the application.

    @return A string message.

  */

  @Override
  public final String getBuildString () {
    return "Build 3.15.05 - (C) 2008-2025 Jordan Blake";
  }

  ////////////////////  LOCALISED COPY  ////////////////////

  /**
    Returns a localised copy string.

    @return A string message.

  */

  @Override
  public final String getCopyLabel () {
    // The label comes from the platform's transfer action, so the menu text follows the Swing
    // locale.
    return (String)TransferHandler.getCopyAction ().
      getValue ("Name");
  }

  ////////////////////  LOCALISED CUT  ////////////////////

  /**
    Returns a localised cut string.

    @return A string message.

  */

  @Override
  public final String getCutLabel () {
    return (String)TransferHandler.getCutAction ().getValue (
      "Name");
  }

  ////////////////////  DEFAULT EDITOR  ////////////////////

  /**
    Retrieves the default editor for the implementation.

    @return The default editor.

  */

  @Override
  public final FileType getDefaultFileType () {
    return FileType.SY77_ALL;
  }

  ////////////////////  CURRENT EDITOR  ////////////////////

  /**
    Provides the type of the synthesizer editor for the implementation.

    @return The correct editor.

  */

  @Override
  public final FileType getSynthesizerType () {
    return FileType.SY77_SYNTHESIZER;
  }

  ////////////////////  INSTRUCTIONS  ////////////////////

  /**
    Returns the path of the help set.

    @return The help set path.

  */

  @Override
  public final String getHelpSetPath () {
    return "help/sy.hs";
  }

  ////////////////////  MIDI BASE CHANNEL  ////////////////////

  /**
    Returns the base channel for this application type.

    @return Base channel for this application type.

  */

  @Override
  public final int getMidiBaseChannel () {
    return 6;
  }

  ////////////////////  LOCALISED PASTE  ////////////////////

  /**
    Returns a localised paste string.

    @return A string message.

  */

  @Override
  public final String getPasteLabel () {
    return (String)TransferHandler.getPasteAction ().
      getValue ("Name");
  }

  ////////////////////  GET BANK  ////////////////////

  /**
    Retrieves the implementation specific bank.

    @return The primary bank, created if necessary.

  */

  @Override
  public final SynthFile getBank () {
    // Behaves exactly like getPrimaryBank: the bank is created on demand and never null.
    if (primaryBank == null)
      initPrimaryBank ();
    return primaryBank;
  }

  ////////////////////  GENERAL  ////////////////////

  /**
    Whether the secondary device is in use.

    @return The secondary device setting.

  */

  @Override
  public final boolean usesSecondaryDevice () {
    return SynthSettings.secondaryEnabled;
  }

  ////////////////////  PRIMARY DESCRIPTION  ////////////////////

  /**
    Method to tell how the primary instrument is known.

    @return A string identifying the primary instrument.

  */

  @Override
  public final String getPrimaryDeviceName () {
    return SampleTransfer.synthNameOf (SynthSettings.deviceTypePrimary);
  }

  ////////////////////  SECONDARY DESCRIPTION  ////////////////////

  /**
    Method to tell how the secondary instrument is known.

    @return A string identifying the secondary instrument.

  */

  @Override
  public final String getSecondaryDeviceName () {
    return SampleTransfer.synthNameOf (SynthSettings.deviceTypeSecondary);
  }

  ////////////////////  CUBASE EXPORT  ////////////////////

  /**
    Shows the Cubase export window.

  */

  @Override
  public final void showCubaseExport () {
    new CubaseExportDocument (this).setVisible (true);
  }

  ////////////////////  CAN EDIT SELECTED  ////////////////////

  /**
    Asks whether the selection in the active window can be edited.

    @return True if it can, False otherwise.

  */

  @Override
  public final boolean canEditSelected () {

    // Disable the item if necessary
    if (desktop != null) {
      // Editing is allowed only in the selected window while it is in edit mode. Inside an
      // LibraryObjectTable, only a voice table qualifies; any other component counts as editable.
      SynthWindow w = (SynthWindow)
        desktop.getSelectedFrame ();

      if (w != null) {
        if (w.isEditing ()) {
          Component c = w.getComponent ();
          if (c instanceof LibraryObjectTable) {
            LibraryObjectTable ot2 = (LibraryObjectTable)c;

            return ot2.isVoiceTable ();
            }

          return true;
          }
        else
          return false;
        }

      else
        return false;
      }

    else
      return false;
  }

  ////////////////////  TIPS  ////////////////////

  /**
    Displays the tip of the day.

    @param owner Dialog owner.

  */

  @Override
  public final void showTips (Application owner) {

    assert (owner != null);

    // Display tip
    TipDialog cutTip = new TipDialog (this, "sy.factory Tips and Tricks",
      SynthSettings.tipIndex, SynthSettings.showTipsOnStartup);
    cutTip.setVisible (true);

    // Remember settings
    SynthSettings.showTipsOnStartup = cutTip.getShowTips ();
    SynthSettings.tipIndex = cutTip.getTipIndex ();
  }

  ////////////////////  UPDATE COMPONENTS  ////////////////////

  /**
    Updates a number of GUI components.

    @param activeWindow The new window to be updated.

  */

  @Override
  protected final void updateComponents (SynthWindow activeWindow) {

    if (activeWindow != null) {
      // The else below belongs to this inner test. The status bar is cleared only when the desktop
      // exists and activeWindow is not the selected frame. A null window or desktop leaves the
      // status bar unchanged.
      if (desktop != null)
        if (desktop.getSelectedFrame () == activeWindow) {

          // Synthesizer editor
          if (activeWindow.getDocument () instanceof SynthDataFile) {
            SynthDataFile doc = (SynthDataFile)activeWindow.getDocument ();

            // Set the type information
            statusBar.setInfo (activeWindow.getLabel (true));
            statusBar.setInfo (doc.getDisplayName ());
            // For device type 1, the bank info gets (card + 1) << 18: card 0 gives 262144, card 1
            // gives 524288; otherwise it gets -1. The secondary value also needs
            // readSecondaryMidiOnStartup to be set.
            statusBar.setFileType (doc.getFormat ());

            // Memory card values are shifted into place when device type 1 is used
            if (doc.getVoices () != null)
              statusBar.setBankInfo (doc.getFormat (),
                doc.getVoices ().size (), (SynthSettings.deviceTypePrimary ==
                  1 ?
                  (SynthSettings.memoryCardsPrimary + 1) << 9 << 9 : -1),
                (SynthSettings.readMidiOnStartupSecondary &&
                  SynthSettings.deviceTypeSecondary ==
                  1 ?
                  (SynthSettings.memoryCardsSecondary + 1) << 9 << 9 : -1),
                doc.hasSequencer ());

            // Sample data
            else if (doc.getWaveList () != null)
              statusBar.setSampleInfo (doc.getFormat (), doc.getWaveList ().size (),
                doc.getWaveList ().getTotalSampleDataSize (),
                new SyxFile ().checksum (doc));

            else
              statusBar.setBankInfo (doc.getFormat (), 0, 0, 0, false);
            }

          // Synthesizer library
          else {
            // Any document that is not a SynthDataFile is cast to SyLibrary, so any other document
            // type would fail here.
            SyLibrary doc =
              (SyLibrary)activeWindow.getDocument ();

            // Set the type information
            statusBar.setInfo (activeWindow.getLabel (true));
            statusBar.setInfo (doc.getDisplayName ());
            statusBar.setFileType (doc.getFormat ());

            // Store file type
            FileType fileType = doc.getFormat ();

            statusBar.setBankInfo (fileType, 0, 0, 0, false);
            }

          // Set the relevant data
          if (!activeWindow.isPrimaryDisconnected ())
            statusBar.setTopLine (activeWindow.getPrimaryConnection ().
              getPort ().getDescription ().toString ());
          else
            statusBar.setTopLine (" ");

          // The bottom line needs a secondary connection that exists and is connected; otherwise
          // it shows a single space.
          if (activeWindow.hasSecondaryConnection () && !activeWindow.isSecondaryDisconnected ())
            statusBar.setBottomLine (activeWindow.getSecondaryConnection ().
              getPort ().getDescription ().toString ());
          else
            statusBar.setBottomLine (" ");
          }
        }
      else
        statusBar.clear ();

    ///////////////////////// MENU ITEMS /////////////////////////

    // Enable the menu items
    mainMenu.updateItems ();
    toolBar.updateButtons ();
    // Re-applies the setting on every update, so a change in preferences shows without a restart.
    if (SynthSettings.waveBladeEnabled)
      addToolBarItem (waveBladeItem);
    else
      removeToolBarItem (waveBladeItem);
  }

  /**
   * Passes the primary bank to the primary port, if the bank exists.
   */
  @Override
  public final void notifyPrimaryBank () {
    // Unlike getPrimaryBank, this does not create the bank; nothing is sent until a bank exists.
    if (primaryBank != null)
      primaryBank.transmitAll (this, PlaybackMode.PRIMARY, false);
  }

  /**
   * Get the SY music library.
   *
   * @return The Library.
   */
  public final SyLibrary getSyLibrary () {
    // This returns at once. On the first call the library is still being read by the background
    // loader.
    if (library == null)
      loadLibrary ();

    return library;
  }

  @Override
  public final SynthLibrary getLibrary () {
    return getSyLibrary ();
  }

  @Override
  public final boolean hasExtraItems () {
    return false;
  }

  @Override
  public final boolean hasSecondBank () {
    return false;
  }

  /**
   * Returns the short device prefix.
   *
   * @return The prefix.
   */
  @Override
  public final String getDevicePrefix () {
    return("SY");
  }

  ////////////////////  NEW SECONDARY BANK  ////////////////////

  /**
    Creates a window on the secondary bank.

    @param showGUI      The GUI to be shown.
    @param guiStatusBar The status bar to be shown.
    @param guiToolbar   The toolbar to be shown.
    @param guiMenus     The menus to be shown.
    @return A new bank document.

  */

  @Override
  protected final SyDocument openSecondaryBank (boolean showGUI,
        boolean guiStatusBar, boolean guiToolbar, boolean guiMenus) {
        
    // Create secondary bank. The secondary device type is used to decide the
    // type of bank to create
    if (secondaryBank == null) {
      // Same adoption pattern as openPrimaryBank, using the secondary device type.
      SyDocument d =
        new SyDocument (this, null, SampleTransfer.synthTypeOf (
          SynthSettings.deviceTypeSecondary), 64, 99,
          undoSupport, desktop, helpSet, helpBroker, showGUI,
          guiStatusBar, guiToolbar, guiMenus);
      secondaryBank = (SynthDataFile)d.getDocument ();
      secondaryBank.setType (SampleTransfer.synthTypeOf (
        SynthSettings.deviceTypeSecondary));

      // The bank is marked non-primary so its title and behaviour differ from the primary bank.
      secondaryBank.setPrimary (false);
      d.setTitle (d.buildTitle ());

      return d;
      }

    // Return the bank
    else
      return new SyDocument (secondaryBank, this,
      undoSupport, desktop, helpSet, helpBroker, showGUI,
      guiStatusBar, guiToolbar, guiMenus);
  }

  ////////////////////  BATCH IMPORT WIZARD  ////////////////////

  @Override
  public final void showBatchImport () {
    BatchImportWizard w = new BatchImportWizard ();
    w.show (this);
  }

  ////////////////////  OPEN BANK  ////////////////////

  /**
    Displays the given bank in a new window.

  */

  public final void openBank (SynthDataFile newBank) {
    // The window is built with the global display settings rather than per-call flags.
    addWindow (new SyDocument (newBank, this,
      undoSupport, desktop, helpSet, helpBroker,
      SynthSettings.showGui, SynthSettings.viewStatusBar,
      SynthSettings.viewToolBar, SynthSettings.showMenus));
  }

  /**
   * Set-up the router.
   *
   * @param e What selected the routing dialog.
   */
  @Override
  public final void showMidiRouter (ActionEvent e) {
    MidiRouterDialog d = new MidiRouterDialog ();
    PlaybackMode p;
    
    // A menu item names its port in the "port" client property. Any other source picks the port
    // from the modifiers: Ctrl gives the secondary port, otherwise the primary.
    if (e.getSource () instanceof JMenuItem)
      p = (PlaybackMode)((JMenuItem)e.getSource ()).getClientProperty ("port");

    else if ((e.getModifiers () & ActionEvent.CTRL_MASK) == 0)
      p = PlaybackMode.PRIMARY;
    
    else
      p = PlaybackMode.SECONDARY;
    
    // The router dialog is built fresh on each call.
    d.showRouter (this, p);
  }

  @Override
  public final String getProductCode () {
    return "1398445181541";
  }
  
  /**
    Returns the encoded public key data.

    @return The public key string.
  */

  @Override
  public final String getPublicKey () {
      return "30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce3d02002EC311215SHA512withECDSA106052b81040006031e00040dadb934ef76053df8cb1a790c60cbbdea4756998516f8bc1bfdb35fG02818100dd59b0f2db3f312a40ac1c5172e7b24d0e17ceedc8cab2bc99ef905c60cd2d538dfde197f972a11d49ea69f156f5aaa79b080a40684a54c118b696a1f276afe661be75884605958915c4ed863b390183393db6c410faef1359c1f6f50816e7e803RSA4102413SHA512withRSA8b7c4bc6b96a2e42f8f6b8c6a970285b9ed3cdf9a5fcb82bc0b6f1395f7d472f0203010001";
  }

}
