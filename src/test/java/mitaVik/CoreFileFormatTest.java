/*
 * Round-trips SY data files through disk. newFile builds a file of a given type and marks it with
 * recognisable names, writeFile saves it, open reads it back through importFile, and names
 * flattens both trees into class-and-name lists that must match. The conversion tests go through
 * convertTo and detectType. The Save As tests drive a SyDocument window, with answering filling in
 * its file chooser and closing message boxes from a timer on the event thread. Several tests write
 * short silent WAV files with AudioSystem to fill sample data, and the two tests that change
 * static settings restore them in finally.
 */
package mitaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import app.dump.SyxFile;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import common.FileType;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.undo.UndoGroup;
import mitaVik.editor.SyDocument;
import mitaVik.editor.SynthTableModel;
import mitaVik.paste.SampleUtils;
import sample.Sample;
import synth.mdr.MdrData;

/**
 * SY files: each format written by SynthDataFile.writeFile opens again equal through
 * importFile, Save As converts between the types canConvertTo allows, and the detection rules
 * choose the right format.
 */
class CoreFileFormatTest
{
	@TempDir
	File dir;

	/** A file of the type with recognisable names in it, as the user would leave it. */
	private static SynthDataFile newFile(File f, FileType type)
	{
		// Only the parts the type has get a name, so one helper serves every format; the size
		// check guards the use of sequencer slot 5.
		SynthDataFile s = new SynthDataFile(f, type, 64, 99);
		if (s.hasVoices())
			s.getVoices().getVoice(3).setName("VOICE4");
		if (s.hasMultis())
			s.getMultis().getMulti(2).setName("MULTI3");
		if (s.hasPans())
			s.getPans().getPanData(20).setName("PAN21");
		if (s.hasSequencer() && s.getSequencer().size() > 5)
			s.getSequencer().getSlot(5).setName("SONG6");
		if (s.hasWaveList())
		{
			// A named card wave holding one sample is added to the wave list, so the round trip
			// has a wave and a sample to carry.
			CardWave w = new CardWave(s.getWaveList(), 0);
			w.setName("CARDWAVE");
			s.getWaveList().add(w);
			w.add(new CardSample(w, 0));
		}
		return s;
	}

	/** The names of every node below the file, depth first, trimmed. */
	private static List<String> names(SynthObject n)
	{
		// Depth first: each child's entry comes before its own children's, so two lists match only
		// if the trees have the same shape, classes and trimmed names. Null children are skipped
		// and leave no entry.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < n.size(); i++)
		{
			SynthObject c = n.get(i);
			if (c == null)
				continue;
			out.add(c.getClass().getSimpleName() + ":" + c.getName().trim());
			out.addAll(names(c));
		}
		return out;
	}

	private static SynthDataFile open(File f, FileType type) throws Exception
	{
		SynthDataFile r = new SynthDataFile(f, type, 64, 99);
		// A Canvas serves as the parent component; the test fails at once if importFile reports
		// false.
		assertTrue(r.importFile(new Canvas(), true), "import of " + type);
		return r;
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY77_JNN", "SY77_TNN", "SY77_KNN", "SY99_JNN", "SY99_TNN",
		"SY99_KNN", "SY99_BNN", "SY99_CNN", "SY99_WNN", "SY_DATA_CARD", "SY_WAVE_CARD" })
	void fileOfEachFormatOpensAgainEqual(FileType type) throws Exception
	{
		// a wave (Wnn) file keeps its sample's name as the file name
		File f = new File(dir, "WAVE1.W01");
		SynthDataFile s = newFile(f, type);
		if (type == FileType.SY99_WNN)
			s.getSampleList().getSample(0).setName("WAVE1");
		s.writeFile();
		if (type == FileType.SY_WAVE_CARD)
			assertTrue(SyxFile.isSupported(f)); // the detection step also sets the card's byte order

		SynthDataFile r = open(f, type);
		// The type's name labels the assertion, so a failure names which of the eleven formats
		// broke.
		assertEquals(names(s), names(r), type.toString());
		if (type == FileType.SY99_WNN) // the new file's empty sample opens again empty
			assertEquals(0, r.getSampleList().getSample(0).getSampleCount());
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY77_SYX", "SY77_MID", "TG77_SYX", "SY77_TNN", "SY99_SYX",
		"SY99_MID" })
	void saveAsConvertsAndOpensAgainEqual(FileType target) throws Exception
	{
		// SY99 targets start from a SY99_JNN file and the SY77 and TG77 targets from SY77_JNN, so
		// each conversion stays within its family.
		FileType from = target.name().startsWith("SY99") ? FileType.SY99_JNN : FileType.SY77_JNN;
		SynthDataFile s = newFile(new File(dir, "source"), from);
		assertTrue(s.canConvertTo(target));
		SynthDataFile converted = s.convertTo(target);
		File f = new File(dir, "converted");
		converted.setFile(f);
		converted.writeFile();

		// The file is opened with whatever detectType reports, not with the target type, just as
		// an opened file would be.
		FileType detected = SynthDataFile.detectType(f);
		SynthDataFile r = open(f, detected);
		// sysex and MIDI files come back as the generic type and are narrowed by their blocks
		assertEquals(target, r.getFormat());
		assertEquals(s.getVoices().getVoice(3).getName().trim(), r.getVoices().getVoice(3).getName().trim());
		assertEquals(s.getMultis().getMulti(2).getName().trim(), r.getMultis().getMulti(2).getName().trim());
		if (!target.name().endsWith("MID")) // a MIDI file carries the voices and multis only
			assertEquals(s.getPans().getPanData(20).getName().trim(), r.getPans().getPanData(20).getName().trim());
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY77_JNN", "SY99_JNN" })
	void saveAsToTheOtherFamilyOpensAgainInItsOwnLayout(FileType from) throws Exception
	{
		// Each family converts to the other's JNN type: SY77_JNN to SY99_JNN and back.
		FileType target = from == FileType.SY77_JNN ? FileType.SY99_JNN : FileType.SY77_JNN;
		SynthDataFile s = newFile(new File(dir, "source"), from);
		s.getVoices().getVoice(0).setName("VOICE1");
		SynthDataFile converted = s.convertTo(target);
		File f = new File(dir, "converted");
		converted.setFile(f);
		converted.writeFile();

		SynthDataFile r = open(f, target);
		// across families only voice 0 is carried over
		assertEquals("VOICE1", r.getVoices().getVoice(0).getName().trim());
		// The reopened file is compared with the converted one, not with the source, since the
		// conversion has already left out the rest.
		assertEquals(names(converted), names(r));
	}

	@Test
	void detectionChoosesTheFormatBySignature() throws Exception
	{
		// Every native type written by newFile must be detected as itself.
		FileType[] native_ = { FileType.SY77_JNN, FileType.SY77_KNN, FileType.SY77_TNN, FileType.SY99_JNN,
			FileType.SY99_KNN, FileType.SY99_TNN, FileType.SY99_WNN };
		for (FileType t : native_)
		{
			File f = new File(dir, t.name());
			newFile(f, t).writeFile();
			assertEquals(t, SynthDataFile.detectType(f), t.name());
		}
		File sysex = new File(dir, "p.syx");
		SynthDataFile p = newFile(new File(dir, "j"), FileType.SY77_JNN);
		SynthDataFile converted = p.convertTo(FileType.SY77_SYX);
		converted.setFile(sysex);
		converted.writeFile();
		// The SY77 sysex file is detected only as the generic FileType.SYX.
		assertEquals(FileType.SYX, SynthDataFile.detectType(sysex));

		File other = new File(dir, "notes.txt");
		Files.write(other.toPath(), "not a synth file".getBytes());
		// Text that holds no synth data detects as FileType.EMPTY.
		assertEquals(FileType.EMPTY, SynthDataFile.detectType(other));
	}

	/**
	 * Runs the command, answering its file dialog with the name and with the filter of that
	 * description, or the one it preselects; a message box is closed, its text kept.
	 */
	private static void answering(File name, String filter, List<String> messages, Runnable command)
			throws Exception
	{
		// Every 50 ms on the event thread the timer checks the showing dialogs. A file chooser
		// gets the matching filter, the file name and an approve; a JOptionPane has its message
		// kept and is disposed. Modal dialogs keep Swing dispatching events, timer ticks included,
		// while the command waits on them.
		Timer answer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
			{
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				Component c = ((JDialog) w).getContentPane().getComponent(0);
				if (c instanceof JFileChooser)
				{
					JFileChooser chooser = (JFileChooser) c;
					// A null filter matches no description, so the chooser keeps the filter it
					// preselected. Matching uses equals, so trailing spaces in a description
					// count.
					for (FileFilter ff : chooser.getChoosableFileFilters())
						if (ff.getDescription().equals(filter))
							chooser.setFileFilter(ff);
					chooser.setSelectedFile(name);
					chooser.approveSelection();
				}
				else if (c instanceof JOptionPane)
				{
					messages.add(String.valueOf(((JOptionPane) c).getMessage()));
					w.dispose();
				}
			}
		});
		answer.start();
		try
		{
			// The command runs on the event thread, and invokeAndWait returns only after it has
			// finished, dialogs included.
			SwingUtilities.invokeAndWait(command);
		}
		finally
		{
			answer.stop();
		}
	}

	/** File > Save As in a window on the file. */
	private static boolean saveAs(SyDocument window, File name, String filter, List<String> messages)
			throws Exception
	{
		// A one-element array carries the result out of the lambda, which cannot assign to a local
		// variable.
		boolean[] saved = new boolean[1];
		answering(name, filter, messages, () -> saved[0] = window.save(true));
		return saved[0];
	}

	private static SyDocument window(SynthDataFile s)
	{
		return new SyDocument(s, null, new UndoableEditSupport(), null, null, null, false, false, false, false);
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY99_JNN", "SY99_TNN", "SY99_KNN", "SY_DATA_CARD" })
	void saveAsWithTheOfferedFilterKeepsTheTypeAndTheData(FileType type) throws Exception
	{
		SynthDataFile s = newFile(new File(dir, "SOURCE" + type.getSuffix()), type);
		s.writeFile();
		SyDocument window = window(s);
		File f = new File(dir, "SAVED" + type.getSuffix());
		// A null filter accepts the offered one, so the save must keep the type and write data
		// that reopens with the same names.
		assertTrue(saveAs(window, f, null, new ArrayList<>()));

		assertEquals(type, ((SynthDataFile) window.getDocument()).getFormat());
		assertEquals(names(s), names(open(f, type)));
	}

	@Test
	void saveAsToATypeThatSharesNoDataIsRefused() throws Exception
	{
		SynthDataFile wave = newFile(new File(dir, "WAVE1.W01"), FileType.SY99_WNN);
		SyDocument window = window(wave);
		// Saving the wave file as MIDI still returns true, but the window keeps the very same
		// document in its old format.
		assertTrue(saveAs(window, new File(dir, "WAVE1.mid"), "MIDI Files (MID)", new ArrayList<>()));
		assertSame(wave, window.getDocument());
		assertEquals(FileType.SY99_WNN, wave.getFormat());

		// canConvertTo refuses a BNN file as SY99 sysex and a KNN file as MIDI, but lets a KNN
		// file go to sysex.
		assertFalse(newFile(null, FileType.SY99_BNN).canConvertTo(FileType.SY99_SYX));
		assertFalse(newFile(null, FileType.SY99_KNN).canConvertTo(FileType.SY99_MID));
		assertTrue(newFile(null, FileType.SY99_KNN).canConvertTo(FileType.SY99_SYX)); // the songs
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY99_JNN", "SY99_KNN" })
	void saveAsBetweenSynthAndSequencerFilesIsRefused(FileType type) throws Exception
	{
		SynthDataFile s = newFile(new File(dir, "SOURCE" + type.getSuffix()), type);
		SyDocument window = window(s);
		File f = new File(dir, "SAVED");
		// Each type is offered the other family's filter: the synth file the sequencer filter, and
		// the sequencer file the synth filter.
		String filter = type == FileType.SY99_JNN ? "SY Sequencer All Files (Knn) " : "SY Synth All Files (Jnn) ";
		assertTrue(saveAs(window, f, filter, new ArrayList<>()));

		// The save succeeds, but the document stays the same object and the file is written in its
		// own type.
		assertSame(s, window.getDocument());
		assertEquals(names(s), names(open(f, type))); // written as it was
	}

	@Test
	void aLoopThatStartsAtZeroOpensAgainAtZero() throws Exception
	{
		File wav = new File(dir, "LOOP.wav"); // without a loop chunk the loop starts at sample 0
		// 44100 Hz, 16-bit, mono, signed, little-endian: 11024 zero bytes make 11024 / 2 = 5512
		// silent frames.
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[11024]), format, 5512),
			AudioFileFormat.Type.WAVE, wav);
		File f = new File(dir, "LOOP.W01");
		SynthDataFile s = new SynthDataFile(f, FileType.SY99_WNN, 64, 1);
		SampleUtils.importFile(wav, s.getSampleList().getSample(0), new UndoGroup("Import"));
		s.writeFile();

		Sample r = open(f, FileType.SY99_WNN).getSampleList().getSample(0);
		// After the write and reopen the sample must still have 5512 frames and a sustain start of
		// 0.
		assertEquals(5512, r.getSampleCount());
		assertEquals(0, r.getSustainStart());
	}

	@Test
	void sampleDataOfWholeBlocksOpensAgainWithTheDataRecordingAfterIt() throws Exception
	{
		// 4400 and 304000 frames come to exactly 9216 and 66 * 9216 bytes of sample blocks
		for (int frames : new int[] { 4400, 304000 })
		{
			File wav = new File(dir, "S.wav");
			AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
			// 2 * frames zero bytes give exactly that many 16-bit mono frames.
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2 * frames]), format, frames),
				AudioFileFormat.Type.WAVE, wav);
			File f = new File(dir, "X.T01");
			SynthDataFile s = new SynthDataFile(f, FileType.SY99_TNN, 64, 99);
			SampleUtils.importFile(wav, s.getSampleList().getSample(0), new UndoGroup("Import"));
			// Recording 2 gets a name and 32 bytes of data; reading its name back checks that the
			// data written after the sample blocks is found again.
			s.getDataList().getRecording(2).setName("MDR3");
			s.getDataList().getRecording(2).setData(new byte[32]);
			s.writeFile();

			// The frame count labels the assertion, telling which of the two sizes failed.
			assertEquals("MDR3", open(f, FileType.SY99_TNN).getDataList().getRecording(2).getName().trim(), "" + frames);
		}
	}

	@Test
	void sampleDataPastTheFirstFileGoesToSplitFilesOrIsRefusedWithoutAnIndexedName() throws Exception
	{
		File wav = new File(dir, "S.wav");
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		// 800000 bytes make 400000 frames, more sample data than the first file takes.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800000]), format, 400000),
			AudioFileFormat.Type.WAVE, wav);
		File f = new File(dir, "BIG.tnn");
		SynthDataFile s = new SynthDataFile(f, FileType.SY99_TNN, 64, 99);
		SampleUtils.importFile(wav, s.getSampleList().getSample(0), new UndoGroup("Import"));
		// Named BIG.tnn, the write throws IOException and leaves no file behind.
		assertThrows(IOException.class, s::writeFile);
		assertFalse(f.exists());

		// Renamed BIG.T01, the write succeeds and also creates BIG.Z02, and reopening BIG.T01
		// brings back all 400000 frames.
		s.setFile(f = new File(dir, "BIG.T01"));
		s.writeFile();
		assertTrue(new File(dir, "BIG.Z02").exists());
		assertEquals(400000, open(f, FileType.SY99_TNN).getSampleList().getSample(0).getSampleCount());
	}

	@Test
	void songDataOver200KbOpensAgainWithEverySongName() throws Exception
	{
		File f = new File(dir, "BIG.K01");
		SynthDataFile s = new SynthDataFile(f, FileType.SY99_KNN, 64, 99);
		// 191266 bytes of pattern data go into song 0 and ten songs are named; the whole tree must
		// reopen unchanged.
		s.getSequencer().getSlot(0).getPatterns().getPattern(0).setData(new byte[191266]);
		for (int i = 0; i < 10; i++)
			s.getSequencer().getSlot(i).setName("SONG" + i);
		s.writeFile();

		assertEquals(names(s), names(open(f, FileType.SY99_KNN)));
	}

	@Test
	void aMicrotuningOrPanInAFileWithoutVoicesHasNoLinks()
	{
		// includeVoicesPrimary is static and shared with other tests, so it is saved here and
		// restored in finally even when an assertion fails.
		boolean voices = SynthSettings.includeVoicesPrimary;
		SynthSettings.includeVoicesPrimary = false;
		try
		{
			SynthDataFile s = new SynthDataFile(null, FileType.SY99_SYX, 64, 0);
			// With voices left out, neither microtuning 0 nor pan 0 may report a link description
			// or a linked item.
			assertTrue(s.linkDescriptions(s.getMicroTunings().getMicrotuning(0)).isEmpty());
			assertTrue(s.linkedItems(s.getPans().getPanData(0)).isEmpty());
		}
		finally
		{
			SynthSettings.includeVoicesPrimary = voices;
		}
	}

	@Test
	void aSaveThatFailsLeavesTheWindowItsDocumentAndFile() throws Exception
	{
		File f = new File(dir, "SOURCE.J01");
		SynthDataFile s = newFile(f, FileType.SY99_JNN);
		SyDocument window = window(s);
		List<String> messages = new ArrayList<>();
		// The folder missing does not exist, so Save As returns false and shows one message.
		assertFalse(saveAs(window, new File(dir, "missing/SAVED.mid"), "MIDI Files (MID)", messages));

		assertEquals(1, messages.size());
		assertSame(s, window.getDocument());
		// The file still points at SOURCE.J01, not at the target that failed.
		assertEquals(f, s.getFile());
	}

	@Test
	void midiDataRecordingsAreListedAtTheirLocations() throws Exception
	{
		File f = new File(dir, "MDR.B01");
		SynthDataFile s = new SynthDataFile(f, FileType.SY99_BNN, 64, 99);
		MdrData mdr = s.getDataList().getRecording(2);
		mdr.setName("MDR3");
		mdr.setData(new byte[32]);
		mdr.setPart(16);
		mdr.setNumber(7);
		s.writeFile();

		SynthDataFile r = open(f, FileType.SY99_BNN);
		SynthTableModel table = new SynthTableModel(r, new UndoableEditSupport());
		// Column 0 shows the location counted from 1: row 0 gives "1", and row 2, where the
		// recording was put, gives "3".
		assertEquals("1", table.getValueAt(0, 0));
		assertEquals("3", table.getValueAt(2, 0));
		assertEquals(7, r.getDataList().getRecording(2).getMdrNumber()); // its own number is kept
	}

	@Test
	void aFileThatDoesNotLoadOpensNoWindow() throws Exception
	{
		File f = new File(dir, "EMPTY.mid");
		new SynthDataFile(f, FileType.SY99_MID, 64, 99).writeFile(); // a MIDI file without SY data
		// user.home points at the temporary directory and startup tips are off while the app runs;
		// both are restored in finally.
		String home = System.getProperty("user.home");
		boolean tips = SynthSettings.showTipsOnStartup;
		System.setProperty("user.home", dir.getPath());
		SynthSettings.showTipsOnStartup = false;
		MitaVik app = new MitaVik();
		try
		{
			List<String> messages = new ArrayList<>();
			// The second item of the first menu must be Open..., checked before it is clicked.
			JMenuItem open = (JMenuItem) app.getJMenuBar().getMenu(0).getMenuComponent(1);
			assertEquals("Open...", open.getText());
			// The click opens the file chooser, which is answered with the file and its
			// preselected filter; the error box that follows is closed and its text kept.
			answering(f, null, messages, open::doClick);

			assertTrue(messages.get(0).startsWith("Error: No SY data found"), messages.toString());
			// The desktop pane sits in the CENTER of the frame's BorderLayout; no internal frames
			// on it means no window opened for the file.
			JDesktopPane desktop = (JDesktopPane) ((BorderLayout) app.getContentPane().getLayout())
					.getLayoutComponent(BorderLayout.CENTER);
			assertEquals(0, desktop.getAllFrames().length);
		}
		finally
		{
			// The application frame is disposed before the settings are restored.
			app.dispose();
			System.setProperty("user.home", home);
			SynthSettings.showTipsOnStartup = tips;
		}
	}
}
