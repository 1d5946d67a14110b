/*
 * Writes an HTML listing of the names held in a synth data file. writeHtmlListing first sets the
 * section flags, from the options dialog for some formats and fixed for others, then asks for an
 * output path, opens the shared printer and writes the header, the index, each chosen section and
 * the footer. The printer is closed in a finally block. The private helpers only print to the
 * printer, so they work only when writeHtmlListing has opened it. writeIndex and the section
 * writers read the same flags, so each index link has a matching anchor (for example "#VOICES" and
 * NAME="VOICES").
 */
package mitaVik.export;

import common.Application;
import common.ErrorLog;
import common.synth.SynthObject;
import common.synth.SynthCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import mitaVik.SynthDataFile;
import mitaVik.editor.ExportOptions;

/**
 * The HTML listing-writer.
 * Writes the names of the selected data of a synth data file as an HTML file.
 */
public class HtmlListingWriter  {
	// The filename
	private String fileName = null;
	// File output...
	private FileOutputStream outputStream = null;
	/**
	 * Opened in writeHtmlListing just before the header is written and closed after the footer;
	 * each private write method below uses it and assumes it is open.
	 */
	private PrintStream printer = null;
	// The dialog...
	private ExportOptions optionsDialog;
	// Should we create a listing of all the Voices/Multis/etc
	private boolean hasVoices = false;
	/**
	 * Each flag selects both an index entry in writeIndex and a section in writeHtmlListing. They
	 * are fields, so they keep their values from one call to the next; only the dialog branch
	 * assigns all nine.
	 */
	private boolean hasMultis = false;
	private boolean hasMasters = false;
	private boolean hasWaves = false;
	private boolean hasSamples = false;
	private boolean hasSequencers = false;
	private boolean hasPans = false;
	private boolean hasMicrotunings = false;
	private boolean hasMdrs = false;
	/**
	 * Asks which data to list and where to write it, then writes the HTML listing.
	 * 
	 * @param parent the parent frame
	 * @param obj the object
	 * @param filename the file to write
	 * @param defaultLocation default locations
	 */
	public final void writeHtmlListing(final JFrame parent, final SynthDataFile obj,
			final File filename, final File defaultLocation) {
		assert parent != null;
		assert obj != null;
		assert filename != null;
		assert defaultLocation != null;
		// Built for every format, though its show method is called only for the formats in the
		// first case group below.
		optionsDialog = new ExportOptions(obj);
		// These models show the options dialog. KNN lists sequencer data only, BNN its MIDI data
		// recordings, a wave card its waves. Any other model gets just the header, index and footer.
		switch (obj.getFormat()) {
			// Each of these formats falls through to the same branch: the dialog is shown and all
			// nine flags are copied from the user's choices.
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
			optionsDialog.show(parent, "HTML");
			// On cancel nothing is asked or written: the save dialog is never opened and no file
			// is created.
			if (optionsDialog.isCancelled()) {
				return;
			} else {
				// Each flag is overwritten here, so a value left over from an earlier call on this
				// writer cannot survive this branch.
				this.hasVoices = optionsDialog.isVoices();
				this.hasMultis = optionsDialog.isMultis();
				this.hasMasters = optionsDialog.isMasters();
				this.hasPans = optionsDialog.isPanData();
				this.hasMicrotunings = optionsDialog.isMicrotuning();
				this.hasWaves = optionsDialog.isWaves();
				this.hasSamples = optionsDialog.isSamples();
				this.hasSequencers = optionsDialog.isSequencer();
				this.hasMdrs = optionsDialog.isMidiRecordings();
			}
			break;
			// These models offer no choices, so their one section is always listed.
			case SY77_KNN: // no options
			case SY99_KNN: // no options
			this.hasSequencers = true;
			break;
			case SY99_BNN:
			this.hasMdrs = true;
			break;
			case SY_WAVE_CARD:
			this.hasWaves = true;
			break;
			// No flag is set here, so the flags keep whatever values they already hold. On a new
			// writer all are false, and only the header, the empty index and the footer are
			// written.
			default:
			break;
		}

		int parentValue = JFileChooser.CANCEL_OPTION;
		final JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new HtmlFileFilter());
		fc.setDialogTitle("Select Output HTML File");
		if (defaultLocation != null) {
			fc.setCurrentDirectory(defaultLocation);
		}
		// Proposes the source file's name with its last extension swapped for ".html": "BANK1.SYX"
		// becomes "BANK1.html", "a.b.c" becomes "a.b.html", and "bank" becomes "bank.html".
		this.fileName = filename.getName();
		final int i = this.fileName.lastIndexOf('.');
		if (i != -1) {
			// Replace the extension
			this.fileName = this.fileName.substring(0, i) + ".html";
		} else {
			this.fileName = this.fileName + ".html";
		}
		// Only the name is given here, so the proposal sits in the chooser's current directory,
		// which is defaultLocation when one was set.
		fc.setSelectedFile(new File(this.fileName));
		parentValue = fc.showSaveDialog(parent);
		// only write the listing if a file was chosen
		if (parentValue == JFileChooser.APPROVE_OPTION) {
			// The chosen path gets ".htm" (not ".html") when it ends in neither extension:
			// "C:\out\list" becomes "C:\out\list.htm". endsWith is case-sensitive, so "LIST.HTML"
			// becomes "LIST.HTML.htm".
			this.fileName = fc.getSelectedFile().getAbsolutePath();
			if (!this.fileName.endsWith(".htm") && !this.fileName.endsWith(".html")) {
				this.fileName = this.fileName + ".htm";
			}
			// If the stream cannot be opened, the error is logged and the method returns before
			// anything is written.
			try {
				// Create Output Streams.
				this.outputStream = new FileOutputStream(this.fileName);
				this.printer = new PrintStream(this.outputStream);
			} catch (final IOException e) {
				ErrorLog.log("File Error", e);
				return;
			}
			// The finally block closes the printer even when a section throws. PrintStream itself
			// does not throw IOException on writes; it records the failure internally instead.
			try {
			// Passes the source synth file, not the output file, so the listing's heading shows
			// the path of the data being listed.
			writeHeader(filename);
			// The index is written before the sections and lists them in the same order as the
			// calls below.
			writeIndex(obj);
			if (this.hasVoices) {
				writeVoiceList(obj);
			}
			if (this.hasMultis) {
				writeMultiList(obj);
			}
			if (this.hasMasters) {
				writeMasterList(obj);
			}
			if (this.hasPans) {
				writePanData(obj);
			}
			if (this.hasMicrotunings) {
				writeMicrotuningData(obj);
			}
			if (this.hasWaves) {
				writeWaveData(obj);
			}
			if (this.hasSamples) {
				writeSampleData(obj);
			}
			if (this.hasSequencers) {
				writeSequencerData(obj);
			}
			if (this.hasMdrs) {
				writeMidiDataRecordings(obj);
			}
			writeFooter();
			} finally {
			this.printer.close();
			}
		}
	}
	/**
	 * Opens the HTML, HEAD and BODY elements; writeFooter closes BODY and HTML, so the two must
	 * enclose every section.
	 */
	private void writeHeader(final File filename) {
		this.printer.println("<HTML>");
		this.printer.println("<HEAD>");
		this.printer.println("  <TITLE>SY77 File Listing</TITLE>");
		this.printer.println("</HEAD>");
		this.printer.println("<BODY>");
		this.printer.println("<H1>SY77 Synthesiser Listing of \""
				+ filename.getAbsolutePath() + "\"</H1>");
		this.printer.println("<P><SMALL><I>HTML Listing created by <B>" + Application.getAppName()
				+ "</B>; the Java SY77 librarian brought to you by ");
		this.printer.println("<A HREF=\"http://www.synthtools.example\"><B>SYNTH TOOLS</B></A></I></SMALL>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * Repeats the credit line from the header and then closes the BODY and HTML elements that
	 * writeHeader opened.
	 */
	private void writeFooter() {
		this.printer.println("<SMALL><I>HTML Listing created by <B>" + Application.getAppName()
				+ "</B>; the Java SY77 librarian brought to you by ");
		this.printer.println("<A HREF=\"http://www.synthtools.example\"><B>SYNTH TOOLS</B></A></I></SMALL>");
		this.printer.println("</BODY>");
		this.printer.println("</HTML>");
	}
	/**
	 * Writes one list item per set flag, each linking to the anchor NAME that the matching section
	 * writer uses. With no flags set, only the heading and the closing line are printed.
	 */
	private void writeIndex(final SynthDataFile obj) {
		this.printer.println("<H2><B>Index</B></H2><P><P>");
		if (this.hasVoices) {
			this.printer.println("<LI><A HREF=\"#VOICES\">Voices </A>");
		}
		if (this.hasMultis) {
			this.printer.println("<LI><A HREF=\"#MULTIS\">Multis </A>");
		}
		if (this.hasMasters) {
			this.printer.println("<LI><A HREF=\"#MASTERS\">Masters </A>");
		}
		if (this.hasPans) {
			this.printer.println("<LI><A HREF=\"#PANS\">Pan Data </A>");
		}
		if (this.hasMicrotunings) {
			this.printer.println("<LI><A HREF=\"#MICROTUNINGS\">Microtuning Data </A>");
		}
		if (this.hasWaves) {
			this.printer.println("<LI><A HREF=\"#WAVES\">Wave Data </A>");
		}
		if (this.hasSamples) {
			this.printer.println("<LI><A HREF=\"#SAMPLES\">Sample Data </A>");
		}
		if (this.hasSequencers) {
			this.printer.println("<LI><A HREF=\"#SEQUENCERS\">Sequencer Data </A>");
		}
		if (this.hasMdrs) {
			this.printer.println("<LI><A HREF=\"#MDRS\">MIDI Data Recordings </A>");
		}
		this.printer.println("</UL><P><HR><P>");
	}
	/**
	 * Always writes exactly 64 rows, whatever the collection's size. The voice collection must
	 * therefore hold at least 64 entries, and only the first 64 are listed.
	 */
	private void writeVoiceList(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"VOICES\"><B>Voice Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < 64; i++) {
			final SynthObject voice = obj.getVoices().get(i);
			this.printer.print("<TR>");
			// The number comes from each object's own getNumber, not from the loop index, so the
			// listing shows the numbering the data carries.
			this.printer.print("<TD>" + voice.getNumber() + "</TD>");
			this.printer.print("<TD>" + voice.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * Unlike the voice list, this loop and the ones in the sections below run to the collection's
	 * size, so an empty collection gives a table with only its header row.
	 */
	private void writeMultiList(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"MULTIS\"><B>Multi Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getMultis().size(); i++) {
			final SynthObject m = obj.getMultis().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	private void writeMasterList(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"MASTERS\"><B>Master Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getMasters().size(); i++) {
			final SynthObject m = obj.getMasters().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * Pan entries are listed by number and name only, like the other sections.
	 */
	private void writePanData(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"PANS\"><B>Pan Data Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getPans().size(); i++) {
			final SynthObject m = obj.getPans().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * Uses getMicroTunings, whose size bounds the loop.
	 */
	private void writeMicrotuningData(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"MICROTUNINGS\"><B>Microtuning Data Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getMicroTunings().size(); i++) {
			final SynthObject m = obj.getMicroTunings().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	private void writeWaveData(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"WAVES\"><B>Wave Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		final SynthCollection waves = obj.hasWaveList() ? obj.getWaveList() : obj.getWaves();
		for (int i = 0; i < waves.size(); i++) {
			final SynthObject m = waves.get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * Samples come from getSampleList, whose size bounds the loop.
	 */
	private void writeSampleData(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"SAMPLES\"><B>Sample Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getSampleList().size(); i++) {
			final SynthObject m = obj.getSampleList().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * Sequencer entries come from getSequencer. This is the only section listed for the KNN
	 * formats, which set hasSequencers without showing the dialog.
	 */
	private void writeSequencerData(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"SEQUENCERS\"><B>Sequencer Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getSequencer().size(); i++) {
			final SynthObject m = obj.getSequencer().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
	/**
	 * MIDI data recordings come from getDataList. This is the only section listed for SY99_BNN,
	 * which sets hasMdrs without showing the dialog.
	 */
	private void writeMidiDataRecordings(final SynthDataFile obj) {
		this.printer.println("<CAPTION ALIGN=LEFT><A NAME=\"MDRS\"><B>MIDI Data Recordings Index/Overview</B></A></CAPTION><P>");
		this.printer.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
		// Table header
		this.printer.print("<TR>");
		this.printer.print("<TD><B> Number </B></TD>");
		this.printer.print("<TD><B> Name </B></TD>");
		this.printer.println("</TR>");
		// Load names
		for (int i = 0; i < obj.getDataList().size(); i++) {
			final SynthObject m = obj.getDataList().get(i);
			this.printer.print("<TR>");
			this.printer.print("<TD>" + m.getNumber() + "</TD>");
			this.printer.print("<TD>" + m.getName() + "</TD>");
			this.printer.println("</TR>");
		}
		this.printer.println("</TABLE>");
		this.printer.println("<P><HR><P>");
	}
}
