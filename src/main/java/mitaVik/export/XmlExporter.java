/*
 * Writes the names of a synth data file's entries to a hand-built XML document. The public method
 * chooses the sections from an options dialog or, for some formats, from the format alone, asks
 * for a path with a Swing save dialog, opens the file as a UTF-8 PrintStream and prints one
 * element per entry inside a sySynthFile root. escapeXml makes each name fit as element text. The
 * stream fields are opened and closed within one call, while the section flags set by the switch
 * are read later in that call.
 */
package mitaVik.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import mitaVik.SynthDataFile;
import mitaVik.editor.ExportOptions;

import common.ErrorLog;
import common.synth.SynthObject;
import common.synth.SynthCollection;

public class XmlExporter {
   private String outputPath = null;
   /**
    * Opened for each approved export on outputPath; writer wraps it, and closing writer also
    * closes it.
    */
   private FileOutputStream fileStream = null;
   private PrintStream writer = null;
   private ExportOptions dialog;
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
    * True when assertions are off for this class; it is computed once when the class loads, and
    * each assertion check below short-circuits while it is true.
    */
   private static boolean assertionsDisabled = !XmlExporter.class.desiredAssertionStatus();

   /**
    * Returns without writing when either dialog is cancelled or the file cannot be opened. The
    * null checks on the arguments run only with assertions enabled; with them off, a null baseFile
    * fails at getName, while a null defaultDir is passed over by the chooser setup.
    */
   public final void exportXml(JFrame frame, SynthDataFile synth, File baseFile, File defaultDir) {
      if (!assertionsDisabled && (frame == null)) {
         throw new AssertionError();
      }
      if (!assertionsDisabled && (synth == null)) {
         throw new AssertionError();
      }
      if (!assertionsDisabled && (baseFile == null)) {
         throw new AssertionError();
      }
      if (!assertionsDisabled && (defaultDir == null)) {
         throw new AssertionError();
      }

      this.dialog = new ExportOptions(synth);
      // These models show the options dialog. KNN turns on only the sequencer section, BNN the MIDI
      // data recordings and a wave card its waves; other models set no flag here.
      switch (synth.getFormat()) {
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
            // The dialog is given 'XML' here where the spreadsheet export passes a different
            // label, so one options dialog serves both exporters.
            this.dialog.show(frame, "XML");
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

      // These locals are plain aliases of the parameters and of this, sharing the same objects.
      File baseFile1 = baseFile;
      JFrame frame2 = frame;
      XmlExporter dataStream = this;

      if (!assertionsDisabled && (frame2 == null)) {
         throw new AssertionError();
      }

      if (!assertionsDisabled && (baseFile == null)) {
         throw new AssertionError();
      }

      if (!assertionsDisabled && (defaultDir == null)) {
         throw new AssertionError();
      }

      JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(new XmlFileFilter());
      chooser.setDialogTitle("Select Output XML File");
      // With assertions off the null test above is skipped, so this check is what keeps a null
      // defaultDir from reaching the chooser.
      if (defaultDir != null) {
         chooser.setCurrentDirectory(defaultDir);
      }

      // Same default naming as the spreadsheet export: 'BANK1.SYX' becomes 'BANK1.xml' and 'bank'
      // becomes 'bank.xml'.
      dataStream.outputPath = baseFile1.getName();
      int extIndex;
      if ((extIndex = dataStream.outputPath.lastIndexOf('.')) != -1) {
         dataStream.outputPath = dataStream.outputPath.substring(0, extIndex) + ".xml";
      } else {
         dataStream.outputPath = dataStream.outputPath + ".xml";
      }

      chooser.setSelectedFile(new File(dataStream.outputPath));
      boolean b = false;
      if (chooser.showSaveDialog(frame2) == JFileChooser.APPROVE_OPTION) {
         dataStream.outputPath = chooser.getSelectedFile().getAbsolutePath();
         // Case-sensitive suffix test: 'out' becomes 'out.xml', 'out.txt' becomes 'out.txt.xml'.
         if (!dataStream.outputPath.endsWith(".xml")) {
            dataStream.outputPath += ".xml";
         }
         b = true;
      }

      if (b) {
         try {
            // FileOutputStream replaces any existing file at the path. The IOException catch
            // covers both a path that cannot be opened and an unsupported encoding name, as both
            // exceptions extend IOException.
            this.fileStream = new FileOutputStream(this.outputPath);
            this.writer = new PrintStream(this.fileStream, false, "UTF-8");
         } catch (IOException ex) {
            ErrorLog.report("File Error", ex);
            // Returning here skips the writing block and its finally entirely.
            return;
         }

         try {
         // The declaration names no encoding; XML readers then assume UTF-8, which matches the
         // PrintStream's encoding.
         dataStream.writer.println("<?xml version=\"1.0\" ?>");
         dataStream.writer.println();
         dataStream.writer.println("<sySynthFile>");
         if (this.hasVoices) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println();
            dataStream.writer.println("  <voices>");
            dataStream.writer.println();

            SynthObject item;
            // Always emits 64 voices, positions 0 to 63. The number attribute is the zero-based
            // loop position, whereas the spreadsheet shows each entry's index plus one.
            for(int i = 0; i < 64; ++i) {
               item = synth.getVoices().get(i);
               dataStream.writer.println("    <voice number=\"" + Integer.valueOf(i) + "\">");
               // Names go through escapeXml; the number is a decimal int and needs no escaping.
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </voice>");
            }

            dataStream.writer.println();
            dataStream.writer.println("  </voices>");
            dataStream.writer.println();
         }

         if (this.hasMultis) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            // Only the voices section is surrounded by blank lines; the other sections are printed
            // back to back.
            dataStream.writer.println("  <multis>");

            SynthObject item;
            for(int i = 0; i < synth.getMultis().size(); ++i) {
               item = synth.getMultis().get(i);
               dataStream.writer.println("    <multi number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </multi>");
            }

            dataStream.writer.println("  </multis>");
         }

         if (this.hasMasters) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <masters>");

            SynthObject item;
            for(int i = 0; i < synth.getMasters().size(); ++i) {
               item = synth.getMasters().get(i);
               dataStream.writer.println("    <master number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </master>");
            }

            dataStream.writer.println("  </masters>");
         }

         if (this.hasPans) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <pans>");

            for(int i = 0; i < synth.getPans().size(); ++i) {
               SynthObject item = synth.getPans().get(i);
               dataStream.writer.println("    <pan number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </pan>");
            }

            dataStream.writer.println("  </pans>");
         }

         if (this.hasMicrotunings) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <microtunings>");

            SynthObject item;
            for(int i = 0; i < synth.getMicroTunings().size(); ++i) {
               item = synth.getMicroTunings().get(i);
               dataStream.writer.println("    <microtuning number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </microtuning>");
            }

            dataStream.writer.println("  </microtunings>");
         }

         if (this.hasWaves) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <waves>");

            SynthObject item;
            // Wave entries come from the wave list when the file has one, otherwise from the
            // internal waves, the same choice the spreadsheet export makes.
            SynthCollection waves = synth.hasWaveList() ? synth.getWaveList() : synth.getWaves();
            for(int i = 0; i < waves.size(); ++i) {
               item = waves.get(i);
               dataStream.writer.println("    <wave number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </wave>");
            }

            dataStream.writer.println("  </waves>");
         }

         if (this.hasSamples) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <samples>");

            SynthObject item;
            for(int i = 0; i < synth.getSampleList().size(); ++i) {
               item = synth.getSampleList().get(i);
               dataStream.writer.println("    <sample number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </sample>");
            }

            dataStream.writer.println("  </samples>");
         }

         // For SY77_KNN and SY99_KNN files the format switch sets this flag alone.
         if (this.hasSequencers) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <sequencers>");

            SynthObject item;
            for(int i = 0; i < synth.getSequencer().size(); ++i) {
               item = synth.getSequencer().get(i);
               dataStream.writer.println("    <sequencer number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </sequencer>");
            }

            dataStream.writer.println("  </sequencers>");
         }

         if (this.hasMidiRecordings) {
            if (!assertionsDisabled && (synth == null)) {
               throw new AssertionError();
            }

            dataStream.writer.println("  <midi_data_recordings>");

            SynthObject item;
            for(int i = 0; i < synth.getDataList().size(); ++i) {
               item = synth.getDataList().get(i);
               dataStream.writer.println("    <midi_data_recording number=\"" + Integer.valueOf(i) + "\">");
               dataStream.writer.println("      <name>" + escapeXml(item.getName()) + "</name>");
               dataStream.writer.println("    </midi_data_recording>");
            }

            dataStream.writer.println("  </midi_data_recordings>");
         }

         // PrintStream does not throw IOException from println; a failed write only sets its error
         // flag.
         dataStream.writer.println();
         dataStream.writer.println("</sySynthFile>");
         } finally {
         // Runs even when a getter throws an unchecked exception; close flushes whatever was
         // printed, leaving a document without its closing tags, and the exception then reaches
         // the caller.
         this.writer.close();
         }
      }
   }

   /**
    * Replaces the five characters XML predefines as entities, so names can sit in element text or
    * in quoted attributes. For example, "A&B <1>" becomes "A&amp;B &lt;1&gt;". text must be
    * non-null; with assertions off, a null still fails at text.length().
    */
   private static String escapeXml(String text) {
      if (!assertionsDisabled && (text == null)) {
         throw new AssertionError();
      }

      StringBuffer buffer = new StringBuffer(50);

      // Every other character, including non-ASCII text, is copied unchanged and later encoded as
      // UTF-8 by the PrintStream.
      for(int i = 0; i < text.length(); ++i) {
         char c;
         if ((c = text.charAt(i)) == '<') {
            buffer.append("&lt;");
         } else if (c == '>') {
            buffer.append("&gt;");
         } else if (c == '&') {
            buffer.append("&amp;");
         } else if (c == '\'') {
            buffer.append("&apos;");
         } else if (c == '"') {
            buffer.append("&quot;");
         } else {
            buffer.append(c);
         }
      }

      return buffer.toString();
   }
}
