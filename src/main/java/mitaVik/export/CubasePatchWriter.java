package mitaVik.export;

import common.Application;
import common.ErrorLog;
import common.PatchNames;

import app.voice.VoiceBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import mitaVik.SynthDataFile;
import mitaVik.editor.CubaseExportDocument;

/**
 * Writes the voice names of a synth data file as a Cubase patch script text file.
 */
public class CubasePatchWriter {

	/**
	 * Set by writeOutPatchFile: first to the proposed name, then to the absolute path chosen in
	 * the dialog. writePatchScript opens whatever path it holds.
	 */
	private String fileName = null;

	// File output...

	FileOutputStream outputStream = null;

	/**
	 * Shared by all write methods. They may only run after writePatchScript has opened it and
	 * before it is closed.
	 */
	PrintStream printer = null;

	/**
	 * Asks for an output file and writes the voice names of the given synth
	 * data file to it as a Cubase patch script.
	 * 
	 * @param parent the parent frame
	 * @param obj the object
	 * @param file the file
	 * @param defaultLocation the default patchfile locations
	 */

	public final void writePatchScript(final JFrame parent, final SynthDataFile obj, final File file, final File defaultLocation) {

		assert parent != null;
		assert obj != null;
		assert file != null;
		assert defaultLocation != null;

		// Continue only if the given synthfile has Voices.

		if (obj.hasVoices()) {

			// This call also sets fileName, so it must come before the output stream is opened.
			final int parentValue = writeOutPatchFile(parent, file, defaultLocation);

			if (parentValue == JFileChooser.APPROVE_OPTION) {

				try {
					// Create Output Streams.

					outputStream = new FileOutputStream(fileName);
					printer = new PrintStream(outputStream);

				}
				catch (final IOException e) {
					ErrorLog.log("IO Error", e);
					return;
				}

				// Header, voice group, then footer. The "[end]" marker from writeFooter has to
				// come last.
				try {
				writeHeader(file.getName());
				if (obj.hasVoices()) {
					writeVoiceGroup(obj, 1);
				}
				writeFooter();
				} finally {
				// Closing the PrintStream also closes the FileOutputStream underneath it.
				printer.close();
				}
			}
		}
	}

	/**
	 * Writes the end marker of the patch script.
	 */

	final void writeFooter() {

		// The blank line separates the last voice line from the end marker.
		printer.println();
		printer.println("[end]");
	}

	/**
	 * Writes the header of the patch script.
	 * 
	 * @param name the source file name used in the device and script names
	 */

	final void writeHeader(final String name) {

		printer.println("[cubase parse file]");
		printer.println("[parser version 0001]");
		printer.println();
		printer.println("[creators first name]Alex");
		printer.println("[creators last name]Sample");
		printer.println("[device manufacturer]Yamaha");
		// The device and script names use the source file name, not the output name. For example,
		// "BANK1.SYX" gives "SY77 - BANK1.SYX".
		printer.println("[device name]SY77 - " + name);
		printer.println("[script name]SY77 - " + name);
		printer.println("[script version]version 1.00");
		printer.println();
		printer.println("[define patchnames]");
		printer.println("[mode] Yamaha SY77 User Patches");
	}

	/**
	 * Opens a save dialog proposing the input file name with a ".txt"
	 * extension and stores the chosen path.
	 * 
	 * @param parent the parent frame
	 * @param file the file
	 * @param defaultLocation the default locations
	 * @return the dialog result
	 */

	private int writeOutPatchFile(final JFrame parent, final File file, final File defaultLocation) {

		assert parent != null;
		assert file != null;
		assert defaultLocation != null;

		int parentValue = JFileChooser.CANCEL_OPTION;

		final JFileChooser fc = new JFileChooser();

		fc.addChoosableFileFilter(new TextFileFilter());

		fc.setDialogTitle("Select Output Cubase Patch Script File");

		if (defaultLocation != null) {
			fc.setCurrentDirectory(defaultLocation);
		}

		this.fileName = file.getName();

		// Only the part after the last dot is replaced, so "a.b.syx" becomes "a.b.txt". A name
		// without a dot just gets ".txt" appended.
		final int i = this.fileName.lastIndexOf('.');

		if (i != -1) {
			// Replace the extension
			this.fileName = this.fileName.substring(0, i) + ".txt";
		}
		else {
			this.fileName = this.fileName + ".txt";
		}

		fc.setSelectedFile(new File(this.fileName));

		parentValue = fc.showSaveDialog(parent);

		if (parentValue == JFileChooser.APPROVE_OPTION) {

			this.fileName = fc.getSelectedFile().getAbsolutePath();

			// ".txt" is appended only when missing, so "patch" becomes "patch.txt" and "patch.txt"
			// stays as it is.
			if (!this.fileName.endsWith(".txt")) {
				this.fileName = this.fileName + ".txt";
			}
		}

		return parentValue;
	}

	/**
	 * Write the Master-listing to disk.
	 * 
	 * @param parent the parent frame
	 * @param newFileName the filename to write
	 */

	public final void writePatchList(final CubaseExportDocument parent, final String newFileName) {

		// The number of names sets the progress monitor's maximum.
		final Vector names = PatchNames.getAll();


		ProgressMonitor p = new ProgressMonitor(parent, "Writing Data to the SY77 Master Patch List. Please Wait ...",

		"", 0, names.size());

		try {
			p.setProgress(0);

			// Show the progress monitor at once.

			p.setMillisToDecideToPopup(0);
			p.setMillisToPopup(0);

			// Writing is done by the worker. This method only sets it up and starts it, and
			// failures there are logged and shown in an error dialog.
			final PatchListWorker worker = new PatchListWorker(this, parent, newFileName, names, p, parent);

			worker.execute();
		}

		catch (final Exception e1) {
			ErrorLog.log("File Error", e1);
			JOptionPane.showMessageDialog(parent, e1.getMessage(), Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Voice line.<br>
	 * ie: [p1, nn,-1,-1] name
	 * 
	 * @param voice the voice
	 * @param index the group index
	 */

	private void writeVoiceLine(final VoiceBase voice, final int index) {

		assert voice != null;

		final StringBuffer s = new StringBuffer(50);

		final String group = Integer.toString(index + 1);
		final int number = voice.getIndex();

		// Pad single digit numbers
		if (number < 10) {
			s.append(" ");
		}

		s.append(number);

		printer.println("[p" + group + ", " + s + ",-1,-1] " + voice.getName());
	}

	/**
	 * Group line followed by the 64 voice lines.<br>
	 * ie: [g1] Voices
	 * 
	 * @param obj the object
	 * @param index the group index
	 */

	void writeVoiceGroup(final SynthDataFile obj, final int index) {

		final String group = Integer.toString(index);

		printer.println();
		printer.println("[g" + group + "] Voices");

		// Always writes exactly 64 voice lines, so the voice list must hold at least 64 entries.
		for (int i = 0; i < 64; i++) {
			this.writeVoiceLine(obj.getVoices().getVoice(i), index);
		}
	}
}
