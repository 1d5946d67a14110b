/*
 * Exports the names of a synth data file's entries as a spreadsheet workbook saved to an .xml
 * file. The one public method first decides which kinds of entry to include, either from an
 * options dialog or, for a few formats, from the format alone, and stores that choice in boolean
 * fields. It then asks for an output path with a Swing save dialog, builds one worksheet per
 * chosen kind in a Workbook held in memory, and writes the workbook once at the end. The fields
 * are filled and read within the same call, so these steps must run in this order.
 */
package mitaVik.export;

import common.Workbook;
import common.Worksheet;
import common.WorksheetRow;

import common.ErrorLog;
import common.synth.SynthObject;
import common.synth.SynthCollection;

import app.voice.VoiceBase;

import mitaVik.SynthDataFile;
import mitaVik.editor.ExportOptions;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public final class SpreadsheetExporter {
   /**
    * Holds the suggested file name while the save dialog is set up, then the absolute path the
    * user approved, which is where the workbook is written.
    */
   private String outputPath = null;
   /**
    * Header text for the four bank columns of the Voices (ALT) sheet; array position b heads the
    * voices at positions b * 16 to b * 16 + 15.
    */
   private String[] bankNames = new String[]{"Bank A", "Bank B", "Bank C", "Bank D"};
   private SynthDataFile synth;
   private ExportOptions dialog;
   /**
    * Each flag turns on one worksheet; they are set only in the format switch of exportSpreadsheet
    * and read later in that same call.
    */
   private boolean hasVoices = false;
   private boolean hasMultis = false;
   private boolean hasMasters = false;
   private boolean hasWaves = false;
   private boolean hasSamples = false;
   private boolean hasSequencers = false;
   private boolean hasPans = false;
   private boolean hasMicrotunings = false;
   private boolean hasMidiRecordings = false;

   /**
    * Returns without writing anything when the options dialog is cancelled or the save dialog is
    * not approved. baseFile supplies only the default output name, and startDir may be null, in
    * which case the chooser keeps its own starting directory. Failures while building or writing
    * the workbook are reported through ErrorLog instead of being thrown.
    */
   public final void exportSpreadsheet(JFrame owner, SynthDataFile sFile, File baseFile, File startDir) {
      this.synth = sFile;
      this.dialog = new ExportOptions(sFile);
      // These models show the options dialog. KNN files get only the sequencer sheet, BNN files the
      // MIDI data recordings and wave cards the waves, with no dialog; any other model sets no flag.
      switch (sFile.getFormat()) {
         case SY77_JNN:
         case SY77_TNN:
         case SY77_SYX:
         case SY77_MID:
         case SY99_JNN:
         case SY99_TNN:
         case SY99_SYX:
         case SY99_MID:
         case SY99_CNN:
         case SY99_WNN:
         case TG77_SYX:
         case TG77_MID:
         case SY_DATA_CARD:
            this.dialog.show(owner, "SpreadSheetML");
            // Cancelling returns before the file chooser opens, so no path is asked for and no
            // file is touched.
            if (this.dialog.isCancelled()) {
               return;
            }

            this.hasVoices = this.dialog.isVoices();
            this.hasMultis = this.dialog.isMultis();
            this.hasMasters = this.dialog.isMasters();
            this.hasPans = this.dialog.isPanData();
            this.hasMicrotunings = this.dialog.isMicrotuning();
            this.hasWaves = this.dialog.isWaves();
            this.hasSamples = this.dialog.isSamples();
            this.hasSequencers = this.dialog.isSequencer();
            this.hasMidiRecordings = this.dialog.isMidiRecordings();
            break;
         case SY77_KNN:
         case SY99_KNN:
            this.hasSequencers = true;
            break;
         case SY99_BNN:
            this.hasMidiRecordings = true;
            break;
         case SY_WAVE_CARD:
            this.hasWaves = true;
            break;
         default:
            break;
      }

      JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(new XmlFileFilter());
      chooser.setDialogTitle("Select Output XML File");
      if (startDir != null) {
         chooser.setCurrentDirectory(startDir);
      }

      // Only the base file's name is used, not its directory, and the text after its last period
      // is replaced: 'BANK1.SYX' becomes 'BANK1.xml', 'a.b.c' becomes 'a.b.xml', and a name with
      // no period, such as 'bank', becomes 'bank.xml'.
      this.outputPath = baseFile.getName();
      int lastPeriod;
      if ((lastPeriod = this.outputPath.lastIndexOf('.')) != -1) {
         this.outputPath = this.outputPath.substring(0, lastPeriod) + ".xml";
      } else {
         this.outputPath = this.outputPath + ".xml";
      }

      chooser.setSelectedFile(new File(this.outputPath));
      boolean approved = false;
      // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the dialog leaves approved false
      // and the method ends without writing.
      if (chooser.showSaveDialog(owner) == 0) {
         this.outputPath = chooser.getSelectedFile().getAbsolutePath();
         // The suffix test is case-sensitive and appends rather than replaces, so 'out' becomes
         // 'out.xml' and 'out.txt' becomes 'out.txt.xml'.
         if (!this.outputPath.endsWith(".xml")) {
            this.outputPath = this.outputPath + ".xml";
         }

         approved = true;
      }

      if (approved) {
         try {
            String path = this.outputPath;
            SynthDataFile data = sFile;
            SpreadsheetExporter exporter = this;
            // The whole workbook is built in memory and written only at the end, so an exception
            // in any section stops before write is called.
            Workbook sheets = new Workbook();
            Worksheet sheet;
            WorksheetRow row;
            int progress2;
            int group;
            SynthObject item;
            if (exporter.hasVoices) {
               sheet = sheets.addSheet("Voices");
               // Column and row numbers start at 1: row 1 holds the headers and entry rows start
               // at row 2.
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 120);
               sheet.setColumnWidth(4, 400);
               row = sheet.getRow(1);
               group = 0;
               // Headers use style 23 for the first column and 22 for the others; entry cells use
               // group + 25 for the number, group + 24 for text and group + 26 for the comment, so
               // with group 0 or 3 they fall between 24 and 29.
               row.addCell("String", "Number", 23);
               row.addCell("String", "Bank/Number", 22);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // Always reads voice positions 0 to 63, whatever the collection holds, and puts
               // position p on row p + 2.
               for(progress2 = 0; progress2 < 64; ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  VoiceBase voice = data.getVoices().getVoice(progress2);
                  // the row style alternates with every block of 16 entries
                  if (voice.getIndex() % 16 == 0) {
                     // The group changes only at an index that is a multiple of 16 and holds for
                     // the next 15 rows: index 0 gives 0 / 16 = 0, even, so group 0; index 16
                     // gives 1, odd, so group 3; index 32 gives 2, back to group 0.
                     group = (voice.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  // The shown number is the entry's own index plus one, not its row position, so
                  // index 0 is shown as 1.
                  row.addCell("Number", Integer.toString(voice.getIndex() + 1), group + 25);
                  row.addCell("String", voice.getSlotLabel(), group + 24);
                  row.addCell("String", voice.getName(), group + 24);
                  // The comment column is left empty for the user to fill in.
                  row.addCell("String", "", group + 26);
               }

               // The second voice sheet lays the same 64 names out as a grid of 16 slot rows by 4
               // bank columns.
               sheet = sheets.addSheet("Voices (ALT)");
               sheet.setColumnWidth(1, 70);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 100);
               sheet.setColumnWidth(4, 100);
               sheet.setColumnWidth(5, 100);
               row = sheet.getRow(1);
               row.clear();
               row.addCell("String", "Number", 23);

               for(int bank = 0; bank < 4; ++bank) {
                  row.addCell("String", exporter.bankNames[bank], 22);
               }

               // one row per slot, one column per bank
               for(int slot = 0; slot < 16; ++slot) {
                  // Here the group alternates on every row rather than every 16 entries: slot 0
                  // gives group 0, slot 1 gives 3, slot 2 gives 0 again.
                  group = (slot & 1) == 0 ? 0 : 3;
                  row = sheet.getRow(slot + 2);
                  row.addCell("Number", Integer.toString(slot + 1), group + 25);

                  for(int bank = 0; bank < 4; ++bank) {
                     // Voice position is bank * 16 + slot; bank 2 and slot 5 give 32 + 5 = 37,
                     // placed on row 7 in the third bank column.
                     row.addCell("String", data.getVoices().get((bank << 4) + slot).getName(), group + 24);
                  }
               }
            }

            if (exporter.hasMultis) {
               sheet = sheets.addSheet("Multis");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               // group is reset for each sheet, so a sheet whose first index is not a multiple of
               // 16 starts at group 0 rather than inheriting the previous sheet's last group.
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // The row count follows the collection's size, so an empty collection leaves a
               // sheet with only its header row.
               for(progress2 = 0; progress2 < data.getMultis().size(); ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getMultis().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasMasters) {
               sheet = sheets.addSheet("Masters");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // Reads positions 0 to 7 whatever the collection's size.
               for(progress2 = 0; progress2 < 8; ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getMasters().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasPans) {
               sheet = sheets.addSheet("Pan Data");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // Reads positions 0 to 31; if each index equals its position, rows numbered 1 to 16
               // use group 0 and rows 17 to 32 use group 3.
               for(progress2 = 0; progress2 < 32; ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getPans().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasMicrotunings) {
               sheet = sheets.addSheet("Microtuning Data");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // Reads positions 0 and 1 only.
               for(progress2 = 0; progress2 < 2; ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getMicroTunings().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasWaves) {
               sheet = sheets.addSheet("Waves");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // The internal waves, or a wave card's waves.
               SynthCollection waves = data.hasWaveList() ? data.getWaveList() : data.getWaves();
               // The row count follows whichever collection was picked above.
               for(progress2 = 0; progress2 < waves.size(); ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = waves.get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasSamples) {
               sheet = sheets.addSheet("Samples");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // The list's samples are read. Sample number 96 gives 96 / 16 = 6, which is even,
               // so the last three rows return to group 0.
               for(progress2 = 0; progress2 < data.getSampleList().size(); ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getSampleList().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasSequencers) {
               sheet = sheets.addSheet("Sequencer");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               for(progress2 = 0; progress2 < data.getSequencer().size(); ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getSequencer().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            if (exporter.hasMidiRecordings) {
               sheet = sheets.addSheet("MIDI Data Recordings");
               sheet.setColumnWidth(1, 60);
               sheet.setColumnWidth(2, 100);
               sheet.setColumnWidth(3, 400);
               row = sheet.getRow(1);
               group = 0;
               row.addCell("String", "Number", 23);
               row.addCell("String", "Name", 22);
               row.addCell("String", "Comment", 22);

               // For SY99_BNN files the format switch sets this flag alone.
               for(progress2 = 0; progress2 < data.getDataList().size(); ++progress2) {
                  row = sheet.getRow(progress2 + 2);
                  item = data.getDataList().get(progress2);
                  if (item.getIndex() % 16 == 0) {
                     group = (item.getIndex() / 16 & 1) == 0 ? 0 : 3;
                  }

                  row.addCell("Number", Integer.toString(item.getIndex() + 1), group + 25);
                  row.addCell("String", item.getName(), group + 24);
                  row.addCell("String", "", group + 26);
               }
            }

            // Written once, after every chosen sheet has been added, to the path taken from the
            // save dialog.
            sheets.write(path);
         } catch (Exception ex) {
            // Any exception, including an unchecked one from a collection getter or from write, is
            // reported under the title 'File Error' and the method then returns normally.
            ErrorLog.report("File Error", ex);
         }
      }
   }
}
