/*
 * Runs the HTML, spreadsheet and XML writers and the Cubase patch list export against real Swing
 * dialogs, with a background thread answering each dialog as a user would. exported starts that
 * thread, runs the export on the test thread, interrupts the thread once the export returns, and
 * reads back the file the chooser was pointed at. The parameterized test puts one known name into
 * a voice, a data-list item or a new card wave, whichever the file type holds, and expects all
 * three listings to contain it.
 */
package mitaVik.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import app.synth.card.CardWave;
import common.FileType;
import common.PatchNames;
import common.synth.SynthSettings;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;
import mitaVik.editor.CubaseExportDocument;

/**
 * File > Export (HTML, Excel, XML) lists the names of each file type's data, and File > Cubase
 * Export writes the master patch list to the file chosen.
 */
class ExportTest
{
	@TempDir
	File dir;

	/**
	 * Depth-first search returning the first component of the kind; the text match casts to
	 * JButton, so text may be non-null only when kind is JButton.
	 */
	private static <T> T find(Component c, Class<T> kind, String text)
	{
		if (kind.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
			return kind.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
			{
				T t = find(k, kind, text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Answers the dialogs as the user would: OK in the options, the target file in the chooser. */
	private static Thread answer(File target)
	{
		Thread t = new Thread(() -> {
			// Windows already answered, so each dialog gets one answer even though the loop polls
			// every 50 ms while it stays open.
			Set<Window> done = new HashSet<>();
			try
			{
				while (true)
				{
					for (Window w : Window.getWindows())
					{
						// Skips anything that is not a showing dialog, and any dialog answered
						// before.
						if (!(w instanceof Dialog) || !w.isShowing() || !done.add(w))
							continue;
						JFileChooser fc = find(w, JFileChooser.class, null);
						JButton ok = find(w, JButton.class, "OK");
						// The answer runs on the event dispatch thread, where Swing components
						// must be changed; a file chooser takes precedence over an OK button.
						SwingUtilities.invokeLater(() -> {
							if (fc != null)
							{
								fc.setSelectedFile(target);
								fc.approveSelection();
							}
							else if (ok != null)
								ok.doClick();
						});
					}
					// The sleep is where the interrupt from exported arrives, ending the loop
					// through the catch below.
					Thread.sleep(50);
				}
			}
			catch (InterruptedException e)
			{
				// the export is over
			}
		});
		// A daemon thread cannot keep the JVM alive if the interrupt never comes.
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static String exported(Runnable export, File target) throws Exception
	{
		Thread t = answer(target);
		try
		{
			// The export blocks while its modal dialogs are open; the answer thread closes them
			// from outside.
			export.run();
		}
		finally
		{
			// Stopping the answerer in finally keeps it from answering dialogs of a later test
			// when the export throws.
			t.interrupt();
		}
		return Files.readString(target.toPath());
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY99_CNN", "SY_WAVE_CARD", "SY99_BNN", "TG77_SYX" })
	void eachExportListsTheNamesOfTheFilesData(FileType type) throws Exception
	{
		File source = new File(dir, "SOURCE" + type.getSuffix());
		SynthDataFile s = new SynthDataFile(null, type, 64, 99);
		String name = "NAMED";
		// The name goes where the type keeps names: voice 3 when it has voices, item 4 of its data
		// list, or otherwise a new card wave.
		if (s.hasVoices())
			s.getVoices().getVoice(3).setName(name);
		else if (s.hasDataList())
			s.getDataList().get(4).setName(name);
		else
		{
			CardWave w = new CardWave(s.getWaveList(), 0);
			w.setName(name);
			s.getWaveList().add(w);
		}
		// Owner for the export dialogs, disposed in finally so no window stays open.
		JFrame frame = new JFrame();
		try
		{
			File html = new File(dir, "list.html");
			File sheet = new File(dir, "sheet.xml");
			File xml = new File(dir, "data.xml");
			assertTrue(exported(() -> new HtmlListingWriter().writeHtmlListing(frame, s, source, dir), html)
				.contains(name), "HTML");
			assertTrue(exported(() -> new SpreadsheetExporter().exportSpreadsheet(frame, s, source, dir), sheet)
				.contains(name), "Excel");
			assertTrue(exported(() -> new XmlExporter().exportXml(frame, s, source, dir), xml).contains(name), "XML");
		}
		finally
		{
			frame.dispose();
		}
	}

	@Test
	void excelExportOfAnOpenedWaveFileListsItsSample() throws Exception
	{
		File source = new File(dir, "SOURCE.W01");
		SynthDataFile s = new SynthDataFile(source, FileType.SY99_WNN, 64, 1);
		// Writes the bank to disk first so the second object can read it back as a real file.
		s.writeFile();
		SynthDataFile opened = new SynthDataFile(source, FileType.SY99_WNN, 64, 1); // as File > Open makes it
		assertTrue(opened.importFile(new Canvas(), true));
		JFrame frame = new JFrame();
		try
		{
			File sheet = new File(dir, "sheet.xml");
			assertTrue(exported(() -> new SpreadsheetExporter().exportSpreadsheet(frame, opened, source, dir), sheet)
				.contains("SOURCE")); // the sample takes the file's name
		}
		finally
		{
			frame.dispose();
		}
	}

	@Test
	void cubasePatchListIsWrittenToTheFileChosen() throws Exception
	{
		File bank = new File(dir, "BANK.J01");
		SynthDataFile s = new SynthDataFile(bank, FileType.SY77_JNN, 64, 99);
		s.getVoices().getVoice(0).setName("FIRSTV");
		s.writeFile();
		// Registers the bank so the Cubase export lists its names; it is removed again in finally.
		PatchNames.add(bank.getAbsolutePath());
		File list = new File(dir, "patches.txt");
		String home = System.getProperty("user.home");
		// Anything the application reads or writes under the user's home lands in the temporary
		// directory; the old value is restored in finally.
		System.setProperty("user.home", dir.getPath());
		// Turned off so no tips window opens at startup beside the export dialogs.
		SynthSettings.showTipsOnStartup = false;
		MitaVik app = new MitaVik();
		CubaseExportDocument export = new CubaseExportDocument(app);
		try
		{
			String text = exported(() -> {
				// The waiting loop runs inside the runnable so the answer thread stays alive until
				// the list is complete, up to 10 seconds.
				export.export(true);
				// the list is written in the background
				long end = System.currentTimeMillis() + 10000;
				// read returns an empty string while the file is missing or unreadable, so the
				// loop simply keeps polling.
				while (!read(list).contains("[end]") && System.currentTimeMillis() < end)
					Thread.onSpinWait();
			}, list);
			assertTrue(text.contains("FIRSTV"), text);
			// The path the chooser returned is stored as the patch list file setting.
			assertEquals(list.getAbsolutePath(), SynthSettings.patchListFile);
		}
		finally
		{
			PatchNames.remove(bank.getAbsolutePath());
			export.dispose();
			app.dispose();
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Returns the file's text, or an empty string on any failure.
	 */
	private static String read(File f)
	{
		try
		{
			return Files.readString(f.toPath());
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
