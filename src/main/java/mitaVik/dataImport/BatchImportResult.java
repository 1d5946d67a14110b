/*
 * Converts every DX7-format file found under a source directory into SY77 or SY99 voice bank files
 * under a destination directory, running off the event thread while the wizard shows progress.
 * start reads the options from the wizard map, collects the files, and picks for each file the
 * first converter that accepts it. A converted file yields a .J01 voice bank, a .J02 performance
 * bank when the SYSEX converter reports success, and further numbered banks for voices beyond the
 * first bank. abort clears a flag that the loop checks before each file, and a label updated on
 * the event thread shows the error count.
 */
package mitaVik.dataImport;

import common.FileType;
import common.ErrorLog;
import common.synth.SynthFile;
import common.synth.SynthSettings;

import sysex.SampleTransfer;

import app.voice.Voice;
import app.voice.VoiceCollection;

import dxdata.convert.BulkFileConverter;
import dxdata.convert.SysexFileConverter;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;

import alveVio.DxDataFile;

import mitaVik.SynthDataFile;
import mitaVik.paste.FileNames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

final class BatchImportResult extends DeferredWizardResult
{
  /**
   * Copied from the wizard map at the start of a run and unboxed without null checks, so a missing
   * option throws and the outer catch reports the whole run as failed.
   */
  private Boolean scanSubdirectories;
  private Boolean createLogFile;
  private Boolean ignoreFileErrors;
  /**
   * Both log streams are opened only when createLogFile is set, and every later use of logWriter
   * sits behind that option.
   */
  private FileOutputStream logStream;
  private PrintStream logWriter;
  /**
   * Set in the constructor and cleared only by abort.
   */
  private boolean running;
  private Component parent;
  /**
   * Incremented as soon as a file is recognised as convertible, so it also counts files whose
   * conversion later throws.
   */
  private int filesImported;
  private int totalFiles;
  /**
   * Shown both in the error label and in the final summary.
   */
  private int errorCount;
  private JLabel errorLabel;

  public BatchImportResult(Component parent)
  {
    super(true);
    this.running = true;
    this.filesImported = 0;
    this.totalFiles = 0;
    this.errorCount = 0;
    this.errorLabel = new JLabel();

    this.parent = parent;
  }

  public final void start(Map map, ResultProgressHandle handle)
  {
    // The label starts green at zero and turns red after the first file error.
    this.errorLabel.setOpaque(true);
    this.errorLabel.setBackground(Color.GREEN);
    this.errorLabel.setText(" File Errors: 0");

    // The handle is assumed to be a NavProgress, which is needed both to add the error label to
    // the progress panel and to report per-file progress.
    NavProgress progress = (NavProgress)handle;
    progress.addComponent(Box.createRigidArea(new Dimension(0, 5)));
    progress.addComponent(this.errorLabel);

    // The run does blocking file work and posts its label updates with invokeLater, so it must not
    // be on the event dispatch thread.
    assert (!(EventQueue.isDispatchThread()));

    try
    {
      try
      {
        String sourceDirectory = (String)map.get("sourceDirectory");
        String destinationDirectory = (String)map.get("destinationDirectory");
        this.scanSubdirectories = (Boolean)map.get("scanSubdirectories");
        this.createLogFile = (Boolean)map.get("createLogFile");
        this.ignoreFileErrors = (Boolean)map.get("ignoreFileErrors");

        if (this.createLogFile.booleanValue())
        {
          // The log is written into the destination directory. If it cannot be opened, the
          // FileNotFoundException skips every file and the run is reported as failed.
          this.logStream = new FileOutputStream(destinationDirectory + File.separator + "Log File.txt");
          this.logWriter = new PrintStream(this.logStream);
        }

        // Only regular files are returned, and subdirectories are entered only when
        // scanSubdirectories is set.
        List files = collectFiles(new File(sourceDirectory), this.scanSubdirectories.booleanValue());

        this.totalFiles = files.size();

        for (File sourceFile : (List<File>)files)
        {
          // Abort is only checked between files. Returning here closes the log and skips the
          // summary.
          if (!this.running)
          {
            if (this.createLogFile.booleanValue())
            {
              this.logWriter.close();
            }
            return;
          }

          boolean convertible = false;

          // The part of the path below the source directory is appended to the destination, so
          // source /in, file /in/a/b.syx and destination /out give /out/a/b.syx, and then
          // /out/a/b.J01. A path with no '.' makes substring throw, and the outer catch ends the
          // run as failed.
          String targetPath = destinationDirectory + sourceFile.getPath().substring(sourceDirectory.length(), sourceFile.getPath().length());
          targetPath = targetPath.substring(0, targetPath.lastIndexOf(46)) + ".J01";

          File targetFile = new File(targetPath);
          String message;
          // The checks run in a fixed order and the first match decides the message; the
          // conversion step below repeats the same order to pick the converter.
          if (SysexFileConverter.canConvert(sourceFile))
          {
            message = " -- is a DX7 SYSEX File, converting to " + targetPath;
            convertible = true;
          }
          else if (BulkFileConverter.canConvert(sourceFile))
          {
            message = " -- is a DX7 Bulk File, converting to " + targetPath;
            convertible = true;
          }
          else if (MidiQuestBulkConverter.canConvert(sourceFile))
          {
            message = " -- is a DX7 MIDI Quest Bulk File, converting to " + targetPath;
            convertible = true;
          }
          else if (MidiQuestConverter.canConvert(sourceFile))
          {
            message = " -- is a DX7 MIDI Quest File, converting to " + targetPath;
            convertible = true;
          }
          else
          {
            message = " ** is not a DX7 File";
          }

          // Every file, convertible or not, is echoed to the console and, when logging, to the
          // log.
          System.out.println(sourceFile.getAbsoluteFile());
          System.out.println(message);

          if (this.createLogFile.booleanValue())
          {
            this.logWriter.println(sourceFile.getAbsoluteFile());
            this.logWriter.println(message);
          }

          // The position comes from searching the list, so progress shows, for example, "b.syx (3
          // of 10)" for the third file.
          int index = files.indexOf(sourceFile);
          progress.setProgress(sourceFile.getName() + " (" + (index + 1) + " of " + this.totalFiles + ")", index, this.totalFiles);

          // Files no converter accepts are skipped without counting as errors.
          if (convertible)
          {
            this.filesImported++;
            boolean logging = this.createLogFile.booleanValue();
            boolean ignoreErrors = this.ignoreFileErrors.booleanValue();

            FileType dataType;
            boolean sy99;
            // The target format follows the synth type at the moment each file is converted; any
            // type other than SY99 gives SY77 data.
            if (SampleTransfer.currentSynthType() == FileType.SY99_SYNTHESIZER)
            {
              dataType = FileType.SY99_JNN;
              sy99 = true;
            }
            else
            {
              dataType = FileType.SY77_JNN;
              sy99 = false;
            }

            // The voice collection of this bank sets how many voices the first bank can take.
            SynthDataFile synthDataFile = new SynthDataFile(targetFile, dataType, 64, 0);
            SynthFile synthFile = synthDataFile;
            VoiceCollection voices = synthDataFile.getVoices();
            boolean hasPerformances = false;
            // The destination subdirectory is made before anything is written into it.
            if (!targetFile.getParentFile().exists())
            {
              targetFile.getParentFile().mkdirs();
            }
            try
            {
              DxDataFile dxDataFile;
              // Only the SYSEX converter sets hasPerformances, from whether its conversion
              // succeeded; the other converters never produce a performance bank.
              if (SysexFileConverter.canConvert(sourceFile))
              {
                dxDataFile = new DxDataFile(sourceFile, FileType.SYX, true, true, true);
                SysexFileConverter converter = new SysexFileConverter();
                converter.convert(sourceFile, dxDataFile, ignoreErrors);
                hasPerformances = converter.succeeded();
              }
              else if (BulkFileConverter.canConvert(sourceFile))
              {
                dxDataFile = new DxDataFile(sourceFile, FileType.SYX, true, true, true);
                SysexFileConverter converter = new SysexFileConverter();
                converter.convert(sourceFile, dxDataFile, ignoreErrors);
                hasPerformances = converter.succeeded();
              }
              else if (MidiQuestBulkConverter.canConvert(sourceFile))
              {
                dxDataFile = new DxDataFile(sourceFile, FileType.DX7_SQ, true, false, false);
                MidiQuestBulkConverter converter = new MidiQuestBulkConverter();
                converter.convert(sourceFile, dxDataFile);
              }
              else
              {
                // If no converter accepts the file on this second check, continue skips the rest
                // of its handling, including the write after the catch.
                if (!MidiQuestConverter.canConvert(sourceFile))
                {
                  continue;
                }
                dxDataFile = new DxDataFile(sourceFile, FileType.DX7_SQ);
                MidiQuestConverter converter = new MidiQuestConverter();
                converter.convert(sourceFile, dxDataFile);
              }

              // The first bank takes as many voices as it can hold
              int voiceCount = dxDataFile.getVoices().size();
              // With 150 DX voices and 64 slots, voiceCount becomes 64 and the other 86 go to
              // further banks.
              if (voiceCount > voices.size())
              {
                voiceCount = voices.size();
              }

              // Later bank file names are built from this path by swapping its extension.
              targetFile = new File(FileNames.removeExtension(targetFile.getAbsolutePath()) + ".J01");

              for (int i = 0; i < voiceCount; i++)
              {
                VoiceData dxVoice = dxDataFile.getVoices().get(i);
                Voice voice = new Voice(voices, dxVoice, i, sy99);
                voices.setChild(voice, i);
                // A global setting; when on, each imported voice is given the pitch LFO and
                // amplitude envelope read from DataConverter's streams and element 0 flags set,
                // the same steps used for performances and extra banks.
                if (SynthSettings.initializeImportedVoices)
                {
                  voice.getPitchLfo().readFrom(DataConverter.openPatchStream());
                  voice.getAmpEnvelope().readData(DataConverter.openTableStream(), true);
                  voice.getElements().getElement(0).setExtFlagAOn((byte)1);
                  voice.getElements().getElement(0).setExtFlagBMax((byte)127);
                }
              }
              // The voice bank is written before the performance step, so it exists even when the
              // performance step throws.
              synthDataFile.writeFile();

              if (hasPerformances)
              {
                String absolutePath = targetFile.getAbsolutePath();
                // Dropping the last four characters removes ".J01", so /out/a/b.J01 becomes
                // /out/a/b.J02.
                String performancePath = absolutePath.substring(0, absolutePath.length() - 4) + ".J02";
                File performanceFile = new File(performancePath);
                SynthDataFile performanceData = new SynthDataFile(performanceFile, dataType, 64, 0);
                // Both the console line and the log line depend on the log option here.
                if (logging)
                {
                  System.out.println(" -- Performance Bank found, converting to " + performanceFile.getAbsolutePath());
                  this.logWriter.println(" -- Performance Bank found, converting to " + performanceFile.getAbsolutePath());
                }

                // Performance i fills slot i of the performance bank, and its lower and upper
                // indexes pick the two DX voices it layers.
                for (int i = 0; i < dxDataFile.getPerformances().size(); i++)
                {
                  boolean firstVoiceMissing = false;
                  boolean secondVoiceMissing = false;
                  PerformanceData performance = dxDataFile.getPerformances().get(i);
                  VoiceData firstVoice = dxDataFile.getVoices().get(performance.getLowerIndex());
                  VoiceData secondVoice = dxDataFile.getVoices().get(performance.getUpperIndex());
                  // A null voice entry is replaced by an empty VoiceData and flagged, so the
                  // performance is still built and the matching element is silenced below.
                  if (firstVoice == null)
                  {
                    firstVoice = new VoiceData(null, 0);
                    firstVoiceMissing = true;
                  }
                  if (secondVoice == null)
                  {
                    secondVoice = new VoiceData(null, 0);
                    secondVoiceMissing = true;
                  }
                  Voice voice = new Voice(performanceData.getVoices(), performance, firstVoice, secondVoice, i, sy99);
                  performanceData.getVoices().setChild(voice, i);
                  if (SynthSettings.initializeImportedVoices)
                  {
                    voice.getPitchLfo().readFrom(DataConverter.openPatchStream());
                    voice.getAmpEnvelope().readData(DataConverter.openTableStream(), true);
                    voice.getElements().getElement(0).setExtFlagAOn((byte)1);
                    voice.getElements().getElement(0).setExtFlagBMax((byte)127);
                  }
                  // Silence the elements whose source voice does not exist
                  if (firstVoiceMissing)
                  {
                    voice.getElements().getElement(0).setVolume((byte)0);
                  }
                  // Element 1 may not exist, so it is checked before its volume is set.
                  if (secondVoiceMissing && voice.getElements().getElement(1) != null)
                  {
                    voice.getElements().getElement(1).setVolume((byte)0);
                  }
                }
                // The performance bank is written once, after every slot is filled.
                performanceData.writeFile();
              }

              // Remaining voices go into further banks of up to 64 voices
              if (voiceCount < dxDataFile.getVoices().size())
              {
                // Bank 1 is the .J01 file and bank 2 the .J02 of the performances, if any, so extra
                // banks start at the next free number. With 150 voices, no performances and a
                // 64-voice first bank, bank 2 takes voices 64 to 127 and bank 3 takes 128 to 149.
                // remaining then drops to -42 and the loop ends.
                int bankNumber = hasPerformances ? 3 : 2;
                int offset = voiceCount;
                int remaining = dxDataFile.getVoices().size() - voiceCount;
                while (remaining > 0)
                {
                  int count;
                  if (remaining > 64)
                  {
                    count = 64;
                  }
                  else
                  {
                    count = remaining;
                  }

                  // The extension comes from the bank number, so each extra bank is a new file
                  // next to the .J01.
                  String bankPath = FileNames.removeExtension(targetFile.getAbsolutePath()) + FileNames.extensionFor(bankNumber);
                  File bankFile = new File(bankPath);
                  SynthDataFile bankData = new SynthDataFile(bankFile, dataType, 64, 0);
                  VoiceCollection bankVoices = bankData.getVoices();
                  // Printed for every extra bank whatever the log option.
                  System.out.println(bankPath + " Voice Offset " + offset + " Number of Voices " + count);
                  if (logging)
                  {
                    System.out.println(" -- Additional Voices converted in " + bankFile.getAbsolutePath());
                    this.logWriter.println(" -- Additional Voices converted in " + bankFile.getAbsolutePath());
                  }

                  for (int i = 0; i < count; i++)
                  {
                    VoiceData dxVoice = dxDataFile.getVoices().get(offset + i);
                    Voice voice = new Voice(bankVoices, dxVoice, i, sy99);
                    bankData.getVoices().setChild(voice, i);
                    if (SynthSettings.initializeImportedVoices)
                    {
                      voice.getPitchLfo().readFrom(DataConverter.openPatchStream());
                      voice.getAmpEnvelope().readData(DataConverter.openTableStream(), true);
                      voice.getElements().getElement(0).setExtFlagAOn((byte)1);
                      voice.getElements().getElement(0).setExtFlagBMax((byte)127);
                    }
                  }
                  bankData.writeFile();
                  // The offset moves by a full 64 even after a partial bank, which is harmless
                  // because remaining then drops to zero or below and the loop ends.
                  offset += 64;
                  remaining -= 64;
                  bankNumber++;
                }
              }
            }
            catch (Exception e)
            {
              // Any failure while converting this file is logged, counted and shown in the label.
              // The file still reaches the write step below.
              ErrorLog.log("File Error", e);
              if (logging)
              {
                System.out.println("  ** File Error: " + e.getMessage());
                this.logWriter.println("  ** File Error: " + e.getMessage());
              }
              this.errorCount++;
              // The anonymous Runnable needs a final value, and the field keeps changing on this
              // thread, so the count is copied first.
              final int errors = this.errorCount;
              EventQueue.invokeLater(new Runnable()
              {
                public void run()
                {
                  errorLabel.setBackground(Color.RED);
                  errorLabel.setText(" File Errors: " + errors);
                }
              });
              // Without ignoreFileErrors, the handle is marked failed and abort clears running, so
              // the loop returns, closing the log, when it reaches the next file.
              if (!ignoreErrors)
              {
                progress.failed(e.getMessage() + " on file " + sourceFile.getPath(), false);
                abort();
              }
            }

            try
            {
              // Runs after the catch, so the .J01 bank is written even when conversion failed
              // partway. A write error here is logged but not added to errorCount.
              synthDataFile.writeFile();
            }
            catch (IOException e)
            {
              ErrorLog.log("File Error", e);
              if (logging)
              {
                this.logWriter.println("  ** Error Writing Destination File");
              }
            }
          }
        }

        // Closed here when the loop finishes normally. An abort closes the log before returning.
        if (this.createLogFile.booleanValue())
        {
          this.logStream.close();
          this.logWriter.close();
        }
      }
      catch (FileNotFoundException e)
      {
        // Reached when the log file cannot be opened; the run ends as failed and no summary is
        // shown.
        ErrorLog.log("File Error", e);
        handle.failed(e.getMessage(), false);
        return;
      }

      // The options are read again from the map only to build the summary text.
      Boolean scanOption = (Boolean)map.get("scanSubdirectories");
      Boolean ignoreOption = (Boolean)map.get("ignoreFileErrors");
      Boolean logOption = (Boolean)map.get("createLogFile");

      // Nine summary lines, with single-space strings as blank separators between the directories,
      // the options and the counts.
      String[] summaryLines = { new String("Source Directory: " + map.get("sourceDirectory")), new String("Destination Directory: " + map.get("destinationDirectory")), new String(" "), new String("Scan Subdirectories: " + ((scanOption.booleanValue()) ? "Yes" : "No")), new String("Ignore File Errors: " + ((ignoreOption.booleanValue()) ? "Yes" : "No")), new String("Create Log File: " + ((logOption.booleanValue()) ? "Yes" : "No")), new String(" "), new String("Files Imported: " + this.filesImported + " out of " + this.totalFiles), new String("File Errors: " + this.errorCount) };

      handle.finished(Summary.create(summaryLines, map));
    }
    catch (Exception e)
    {
      // Any other exception, such as a missing option or a path without an extension, ends the run
      // as failed. Calling abort then only clears the flag.
      ErrorLog.log("File Error", e);
      handle.failed(e.getMessage(), false);

      abort();
      return;
    }
  }

  /**
   * Only clears the flag, so the file being converted finishes before the loop stops.
   */
  public final void abort()
  {
    this.running = false;
  }

  /**
   * Walks the tree depth-first, listing each directory's regular files and, when recursive, those
   * of its subdirectories, in the order listFiles gives them.
   */
  private List collectFiles(File directory, boolean recursive)
  {
    ArrayList files = new ArrayList();

    // listFiles returns null for an unreadable directory or a non-directory, which is skipped.
    File[] entries = directory.listFiles();
    // An empty list is returned here, so a bad source directory gives a run with zero files.
    if (entries == null)
    {
      return files;
    }
    for (File file : Arrays.asList(entries))
    {
      if (file.isFile())
      {
        files.add(file);
      }
      else if (recursive)
      {
        files.addAll(collectFiles(file, recursive));
      }
    }

    return files;
  }
}
