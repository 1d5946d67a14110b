package mitaVik.editor;

import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

import common.Application;
import common.Commands;
import common.DocumentSetup;
import common.ErrorLog;
import common.FormatFileChooser;
import common.FileType;
import common.synth.SynthSettings;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;
import app.synth.card.CardWaveCollection;

/**
 *   Document Window for viewing and editing SY data files, SY synthesizer
 *   libraries and the SY77, SY99 and TG77 synthesizers.
 */
public final class SyDocument extends common.SynthWindow {

   /**
    * Shared by every SyDocument and only ever incremented, so each temporary name from
    * getNewFileName is unique within one run of the program; the count starts again at 1 on the
    * next run.
    */
   private static int fileCounter = 1;

   /**
    * Create a new instance of a synthesizer Document window
    * for the given data file.
    * 
    * @param  dataFile     the data file shown in this <code>SyDocument</code>
    * @param  sy77Library  the <code>MitaVik</code> owner application object  
    * @param  undoSupport  provides undo support
    * @param  commands     menu commands relating to this <code>SyDocument</code>
    * @param  helpSet      provides access to the sy.factory JavaHelp files
    * @param  helpBroker   displays the sy.factory help files
    */
   public SyDocument(SynthDataFile dataFile,
                     MitaVik sy77Library,
                     UndoableEditSupport undoSupport,
                     Commands commands,
                     HelpSet helpSet,
                     HelpBroker helpBroker,
                     boolean showRolloverText,
                     boolean autoPreview,
                     boolean autoMonitor,
                     boolean rightButton) {

      // The data file is handed straight to SynthWindow; this class keeps no state of its own
      // apart from the shared counter.
      super( dataFile, sy77Library, undoSupport, commands,
             helpSet, helpBroker, showRolloverText,
             autoPreview, autoMonitor, rightButton );
   }

   /**
    * Create a new instance of a synthesizer Document window,
    * with a new data file of the given file and type.
    * 
    * @param  sy77Library  the <code>MitaVik</code> owner application object
    * @param  cFile        the file of the new data file
    * @param  format       the file type of the new data file
    * @param  slotCount    passed on to the new <code>SynthDataFile</code>
    * @param  startIndex   passed on to the new <code>SynthDataFile</code>
    * @param  undoSupport  provides undo support
    * @param  commands     menu commands relating to this <code>SyDocument</code>
    * @param  helpSet      provides access to the sy.factory JavaHelp files
    * @param  helpBroker   displays the sy.factory help files
    */
   public SyDocument(MitaVik sy77Library, 
                     File cFile,
                     FileType format,
                     int slotCount,
                     int startIndex,
                     UndoableEditSupport undoSupport,
                     Commands commands,
                     HelpSet helpSet,
                     HelpBroker helpBroker,
                     boolean showRolloverText,
                     boolean autoPreview,
                     boolean autoMonitor,
                     boolean rightButton) {

      // The data file is created here from the file, type, slot count and start index, before any
      // window state exists.
      super( new SynthDataFile(cFile, format, slotCount, startIndex), sy77Library, undoSupport, commands,
             helpSet, helpBroker, showRolloverText, autoPreview, autoMonitor, rightButton );

   }

   /**
    * Return an abbreviated name for this document.
    * <br><br>
    * For the synthesizers, this will be "SY77 Synthesizer",
    * "SY99 Synthesizer" etc. For other file types, it will be the file name.
    * 
    * @return this Document Window description
    */
   @Override
   public final String getDisplayName() {
   
      // The three synthesizer types get a fixed model name. Every other type uses the file's name,
      // so those documents must have a file set or this call fails.
      switch (dataFile.getFormat()) {
      
         case SY77_SYNTHESIZER:  return "SY77 Synthesizer";
         case SY99_SYNTHESIZER:  return "SY99 Synthesizer";
         case TG77_SYNTHESIZER:  return "TG77 Synthesizer";
         default:                return dataFile.getFile().getName(); 
      }
   }
   
   /**
    * Return a label for this document.
    * <br><br>
    * For the synthesizers, this will be "SY77 Synthesizer",
    * "SY99 Synthesizer" etc. For other file types, it will be the absolute
    * path or the name of the file.
    *
    * @param  isTitleBar  true - use absolute name; false - use short name
    * @return the label of this document
    */
   @Override
   public final String getLabel(boolean isTitleBar) {
   
      // Same rule as getDisplayName, except that in the title bar a non-synthesizer file shows its
      // full absolute path.
      switch (dataFile.getFormat()) {
      
         case SY77_SYNTHESIZER:  return "SY77 Synthesizer";
         case SY99_SYNTHESIZER:  return "SY99 Synthesizer";
         case TG77_SYNTHESIZER:  return "TG77 Synthesizer";
         default:                return isTitleBar? dataFile.getFile().getAbsolutePath()
                                                  : dataFile.getFile().getName();
      }
   }

   /**
    * Return a unique path name in the temporary directory for a new file
    * of the current file type.
    * 
    * @return the temporary directory, "mitaVik_", a running number and the suffix of the file type
    */
   @Override
   public final String getNewFileName() {

      // With tempDir "/tmp", a "/" separator and the counter at 3, this gives "/tmp/mitaVik_3"
      // followed by the suffix for the current type. The counter is read, then incremented, so the
      // first name uses 1.
      return new String( SynthSettings.tempDir + System.getProperty("file.separator") + "mitaVik_")
                          + fileCounter++ + FileType.suffixFor(dataFile.getFormat());
   }

   /**
    * Returns true if this document is a SY77, SY99 or TG77 synthesizer.
    *
    * @return true if the file type is one of the synthesizers
    */
   @Override
   public final boolean isSynthesizer() {
   
      // Only the three synthesizer types count; their sysex and MIDI file types do not.
      return ((dataFile.getFormat() == FileType.SY77_SYNTHESIZER) ||
              (dataFile.getFormat() == FileType.SY99_SYNTHESIZER) ||
              (dataFile.getFormat() == FileType.TG77_SYNTHESIZER));
   }

   /** 
    * Return the P/S status of the currently loaded file.
    *
    * @return the P/S status (primary=true, secondary=false)
    */
   @Override
   public final boolean isPrimary() {
   
      return dataFile.isPrimary();
   }

   /**
    * Return true if this document holds a SY synthesizer library.
    * 
    * @return true if the file type is SY_SYNTHESIZER_LIBRARY, else false
    */
   @Override
   public final boolean isSynthLibrary() {
   
      return ((dataFile.getFormat() == FileType.SY_SYNTHESIZER_LIBRARY));
   }

   /**
    * Load a Synthesizer data file into this document.
    * 
    * @param  myApp       the owner application
    * @param  sourceFile  the data file to load
    */
   @Override
   public final boolean loadFile(Application myApp, File sourceFile) {
   
      boolean errorCondition = false;
      
      try {
         dataFile.setFile(sourceFile);
         // importFile returning false means no SY data was found. The result is kept in
         // errorCondition, and only a true result reaches the refresh in the finally block.
         if (!(errorCondition = dataFile.importFile(myApp, false))) {
            JOptionPane.showMessageDialog(this,
                                         "Error: No SY data found in \"" + sourceFile.getAbsolutePath() + "\"",
                                          Application.getAppName(),
                                          JOptionPane.ERROR_MESSAGE);
         }
      } catch (Exception exArgs) {
         JOptionPane.showMessageDialog(this, "Run Time Error: " + exArgs.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
         ErrorLog.log("Application Error", exArgs);
      } finally {
         // Runs after either path. The changed flag is cleared and the view refreshed only when
         // importFile returned true, so a failed load leaves both as they were.
         if (errorCondition) {
            String lcFile = sourceFile.getAbsolutePath().toUpperCase().toLowerCase();
            dataFile.clearChanged();
            refreshView();
         }
      }
      return errorCondition;
   }

   /**
    * Save this <code>SyDocument</code> to disk.
    * 
    * @param  saveAs  true indicates that a file dialog will be raised to allow the name to be set
    *                 also, if the file type is different from the original, conversion will occur.  
    * @return false if the file is too large, the user cancels at the Save As dialog or an error occurs, else true
    */
   @Override
   public final boolean save(boolean saveAs) {
   
      // Works on a SynthDataFile view of the document's data, which the wave card and conversion
      // calls below need.
      SynthDataFile dataFile = (SynthDataFile)getDocument();
      // the document and file the window shows, kept when the write fails
      final SynthDataFile shown = dataFile;
      final File shownFile = dataFile.getFile();
   
      if (dataFile.getFormat() == FileType.SY_WAVE_CARD) {
         // check the wave card size first...
         CardWaveCollection wavesFile = dataFile.getWaveList();
         // A wave card whose data exceeds its allocation is refused before any dialog or write,
         // and nothing on disk is touched.
         if (wavesFile.getFileSize() > wavesFile.getAllocationSize()) {
            JOptionPane.showMessageDialog(this,
                                         "This file cannot be saved as it exceeds 2MB in length",
                                         "sy.factory",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
         }
      }

      // The file dialog is raised both for an explicit Save As and whenever modified is set. A
      // plain Save of an unmodified document writes straight back to its current file.
      try {
         // check whether this is "Save As"
         if (saveAs || modified) {
            // let the user choose the file to save to
            FormatFileChooser fileDialog = new SyFileChooser();
            // choose returns false when the user cancels. Save then returns false with no message
            // and no write, and the document keeps its previous file.
            if (!fileDialog.choose(this,
                                   Application.getAppName() + " - Select the file to save to",
                                   dataFile.getFile().getParentFile(),
                                   dataFile.getFile(),
                                   dataFile.getFormat(),
                                   "FileSave")) {
               // user cancelled file dialog - should not consider an error state
               return false;
            } else {
               // use the chosen file
               dataFile.setFile(fileDialog.getSelectedFile());
                  // convert to selected file format...
                  FileType newFormat = fileDialog.getFileType();
                  // SY77_SYX and SY77_MID stand for the generic sysex and MIDI choices and are
                  // narrowed to the model of the data. If none of the type checks match, the SY77
                  // type is kept.
                  if (newFormat == FileType.SY77_SYX) {
                     // pick the sysex format matching the synthesizer type
                     if (dataFile.isSy77Type()) { newFormat = FileType.SY77_SYX; }
                     else if (dataFile.isTg77Type()) { newFormat = FileType.TG77_SYX; }
                     else if (dataFile.isSy99Type()) { newFormat = FileType.SY99_SYX; }
                  } else if (newFormat == FileType.SY77_MID) {
                     // pick the midi file format matching the synthesizer type
                     if (dataFile.isSy77Type()) { newFormat = FileType.SY77_MID; }
                     else if (dataFile.isTg77Type()) { newFormat = FileType.TG77_MID; }
                     else if (dataFile.isSy99Type()) { newFormat = FileType.SY99_MID; }
                  }
                  // so do the Tnn, Jnn and Knn choices, and the card choice stands for both kinds of card
                  if (dataFile.isSy99Type() && newFormat == FileType.SY77_TNN) { newFormat = FileType.SY99_TNN; }
                  else if (dataFile.isSy99Type() && newFormat == FileType.SY77_JNN) { newFormat = FileType.SY99_JNN; }
                  else if (dataFile.isSy99Type() && newFormat == FileType.SY77_KNN) { newFormat = FileType.SY99_KNN; }
                  else if (newFormat == FileType.SY_WAVE_CARD && !dataFile.hasWaveList()) { newFormat = FileType.SY_DATA_CARD; }
               // If the chosen type cannot be converted to, the data is still written, in its
               // current format, to the newly chosen file.
               if (dataFile.canConvertTo(newFormat)) {
                  // convertTo returns a different object. The listeners below are given that
                  // converted object, not the one that was loaded.
                  dataFile = (SynthDataFile)dataFile.convertTo(newFormat);
   
                  // propagate changes to the SyncListeners and ChangeListeners
                  if (syncListener != null) { syncListener.notifyChanged(dataFile); }
                  // Listeners are notified before prepare is called on the converted data.
                  if (changeListener != null) { changeListener.notifyChanged(dataFile); }
      
                  dataFile.prepare();
               }
            }
         }
   
         // write the data to file
         dataFile.writeFile();
         // These steps run only after writeFile returns normally. An exception leaves the title,
         // the changed flag and modified as they were.
         this.setTitle(dataFile.getFile().getName());
         dataFile.clearChanged();
         refreshView();
         modified = false;
         return true;
         
      } catch (Exception exArgs) {
         // Any exception is reported and false is returned. The window keeps the document and
         // the file it had before the Save.
         shown.setFile(shownFile);
         if (dataFile != shown && changeListener != null) { changeListener.notifyChanged(shown); }
         JOptionPane.showMessageDialog(this, "Run Time Error: " + exArgs.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
         ErrorLog.log("Application Error", exArgs);
         return false;
      }
   }

   /**
    * Save this document to the given file, converting the data to the
    * given file type where it can be converted.
    *
    * @param  file      the file to save to
    * @param  destType  the file type to save as
    * @return false if an error occurs, else true
    */
   @Override
   public final boolean saveAs(File file, FileType destType) {
   
      try {
         // The target file is set before conversion and again on the converted object, so the
         // write goes to the given file whatever convertTo carries over.
         dataFile.setFile(file);
            FileType newFormat = destType;
            if (newFormat == FileType.SY77_SYX) {
               if (((SynthDataFile)dataFile).isSy77Type()) { newFormat = FileType.SY77_SYX; }
               else if (((SynthDataFile)dataFile).isTg77Type()) { newFormat = FileType.TG77_SYX; }
               else if (((SynthDataFile)dataFile).isSy99Type()) { newFormat = FileType.SY99_SYX; }
            } else if (newFormat == FileType.SY77_MID) {
               if (((SynthDataFile)dataFile).isSy77Type()) { newFormat = FileType.SY77_MID; }
               else if (((SynthDataFile)dataFile).isTg77Type()) { newFormat = FileType.TG77_MID; }
               else if (((SynthDataFile)dataFile).isSy99Type()) { newFormat = FileType.SY99_MID; }
            }
            if (((SynthDataFile)dataFile).isSy99Type() && newFormat == FileType.SY77_TNN) { newFormat = FileType.SY99_TNN; }
            else if (((SynthDataFile)dataFile).isSy99Type() && newFormat == FileType.SY77_JNN) { newFormat = FileType.SY99_JNN; }
            else if (((SynthDataFile)dataFile).isSy99Type() && newFormat == FileType.SY77_KNN) { newFormat = FileType.SY99_KNN; }
            else if (newFormat == FileType.SY_WAVE_CARD && !((SynthDataFile)dataFile).hasWaveList()) { newFormat = FileType.SY_DATA_CARD; }
         if (((SynthDataFile)dataFile).canConvertTo(newFormat)) {
            // Unlike save, this replaces the document's own data file with the converted object.
            dataFile = (SynthDataFile)dataFile.convertTo(newFormat);
            dataFile.setFile(file);

            // propagate changes to the SyncListeners and ChangeListeners
            if (syncListener != null) { syncListener.notifyChanged(dataFile); }
            if (changeListener != null) { changeListener.notifyChanged(dataFile); }

            // prepare runs after the listeners have seen the new data and before it is written.
            dataFile.prepare();
         }
      
         // write the data to file
         dataFile.writeFile();
         this.setTitle(dataFile.getFile().getName());
         dataFile.clearChanged();
         modified = false;
         refreshView();
         return true;
         
      } catch (Exception oEx) {
         // Unlike save, this error is printed to the standard error stream rather than to
         // ErrorLog.
         JOptionPane.showMessageDialog(this, "Run Time Error: " + oEx.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
         oEx.printStackTrace();
         return false;
      }
   }

   /**
    * Create a setup object for this instance of the Document Window
    */
   @Override
   public final DocumentSetup createSetup() {
   
      return new SynthDocumentSetup(this, dataFile, helpSet, helpBroker, undoSupport);
   }

   /**
    * Return the name of the synthesizer of this document, marked with
    * its P/S status when the port set is shown.
    * 
    * @return "SY77 Synthesizer", "SY99 Synthesizer" etc, or "** Error"
    */
   public final String getSynthName() {

      String synthName;
      
      // This uses the synthesizer type, not the file format, so sysex and MIDI files for a model
      // also get a model name.
      switch (dataFile.getModel()) {
      
         case SY77_SYNTHESIZER: synthName = "SY77 Synthesizer"; break; 
         case SY99_SYNTHESIZER: synthName = "SY99 Synthesizer"; break; 
         case TG77_SYNTHESIZER: synthName = "TG77 Synthesizer"; break; 
         // Any other type returns at once, without a P/S mark.
         default:               return "** Error"; 
      }
      // The P/S mark is added only when the port set display is on. For example, "SY99 Synthesizer
      // (S)" for a secondary file.
      if (SynthSettings.showPortSet) {
         if (dataFile.isPrimary()) { 
            synthName = synthName + " (P)"; 
         }
         else { 
            synthName = synthName + " (S)"; 
         }
      }
      return synthName;
   }

}
