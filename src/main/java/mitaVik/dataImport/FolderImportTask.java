/*
 * Runs a batch import of synth data files from a chosen folder into the library as the deferred
 * result of an import wizard. start reads the wizard settings, optionally opens a log file,
 * collects the files, and for each recognised file not already in the library imports every item
 * it holds and saves the library. The work runs off the event thread, and label and progress bar
 * changes are handed to the event thread through runOnEventThread, which waits for each update to
 * finish. abort only clears the running flag, which the file loop checks before each file. Counts
 * gathered along the way feed the final summary.
 */
package mitaVik.dataImport;

import common.ErrorLog;
import common.FileType;

import app.database.SyLibrary;

import app.voice.VoiceBase;

import common.synth.library.PasteMapping;

import sample.Sample;

import sysex.master.MasterPart;

import synth.microtuning.MicrotuningData;

import synth.multi.MultiPatch;

import synth.pandata.PanData;

import synth.wave.IntWave;

import app.sequencer.Song;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

import mitaVik.MitaVik;
import mitaVik.SynthDataFile;

final class FolderImportTask extends DeferredWizardResult {

    /**
     * Boxed values taken straight from the settings map; a missing key leaves null, and unboxing
     * it later throws a NullPointerException that the outer catch in start reports as a failed
     * run.
     */
    private java.lang.Boolean scanSubdirectories;
    private java.lang.Boolean createLogFile;
    private java.lang.Boolean ignoreFileErrors;

    private boolean promptForAuthor;
    private FileOutputStream logStream;
    private PrintStream logPrinter;
    /**
     * Cleared by abort and read by the file loop in start before each file.
     */
    private boolean running = true;
    private MitaVik factory;

    /**
     * importedCount and totalFiles end up in the "Files Imported" summary line; fileErrorCount
     * feeds the error label and the summary.
     */
    private int importedCount = 0;
    private int totalFiles = 0;
    private int fileErrorCount = 0;

    private JLabel errorLabel = new JLabel();
    /**
     * statusLabel and progressBar are package-visible so StatusUpdateRunnable and
     * ProgressUpdateRunnable can update them on the event thread.
     */
    JLabel statusLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();

    public FolderImportTask(MitaVik factory) {
        // The true passed to DeferredWizardResult marks the task as abortable, so the wizard may
        // call abort while start is running.
        super(true);
        this.factory = factory;
    }

    @Override
    public final void start(Map settings, ResultProgressHandle progress) {

        errorLabel.setOpaque(true);
        errorLabel.setBackground(Color.GREEN);
        errorLabel.setText(" File Errors: 0");
        // The handle must be a NavProgress, since the extra labels and bar are added through it;
        // any other type throws ClassCastException before the try blocks are reached.
        NavProgress proggy = (NavProgress) progress;
        proggy.addComponent(Box.createRigidArea(new Dimension(0, 5)));
        proggy.addComponent(statusLabel);
        proggy.addComponent(progressBar);
        proggy.addComponent(Box.createRigidArea(new Dimension(0, 5)));
        proggy.addComponent(errorLabel);

        // start is expected on a worker thread; this is why runOnEventThread uses invokeAndWait
        // rather than running updates inline.
        assert !EventQueue.isDispatchThread();
        try {
            String filePath = null;

            try {


                filePath = (String) settings.get("sourceDirectory");
                scanSubdirectories = (java.lang.Boolean) settings.get("scanSubdirectories");
                createLogFile = (java.lang.Boolean) settings.get("createLogFile");
                ignoreFileErrors = (java.lang.Boolean) settings.get("ignoreFileErrors");
                promptForAuthor = ((java.lang.Boolean) settings.get("promptForAuthor")).booleanValue();

                // The two duplicate-handling choices arrive as strings and are turned into the int
                // codes that importItem takes for every item below.
                int duplicateAction = SyLibraryBatchImporterImportOptionsPage.getImportOptionFromString((String) settings.get("duplicateAction"));
                int duplicateSoundAction = SyLibraryBatchImporterImportOptionsPage.getImportOptionFromString((String) settings.get("duplicateNameAction"));

                // The log is created in the source directory before the scan, so "Log File.txt" is
                // itself in the file list and gets type-checked like any other file. If it cannot
                // be opened, the FileNotFoundException skips the whole import and the run is
                // reported as failed.
                if (createLogFile) {
                    logStream = new FileOutputStream(filePath + File.separator + "Log File.txt");
                    logPrinter = new PrintStream(logStream);
                }

                List<File> importFiles = collectFiles(new File(filePath), scanSubdirectories);
                totalFiles = importFiles.size();

                for (File f : importFiles) {
                    // The flag is only checked between files, so a file already started is
                    // finished first. Returning here closes the log but skips posting a summary.
                    if (!running) {
                        if (createLogFile) {
                            logPrinter.close();
                        }
                        return;
                    } else {
                        // detectType returns FileType.EMPTY for anything it does not recognise,
                        // and only non-EMPTY files go on to be imported.
                        FileType type = SynthDataFile.detectType(f);
                        String msg;
                        if (type != FileType.EMPTY) {
                            msg = " -- is an SY " + FileType.getDescription(type);
                        } else {
                            msg = " ** is not an SY File";
                        }
                        System.out.println(f.getAbsoluteFile());
                        System.out.println(msg);
                        if (createLogFile) {
                            logPrinter.println(f.getAbsoluteFile());
                            logPrinter.println(msg);
                        }

                        // The shown position is one-based and the bar value zero-based, so the
                        // third of ten files shows "(3 of 10)" with value 2 out of 10.
                        progress.setProgress(f.getName() + " (" + (importFiles.indexOf(f) + 1) + " of " + totalFiles + ")", importFiles.indexOf(f), totalFiles);

                        if (type != FileType.EMPTY) {

                            // Counted as soon as the type is recognised, so files already in the
                            // library and files whose import fails or throws are included in
                            // "Files Imported".
                            importedCount++;

                            MitaVik factory = this.factory;
                            SynthDataFile df = new SynthDataFile(f, type, 64, 99);

                            boolean promptForAuthor = this.promptForAuthor;

                            SyLibrary library = factory.getSyLibrary();

                            // A file the library already holds is skipped as a whole; none of its
                            // items are imported again.
                            if (library.contains(df)) {
                                System.out.println("  -- File already imported");
                                if (createLogFile) {
                                    logPrinter.println("  -- File already imported");
                                }
                            } else {

                                try {
                                    // importFileMode returns false on a read error, and the item
                                    // loops below still run over whatever it managed to load.
                                    if (!df.importFileMode(factory, true, ignoreFileErrors)) {

                                        if (createLogFile) {
                                            System.out.println("  ** File Error");
                                            logPrinter.println("  ** File Error");
                                        }

                                        fileErrorCount++;
                                        // A final copy is taken so the Runnable shows the count as
                                        // it was at this moment; invokeAndWait keeps the label in
                                        // step with the loop.
                                        final int errors = fileErrorCount;
                                        runOnEventThread(new Runnable() {
                                            public void run() {
                                                errorLabel.setBackground(Color.RED);
                                                errorLabel.setText(" File Errors: " + errors);
                                            }
                                        });

                                    }

                                    // numItems totals every item in the file so each postStatus
                                    // call can report a step against it. With 2 samples and 3
                                    // voices, numItems is 5 and steps 0 to 4 are posted, each
                                    // before the item is imported, so the bar stays inside its
                                    // range.
                                    int numItems = 0;
                                    int stepCount = 0;

                                    if (df.hasSampleList()) {
                                        numItems += df.getSampleList().size();
                                    }

                                    if (df.hasWaves()) {
                                        numItems += df.getWaves().size();
                                    }

                                    if (df.hasPans()) {
                                        numItems += df.getPans().size();
                                    }
                                    if (df.hasMicroTunings()) {
                                        numItems += df.getMicroTunings().size();
                                    }

                                    if (df.hasVoices()) {
                                        numItems += df.getVoices().size();
                                    }

                                    if (df.hasMultis()) {
                                        numItems += df.getMultis().size();
                                    }

                                    if (df.hasMasters()) {
                                        numItems += df.getMasters().size();
                                    }

                                    if (df.hasSequencer()) {
                                        numItems += df.getSequencer().size();
                                    }

                                    // Items are imported by category in this fixed order: samples,
                                    // waves, pans, microtunings, voices, multis, songs, then
                                    // masters.
                                    if (df.hasSampleList()) {

                                        for (int i = 0; i < df.getSampleList().size(); i++) {
                                            Sample sample = df.getSampleList().getSample(i);
                                            postStatus(sample.getName(), stepCount, numItems);
                                            library.importItem(factory, sample, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    if (df.hasWaves()) {
                                        for (int i = 0; i < df.getWaves().size(); i++) {
                                            IntWave o = df.getWaves().getWave(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    if (df.hasPans()) {

                                        for (int i = 0; i < df.getPans().size(); i++) {
                                            PanData o = df.getPans().getPanData(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for
                                    }

                                    if (df.hasMicroTunings()) {
                                        for (int i = 0; i < df.getMicroTunings().size(); i++) {
                                            MicrotuningData o = df.getMicroTunings().getMicrotuning(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    if (df.hasVoices()) {

                                        for (int i = 0; i < df.getVoices().size(); i++) {
                                            VoiceBase o = df.getVoices().getVoice(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    if (df.hasMultis()) {
                                        for (int i = 0; i < df.getMultis().size(); i++) {
                                            MultiPatch o = df.getMultis().getMulti(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    if (df.hasSequencer()) {

                                        for (int i = 0; i < df.getSequencer().size(); i++) {
                                            Song o = df.getSequencer().getSlot(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    if (df.hasMasters()) {

                                        for (int i = 0; i < df.getMasters().size(); i++) {
                                            MasterPart o = df.getMasters().getPart(i);
                                            postStatus(o.getName(), stepCount, numItems);
                                            library.importItem(factory, o, promptForAuthor, duplicateAction, duplicateSoundAction);
                                            stepCount++;
                                        }//end for

                                    }

                                    // If nothing from this file ended up in its library entry, the
                                    // empty entry is removed before the library is saved.
                                    PasteMapping l = library.getEntry(df);

                                    if (l != null && l.isEmpty()) {
                                        library.removeEntry(l);
                                    }

                                    // The library is saved after each file, so items from files
                                    // already done stay saved if a later file fails or the run is
                                    // aborted.
                                    library.save();

                                } catch (Exception e) {
                                    // Any exception while importing one file is logged and the
                                    // loop moves on to the next file; this path does not add to
                                    // fileErrorCount.
                                    ErrorLog.report("File Error", e);
                                }


                            }

                        }
                    }


                }
                if (createLogFile) {
                    logStream.close();
                    logPrinter.close();
                }
                
            } catch (FileNotFoundException e) {
                ErrorLog.report("File Error",e);
                progress.failed(e.getMessage(), false);
                return;
            }

            // Each non-null line shows one setting or count, such as "Files Imported: 7 out of
            // 10"; slots 1, 5 and 10 are left null.
            java.lang.String[] summaryArray = new java.lang.String[11];
            summaryArray[ 0] = new java.lang.String("Source Directory: " + settings.get("sourceDirectory"));
            summaryArray[ 1] = null;
            summaryArray[ 2] = new java.lang.String(" ");
            summaryArray[ 3] = new java.lang.String("Scan Subdirectories: " + ((scanSubdirectories.booleanValue()) ? "Yes" : "No"));
            summaryArray[ 4] = new java.lang.String("Ignore File Errors: " + ((ignoreFileErrors.booleanValue()) ? "Yes" : "No"));
            summaryArray[ 5] = null;
            summaryArray[ 6] = new java.lang.String("Create Log File: " + ((createLogFile.booleanValue()) ? "Yes" : "No"));
            summaryArray[ 7] = new java.lang.String(" ");
            summaryArray[ 8] = new java.lang.String("Files Imported: " + importedCount + " out of " + totalFiles);
            summaryArray[ 9] = new java.lang.String("File Errors: " + fileErrorCount);
            summaryArray[ 10] = null;

            progress.finished(Summary.create(summaryArray, settings));

        } catch (Exception e) {
            ErrorLog.report("File Error",e);
            progress.failed(e.getMessage(), false);
            abort();
        }
    }

    /**
     * Takes effect only at the next file boundary in start; the item import in progress carries on
     * to the end of its file.
     */
    public final void abort() {
        running = false;
    }

    /**
     * Blocks the worker until the label and progress bar show the current item, because the update
     * goes through invokeAndWait.
     */
    private void postStatus(final String status, int currentItem, int maxItems) {


        runOnEventThread(new StatusUpdateRunnable(this, status, currentItem, maxItems));

        return;
    }

    /**
     * Called by StatusUpdateRunnable on the event thread, where runOnEventThread runs the update
     * directly instead of queueing it.
     */
    public final void postProgress(final int currentItem, final int maxItems) {

        runOnEventThread(new ProgressUpdateRunnable(this, maxItems, currentItem));

        return;
    }

    /**
     * Walks the tree depth first, adding regular files and recursing into any other entry only
     * when subDirs is set. With subDirs false, only files directly inside dir are returned.
     */
    private List<File> collectFiles(File dir, boolean subDirs) {
        List<File> collectedFiles = new ArrayList<>();

        File[] entries = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, which gives an
        // empty list rather than an exception.
        if (entries == null) {
            return collectedFiles;
        }
        for (File f : Arrays.asList(entries)) {
            if (!f.isFile()) {
                if (subDirs) {
                    collectedFiles.addAll(collectFiles(f, subDirs));
                }
            } else {
                collectedFiles.add(f);
            }
        }

        return collectedFiles;
    }

    /**
     * invokeAndWait throws if called from the event thread itself, hence the direct run in that
     * case.
     */
    private static void runOnEventThread(Runnable r) {
        //Run the passed Runnable on the event thread, wait for it to
        //complete
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            try {
                EventQueue.invokeAndWait(r);
            } catch (InvocationTargetException ite) {
                // An exception thrown by the Runnable, such as the IllegalArgumentException from
                // ProgressUpdateRunnable, arrives wrapped here and is only logged.
                ErrorLog.report("File Error", ite);
            } catch (InterruptedException ie) {
                ErrorLog.report("File Error", ie);
            }
        }
    }
}
