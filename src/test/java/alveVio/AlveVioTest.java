/*
 * Drives the whole librarian through its menu bar. Each test queues answers for the modal dialogs
 * a job will open, clicks the menu item, and then checks the internal frames' titles and list
 * lines, the recorded messages, files in the temporary home folder or the SY log. One application
 * instance is built in start and shared by all tests. That is why closeWindows must empty the
 * desktop and the message list after each test, and why tests that change SynthSettings statics
 * put them back. The answers must be queued before the click, because a click that opens a modal
 * dialog does not return until that dialog closes.
 */
package alveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dxdata.convert.Dx7ConverterTest;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import common.FileType;
import common.MidiPorts;
import common.SettingsStore;
import common.synth.SynthSettings;
import alveVio.ui.DxEditWindow;
import common.synth.midi.MidiSupport;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;
import standin.SyStandIn;

/**
 * The DX7 librarian from its start: each job through its own menu item, with the dialogs it
 * shows answered as a user would, and the synthesizer stand-in on the primary ports.
 */
class AlveVioTest {

	/**
	 * JUnit fills this static field with one temporary folder for the whole class, and start
	 * points user.home at it, so settings and bank files land there.
	 */
	@TempDir
	static File home;

	/**
	 * Captured when the class loads so that stop can put user.home back for whatever runs after
	 * this class.
	 */
	private static final String oldHome = System.getProperty("user.home");

	private static AlveVio app;

	/** The messages of the option panes answered, in turn. */
	private static final List<String> messages = java.util.Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The 32-voice bank written once in start and shared by the tests; the test that saves changes
	 * does so on a copy of it.
	 */
	private static File bank;

	/** Whether Open Voice and Send Primary Synth were on right after the start. */
	private static boolean sendAtStart;

	/**
	 * The settings are set before the application is built so that its constructor sees them: no
	 * tips, no synth load, model 0, and both primary ports on SyStandIn.PORT_NAME.
	 */
	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.getPath());
		SynthSettings.showTipsOnStartup = false;
		SynthSettings.loadSynthOnStartup = false;
		SynthSettings.synthModel = 0;
		SynthSettings.inputPortPrimary = SyStandIn.PORT_NAME;
		SynthSettings.outputPortPrimary = SyStandIn.PORT_NAME;
		app = new AlveVio();
		// Read right after construction, before any test can drop the ports;
		// savedPortsTurnTheSendItemsOnAtStart checks this value.
		sendAtStart = item("Synthesizer", "Open Voice...").isEnabled() && item("Synthesizer", "Send Primary Synth").isEnabled();
		MidiSupport.setChunkDelay(0);
		bank = bank("DXBANK.syx", 32);
	}

	@AfterAll
	static void stop() {
		app.dispose();
		System.setProperty("user.home", oldHome);
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Frames are disposed on the event thread and waited for, so the next test starts with an
		// empty desktop and can rely on active() being its own frame.
		SwingUtilities.invokeAndWait(() -> {
			for (JInternalFrame f : desktop().getAllFrames())
				f.dispose();
		});
		// Cleared after every test, so each test counts only the messages of its own dialogs.
		messages.clear();
	}

	/** A DX7 bank file of the given number of voices, named DXVOICE001 and on, in the home folder. */
	private static File bank(String name, int voices) throws Exception {
		DxDataFile data = new DxDataFile(new File(home, name), FileType.DX7_SYX);
		for (int i = 1; i <= voices; i++) {
			VoiceData voice = new VoiceData(null, 0);
			// Numbers are zero-padded to three digits: voice 1 is DXVOICE001 and voice 32 is
			// DXVOICE032, the names the list lines are compared with.
			voice.setName(String.format("DXVOICE%03d", i));
			data.getVoices().add(voice);
		}
		data.writeFile();
		return data.getFile();
	}

	/** The item of the menu bar's menu (a submenu's items included), or null when none has the label. */
	private static JMenuItem item(String menu, String label) {
		// Only menus whose text equals menu are searched. A submenu's items are searched one level
		// deep, before the submenu entry itself is compared with the label.
		for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++) {
			JMenu jm = app.getJMenuBar().getMenu(m);
			if (jm.getText().equals(menu))
				for (Component c : jm.getMenuComponents()) {
					if (c instanceof JMenu)
						for (Component s : ((JMenu) c).getMenuComponents())
							if (((JMenuItem) s).getText().equals(label))
								return (JMenuItem) s;
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label))
						return (JMenuItem) c;
				}
		}
		return null;
	}

	private static void click(String menu, String label) {
		JMenuItem item = item(menu, label);
		// Fails with the label as the message when the item is missing or disabled; doClick(0)
		// then runs the action on this thread with no press delay.
		assertTrue(item != null && item.isEnabled(), label);
		item.doClick(0);
	}

	/**
	 * Answers the next modal dialogs in turn, from another thread: a String is typed into an option
	 * pane and confirmed, an Integer is the option pressed, a File is chosen in a file chooser, a
	 * Consumer is given the dialog.
	 */
	@SuppressWarnings("unchecked")
	private static void answer(Object... answers) {
		// Each answer is handled in turn: wait until a modal dialog shows, answer it on the event
		// thread, then wait until it has closed. Only then is the next answer taken, so one dialog
		// never gets two answers.
		Thread t = new Thread(() -> {
			for (Object a : answers) {
				JDialog d = null;
				while (d == null) {
					// When several modal dialogs show at once, the last one that Window.getWindows
					// lists is taken.
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
							d = (JDialog) w;
					pause();
				}
				final JDialog dialog = d;
				JOptionPane pane = find(dialog, JOptionPane.class);
				JFileChooser chooser = find(dialog, JFileChooser.class);
				// Only option panes add to messages; a file chooser dialog records nothing.
				if (pane != null)
					messages.add(String.valueOf(pane.getMessage()));
				SwingUtilities.invokeLater(() -> {
					// A Consumer is checked first and can handle any dialog. Otherwise a chooser
					// takes the answer as a File. With neither, the option pane gets it: a String
					// is set as typed input and confirmed with OK, and anything else, such as
					// JOptionPane.YES_OPTION, is set as the pressed option.
					if (a instanceof Consumer) {
						((Consumer<JDialog>) a).accept(dialog);
					} else if (chooser != null) {
						chooser.setSelectedFile((File) a);
						chooser.approveSelection();
					} else if (a instanceof String) {
						pane.setInputValue(a);
						pane.setValue(JOptionPane.OK_OPTION);
					} else {
						pane.setValue(a);
					}
				});
				while (dialog.isShowing())
					pause();
			}
		});
		// A daemon thread, so one still polling for a dialog that never shows does not keep the
		// JVM from exiting.
		t.setDaemon(true);
		t.start();
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than dropping it, so the polling loops run on
			// without sleeping.
			Thread.currentThread().interrupt();
		}
	}

	private static <T> T find(Container c, Class<T> type) {
		// Depth-first in child order, and the first match wins; c itself is never tested against
		// type.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The lines the window lists. */
	private static List<String> lines(JInternalFrame w) {
		// Each line is the element's String.valueOf. The content pane must hold a JList, or the
		// null from find fails at getModel.
		ListModel<?> model = find(w.getContentPane(), JList.class).getModel();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++)
			lines.add(String.valueOf(model.getElementAt(i)));
		return lines;
	}

	private static JDesktopPane desktop() {
		return find(app.getContentPane(), JDesktopPane.class);
	}

	private static JInternalFrame active() {
		// The selected frame, which the tests take to be the one their last click opened.
		return desktop().getSelectedFrame();
	}

	private static void open(File file) {
		// The answering thread starts before the click, so it is already polling when Open's file
		// chooser blocks the click.
		answer(file);
		click("File", "Open...");
	}

	private static void waitFor(java.util.function.BooleanSupplier done) {
		// Polls up to 200 times with pause's 50 ms sleep, about ten seconds, and then asserts once
		// more so that a timeout fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			pause();
		assertTrue(done.getAsBoolean());
	}

	@Test
	void menusNameTheProgramsJobsAndOfferThemWhenTheirConditionsHold() {
		for (String label : Arrays.asList("Copy Voice...", "Exchange Voices...", "Store All Voices...", "Write to Disk...",
				"Activate All Voices...", "Reset Voices..."))
			assertNotNull(item("File", label), label);
		assertNotNull(item("File", "Resource Viewer..."));
		assertNotNull(item("Synthesizer", "Open Voice..."));
		assertNotNull(item("Synthesizer", "Send Primary Synth"));
		assertNotNull(item("Tools", "Convert DX7 Files..."));
		// These labels must be absent from this program's menus, unlike the ones checked above.
		assertNull(item("File", "Cubase Patch Script..."));
		assertNull(item("Synthesizer", "MIDI Router (Secondary)..."));

		assertTrue(item("File", "New...").isEnabled());
		open(bank);
		assertTrue(item("File", "Close").isEnabled());
		assertTrue(item("File", "Close All").isEnabled());
		assertTrue(item("File", "Save").isEnabled());
		assertTrue(item("Synthesizer", "Write to Primary Synth").isEnabled());
	}

	@Test
	void openReadsTheFileOnceAndSaysWhenItHoldsNoDx7Data() throws Exception {
		open(bank);
		assertEquals(32, lines(active()).size());
		assertTrue(active().getTitle().contains("32 voices"));

		// The first 1000 bytes of the bank. Opening them must show exactly one message naming the
		// file and saying it has no DX7 voices, which OK closes.
		File truncated = new File(home, "TRUNC.syx");
		Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(bank.toPath()), 1000));
		answer(truncated, JOptionPane.OK_OPTION);
		click("File", "Open...");
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("TRUNC.syx: No DX7 voices"));
	}

	@Test
	void newBankAndPrimarySynthWindowsOpen() {
		click("File", "New...");
		assertTrue(active().getTitle().contains("32 voices"));
		click("Synthesizer", "DX (Primary)");
		assertTrue(active().getTitle().contains("voices"));
		// One frame for the new bank and one for the primary synth window.
		assertEquals(2, desktop().getAllFrames().length);
	}

	@Test
	void copyExchangeAndResetChangeTheBankAndItsList() {
		open(bank);
		// The two strings go into the two prompts in turn. Copying voice 1 onto voice 3 puts
		// DXVOICE001 on list index 2, shown as Voice 3.
		answer("1", "3");
		click("File", "Copy Voice...");
		assertEquals("Voice 3  DXVOICE001", lines(active()).get(2));
		answer("1", "2");
		click("File", "Exchange Voices...");
		assertEquals("Voice 1  DXVOICE002", lines(active()).get(0));
		// YES confirms the reset; afterwards the last line, index 31 for voice 32, ends in INIT
		// VOICE.
		answer(JOptionPane.YES_OPTION);
		click("File", "Reset Voices...");
		assertTrue(lines(active()).get(31).endsWith("INIT VOICE"));
	}

	@Test
	void changedBankIsSavedOnCloseAndWrittenToDiskAndReopensEqual() throws Exception {
		File copy = new File(home, "COPY.syx");
		Files.copy(bank.toPath(), copy.toPath());
		open(copy);
		answer("1", "2");
		click("File", "Exchange Voices...");
		// YES answers the question Close asks about the changed bank, so the exchange is saved
		// before the frame goes, and reopening shows DXVOICE002 first.
		answer(JOptionPane.YES_OPTION);
		click("File", "Close");
		assertEquals(0, desktop().getAllFrames().length);
		open(copy);
		assertEquals("Voice 1  DXVOICE002", lines(active()).get(0));

		// Voice 1 now holds DXVOICE002, and it is copied onto voice 2. Write to Disk is clicked
		// with no answer queued, and the reopened file must show the copy with all 32 voices still
		// there.
		answer("1", "2");
		click("File", "Copy Voice...");
		click("File", "Write to Disk...");
		open(copy);
		assertEquals("Voice 2  DXVOICE002", lines(active()).get(1));
		assertEquals(32, lines(active()).size());
	}

	@Test
	void writeStoreAndActivateReachThePrimarySynthAndWriteIsUndoable() throws Exception {
		// Messages of the logger named SY are collected to check which port the write used and how
		// many 4104-byte transmissions went out.
		List<String> log = java.util.Collections.synchronizedList(new ArrayList<String>());
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger("SY").addHandler(handler);
		SynthSettings.midiLoggingEnabled = true;
		try {
			open(bank);
			click("Synthesizer", "Write to Primary Synth");
			// The write completes later; the test waits for 32 voices on the synth and for Undo to
			// turn on, then drains the event queue before reading the log.
			waitFor(() -> AlveVio.getSynth().getVoices().size() == 32);
			waitFor(() -> item("Edit", "Undo").isEnabled());
			pause();
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(log.contains("  -- Using Port: " + SyStandIn.PORT_NAME));
			assertTrue(log.stream().anyMatch(m -> m.startsWith("  -- Transmitting 4104 bytes")));
			click("Edit", "Undo");
			// Undo of the write leaves the synth with no voices again.
			assertEquals(0, AlveVio.getSynth().getVoices().size());

			log.clear();
			answer(JOptionPane.YES_OPTION);
			click("File", "Store All Voices...");
			assertEquals("DXVOICE032", AlveVio.getSynth().getVoices().get(31).getName().trim());
			click("File", "Activate All Voices...");
			// After log.clear, Store All and Activate All together must produce exactly two
			// 4104-byte transmissions.
			assertEquals(2, log.stream().filter(m -> m.startsWith("  -- Transmitting 4104 bytes")).count());
		} finally {
			// Logging is switched off and the handler removed even when an assertion fails, since
			// both are shared with later tests.
			SynthSettings.midiLoggingEnabled = false;
			Logger.getLogger("SY").removeHandler(handler);
		}
	}

	/** Drops the primary ports, as at a first start. */
	private static final class NoPorts extends MidiSupport {
		/**
		 * Being a subclass gives access to MidiSupport's primaryIn and primaryOut. Clearing them
		 * and the saved names leaves the program with no ports, as at a first start.
		 */
		static void drop() {
			primaryIn = null;
			primaryOut = null;
			SynthSettings.inputPortPrimary = "";
			SynthSettings.outputPortPrimary = "";
		}
	}

	@Test
	void withoutPortsASendSaysSoAndPreferencesChooseThePortsKeptForTheNextStart() {
		NoPorts.drop();
		open(bank);
		// With no ports, Write is disabled, and Activate All shows one message asking to set up
		// the MIDI ports.
		assertFalse(item("Synthesizer", "Write to Primary Synth").isEnabled());
		answer(JOptionPane.OK_OPTION);
		click("File", "Activate All Voices...");
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("setup your MIDI ports"));

		// Every combo box with items whose first item is not DX7 gets SyStandIn.PORT_NAME, and
		// then OK is pressed.
		answer((Consumer<JDialog>) d -> {
			for (JComboBox<?> ports : all(d, JComboBox.class))
				if (ports.getItemCount() > 0 && !"DX7".equals(ports.getItemAt(0)))
					ports.setSelectedItem(SyStandIn.PORT_NAME);
			for (AbstractButton b : all(d, AbstractButton.class))
				if ("OK".equals(b.getText()))
					b.doClick(0);
		});
		click("File", "Preferences...");
		assertTrue(MidiPorts.isAvailable());
		assertTrue(item("Synthesizer", "Write to Primary Synth").isEnabled());
		// The statics are blanked and reloaded from the dx.factory store, so the asserted port
		// names can only come from what Preferences saved.
		SynthSettings.inputPortPrimary = "";
		SynthSettings.outputPortPrimary = "";
		SettingsStore.load("dx.factory");
		assertEquals(SyStandIn.PORT_NAME, SynthSettings.inputPortPrimary);
		assertEquals(SyStandIn.PORT_NAME, SynthSettings.outputPortPrimary);
	}

	@Test
	void libraryWindowShowsTheVoicesOnceRead() throws Exception {
		File dir = new File(home, "library");
		dir.mkdir();
		Files.copy(bank.toPath(), new File(dir, "LIB.syx").toPath());
		// The library window reads LIB.syx after it opens. Its title turns to Library - 32 voices
		// once reading is done, and the event queue is drained before the lines are counted.
		SynthSettings.libraryDirectory = dir.getPath();
		click("Synthesizer", "Library");
		JInternalFrame library = active();
		waitFor(() -> library.getTitle().equals("Library - 32 voices"));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(32, lines(library).size());
	}

	@Test
	void wizardCountsADamagedInputAsAnError() throws Exception {
		File source = new File(home, "wizard-in");
		File target = new File(home, "wizard-out");
		source.mkdir();
		target.mkdir();
		Files.copy(bank.toPath(), new File(source, "GOOD.syx").toPath());
		Files.write(new File(source, "BAD.syx").toPath(), Arrays.copyOf(Files.readAllBytes(bank.toPath()), 1000));
		// Answers are the source folder, the target folder and OK on the summary. GOOD.syx
		// converts, while BAD.syx, the first 1000 bytes only, counts as one error and leaves no
		// output file.
		answer(source, target, JOptionPane.OK_OPTION);
		click("Tools", "Convert DX7 Files...");
		assertEquals("Files converted: 1\nFile errors: 1", messages.get(0));
		assertFalse(new File(target, "BAD.syx").exists());
	}

	@Test
	void savedPortsTurnTheSendItemsOnAtStart() {
		// The value was taken in start, before any test could drop the ports.
		assertTrue(sendAtStart);
	}

	@Test
	void newBankHoldsThirtyTwoVoicesThatSaveAndReopen() {
		click("File", "New...");
		assertTrue(active().getTitle().contains("32 voices"));
		File saved = new File(home, "NEWBANK.syx");
		answer(saved);
		click("File", "Save");
		open(saved);
		assertEquals(32, lines(active()).size());
	}

	@Test
	void writeToDiskOnANewBankAsksForItsFile() {
		click("File", "New...");
		File written = new File(home, "WRITTEN.syx");
		answer(written);
		click("File", "Write to Disk...");
		assertTrue(written.isFile());
	}

	@Test
	void saveOnASecondPrimarySynthWindowAsksForItsFileAgainAfterAFailedWrite() {
		click("Synthesizer", "DX (Primary)");
		click("Synthesizer", "DX (Primary)");
		File saved = new File(home, "PRIMARY.syx");
		// The first Save picks a file in a folder that was never created, and OK closes the error
		// that follows. The second Save must ask for the file again and write saved.
		answer(new File(home, "missing/PRIMARY.syx"), JOptionPane.OK_OPTION, saved);
		click("File", "Save");
		click("File", "Save");
		assertTrue(saved.isFile());
	}

	/** A DX7II file: 3 single voices, each after its supplement (operator 6 fractional scaling), and 4 performances. */
	@Test
	void dx7iiFileKeepsItsSupplementsThroughSave() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] supplement = new byte[VoiceData.SUPPLEMENT_SIZE];
		// Only the first supplement byte is set to 1. After save and reopen, each voice's
		// getScaleFlag must still be 1.
		supplement[0] = 1;
		for (int i = 0; i < 3; i++) {
			out.write(Dx7ConverterTest.message(5, supplement));
			data.reset();
			new VoiceData(null, 0).writeBlock(data);
			out.write(Dx7ConverterTest.message(0, data.toByteArray()));
		}
		data.reset();
		data.write("LM  8973PM".getBytes("US-ASCII"));
		for (int i = 0; i < 4; i++)
			new PerformanceData(null, 0).writeTo(data);
		out.write(Dx7ConverterTest.message(0x7E, data.toByteArray()));
		File dx7ii = new File(home, "DX7II.syx");
		Files.write(dx7ii.toPath(), out.toByteArray());
		open(dx7ii);
		click("File", "Save");
		open(dx7ii);
		// Seven lines: the 3 voices and the 4 performances.
		assertEquals(7, lines(active()).size());
		for (VoiceData voice : ((DxEditWindow) active()).getSynth().getVoices())
			assertEquals(1, voice.getScaleFlag());
	}

	@Test
	void preferencesOkWithNoPortChosenKeepsNone() throws Exception {
		NoPorts.drop();
		try {
			answer((Consumer<JDialog>) d -> {
				for (AbstractButton b : all(d, AbstractButton.class))
					if ("OK".equals(b.getText()))
						b.doClick(0);
			});
			click("File", "Preferences...");
			// OK with no port chosen must keep empty names and open no output.
			assertEquals("", SynthSettings.inputPortPrimary);
			assertEquals("", SynthSettings.outputPortPrimary);
			assertFalse(MidiPorts.hasOutput());
		} finally {
			// The ports are reopened on SyStandIn.PORT_NAME even when an assertion fails, because
			// the shared application is used by the tests that follow.
			SynthSettings.inputPortPrimary = SyStandIn.PORT_NAME;
			SynthSettings.outputPortPrimary = SyStandIn.PORT_NAME;
			MidiSupport.openPrimaryIn(SyStandIn.PORT_NAME);
			MidiSupport.openPrimaryOut(SyStandIn.PORT_NAME);
		}
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		// Unlike find, collects every match at any depth, and a match is still searched for
		// matches inside it.
		List<T> out = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				out.add(type.cast(k));
			if (k instanceof Container)
				out.addAll(all((Container) k, type));
		}
		return out;
	}
}
