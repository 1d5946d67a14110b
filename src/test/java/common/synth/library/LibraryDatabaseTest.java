/*
 * Drives the library database through the same calls the program makes: open prepares the
 * connection, checks it and reads the contents, and reopen saves, closes and opens again so each
 * check reads what was stored rather than what is still in memory. Items come from one SY77 bank
 * file built in setUp, and the duplicate rules and links are switched through static SynthSettings
 * fields, which setUp saves and tearDown restores. Further tests build the library window's table
 * and its popup, paste and drop into it, and start a background read of the library while an item
 * is imported on the test thread.
 */
package common.synth.library;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.SevereLog;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.database.PanEntry;
import app.database.PasteSpanCommands;
import app.database.SyLibrary;
import app.database.VoiceEntry;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceBase;
import common.DragFeedback;
import common.FileType;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.SynthTableType;
import common.undo.UndoGroup;
import mitaVik.SynthDataFile;
import mitaVik.editor.ObjectTable;
import mitaVik.editor.LibraryObjectTable;
import mitaVik.editor.SyLibraryDocument;
import mitaVik.editor.LibraryTableModel;
import mitaVik.selection.DatabaseMultiSelection;
import mitaVik.selection.VoiceSelection;

/**
 * The library database as the program joins it (prepare, isConnected, readContents, adding items,
 * save, close): items added from a file read back equal, the duplicate rules, references found.
 */
class LibraryDatabaseTest
{
	/**
	 * Temporary folder that setUp makes the library directory, so each test starts with an empty
	 * library and knows the bank file's path for the source checks.
	 */
	@TempDir File dir;

	/**
	 * Copies of the static settings this class changes, taken before each test so tearDown can
	 * write them back and later tests see the old values.
	 */
	private String folder;
	private int addAction, sameNameAction;
	private boolean prompt, linkEnabled, linkTuning;
	/**
	 * Bank every test adds from; its absolute path is what the entries are expected to report as
	 * their source.
	 */
	private SynthDataFile file;

	@BeforeEach
	void setUp()
	{
		folder = SynthSettings.libraryDirectory;
		addAction = SynthSettings.addObjectAction;
		sameNameAction = SynthSettings.sameNameObjectAction;
		prompt = SynthSettings.promptForAuthor;
		linkEnabled = SynthSettings.linkEnabled;
		linkTuning = SynthSettings.linkMicrotuning;

		// The library lives in the temporary folder, so no test sees entries left by another one.
		SynthSettings.libraryDirectory = dir.getAbsolutePath();
		// No author question and no "Ask what to do": nothing may open a dialog.
		SynthSettings.promptForAuthor = false;
		// ADD for both the same-data and the same-name case, so adds go in as new entries until a
		// test switches a rule itself.
		SynthSettings.addObjectAction = SynthSettings.sameNameObjectAction = LibraryBase.ADD;
		// Links on, so adding a voice also brings in the pan and microtuning it uses, which the
		// reference test relies on.
		SynthSettings.linkEnabled = SynthSettings.linkMicrotuning = true;

		// Voices 0 to 2 get names of their own; the drum test notes that an INIT VOICE is not
		// added.
		file = new SynthDataFile(new File(dir, "BANK.SYX"), FileType.SY77_JNN, 64, 99);
		for (int i = 0; i < 3; i++)
			file.getVoices().getVoice(i).setName(new String[] { "ALPHA", "BRAVO", "CHARLIE" }[i]);
	}

	@AfterEach
	void tearDown()
	{
		// Restores every setting changed in setUp, including those a test changed after it.
		SynthSettings.libraryDirectory = folder;
		SynthSettings.addObjectAction = addAction;
		SynthSettings.sameNameObjectAction = sameNameAction;
		SynthSettings.promptForAuthor = prompt;
		SynthSettings.linkEnabled = linkEnabled;
		SynthSettings.linkMicrotuning = linkTuning;
	}

	/** Opens the library as MitaVik.loadLibrary / LibraryLoader do. */
	private static SyLibrary open()
	{
		SyLibrary lib = new SyLibrary();
		// prepare comes first, then the connection is checked, and only a connected library reads
		// its contents; a failed connection fails the test here.
		lib.prepare();
		assertTrue(lib.isConnected());
		lib.readContents();
		return lib;
	}

	/** Saves and closes, as LibraryLoader.onFinished does, then opens again. */
	private static SyLibrary reopen(SyLibrary lib)
	{
		// The reopened library is a new object, so callers go on with the returned one; save runs
		// before close so what was added or edited is what open reads.
		lib.save();
		lib.close();
		return open();
	}

	/** Adds the voices of the file at the slots, as the table's Add to Library does. */
	private void add(SyLibrary lib, int... slots)
	{
		// One SampleEvent carries all chosen voices, so a single importObjects call adds them
		// together.
		SampleEvent items = new SampleEvent("Item");
		for (int s : slots)
			items.add(file.getVoices().getVoice(s));
		lib.importObjects(null, items);
	}

	private static byte[] params(VoiceBase v) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With head true the database-entry layout is written, so the file's voice and the
		// library's copy are compared in the same form; equal arrays mean every parameter came
		// back.
		v.writeParams(out, true);
		return out.toByteArray();
	}

	@Test
	void addedVoicesReadBackEqualAfterReopen() throws Exception
	{
		SyLibrary lib = open();
		// Three voices added, then saved and read fresh: three entries, each with the file voice's
		// name, parameters and the bank file as source.
		add(lib, 0, 1, 2);
		lib = reopen(lib);
		assertEquals(3, lib.getVoices().getCount());
		for (int i = 0; i < 3; i++)
		{
			VoiceBase original = file.getVoices().getVoice(i);
			VoiceEntry e = lib.getVoices().getVoice(i);
			assertEquals(original.getName(), e.getName());
			assertArrayEquals(params(original), params(e.getVoice()), "voice " + i);
			assertEquals(new File(dir, "BANK.SYX").getAbsolutePath(), e.getSource());
		}
		lib.close();
	}

	@Test
	void duplicateRulesSkipOverwriteAndAdd() throws Exception
	{
		SyLibrary lib = open();
		add(lib, 0);
		lib = reopen(lib); // entries read back, their data not loaded yet

		// Same data, "Do not add": nothing new.
		SynthSettings.addObjectAction = LibraryBase.SKIP;
		// Voice 0's data equals the stored entry, so the SKIP rule applies and the count stays 1.
		add(lib, 0);
		assertEquals(1, lib.getVoices().getCount());
		// Same name, other data, "Overwrite": the entry keeps its id and takes the new data.
		Voice changed = (Voice) file.getVoices().getVoice(1);
		changed.setName("ALPHA");
		changed.setAlgorithm(7);
		SynthSettings.sameNameObjectAction = LibraryBase.OVERWRITE;
		add(lib, 1);
		lib = reopen(lib);
		// Overwrite keeps one entry, and after the reopen that entry holds the changed voice's
		// parameters.
		assertEquals(1, lib.getVoices().getCount());
		assertArrayEquals(params(changed), params(lib.getVoices().getVoice(0).getVoice()));
		// "Add to Library": the same data goes in a second time.
		SynthSettings.addObjectAction = LibraryBase.ADD;
		// The data now equals the stored entry again, but ADD lets it in a second time: 1 + 1 = 2
		// entries.
		add(lib, 1);
		assertEquals(2, lib.getVoices().getCount());
		lib.close();
	}

	@Test
	void linkedPanAndMicrotuningAreFoundAsReferences()
	{
		// Algorithm 0 ties voice 0 to the file's microtuning 1, and element 1's pan 3 ties it to
		// pan record 3, which is named before the add.
		Voice v = (Voice) file.getVoices().getVoice(0);
		v.setAlgorithm(0); // microtuning 1 of the file
		v.getElements().getElement(0).setPan(3);
		file.getPans().getPanData(3).setName("PAN4");

		SyLibrary lib = open();
		add(lib, 0);
		lib = reopen(lib);
		// findEntry looks up the library's copy of the file's pan 3; hasReferences shows it came
		// in through the voice that uses it.
		PanEntry pan = (PanEntry) lib.getEffects().findEntry(file.getPans().getPanData(3));
		assertTrue(LibraryBase.hasReferences(pan));
		// entries added as references keep the file they came from
		String source = new File(dir, "BANK.SYX").getAbsolutePath();
		assertEquals(source, pan.getSource());
		assertEquals(source, ((LibraryEntry) lib.getSteps().getChild(0)).getSource());
		// findUsages on the pan returns the one element pointing at it; index 0 is element 1 in
		// the program's counting.
		Vector<?> usages = lib.findUsages(pan);
		assertEquals(1, usages.size());
		assertEquals(0, ((SynthObject) usages.get(0)).getIndex(), "element 1 uses the pan");
		// The microtuning entry is the first child of getSteps; its one usage is the voice ALPHA
		// added above.
		Vector<?> tunings = lib.findUsages(lib.getSteps().getChild(0));
		assertEquals("ALPHA", ((SynthObject) tunings.get(0)).getName().trim(), "voice using microtuning 1");
		lib.close();
	}

	/** The table's comment edit on an entry read back (data not loaded yet) keeps the data. */
	@Test
	void editedEntryKeepsItsData() throws Exception
	{
		SyLibrary lib = open();
		add(lib, 0);
		lib = reopen(lib);
		// Right after the reopen the entry's data is not loaded yet; the assert checks that the
		// comment update did not leave it without voice data.
		VoiceEntry e = lib.getVoices().getVoice(0);
		e.setComment("warm");
		lib.update(e);
		assertNotNull(e.getVoice(), "voice data after the edit");
		// The second reopen checks that both the new comment and the unchanged parameters were
		// stored.
		lib = reopen(lib);
		e = lib.getVoices().getVoice(0);
		assertEquals("warm", e.getComment());
		assertArrayEquals(params(file.getVoices().getVoice(0)), params(e.getVoice()));
		lib.close();
	}

	@Test
	void sy77DrumVoiceAt50ReopensAt48()
	{
		// Slot 50 is replaced by an SY77-layout drum voice (shared false) built for index 50.
		file.getVoices().setChild(new DrumCommon(file.getVoices(), 50, false), 50);
		file.getVoices().getVoice(50).setName("DRUMS"); // an INIT VOICE is not added
		SyLibrary lib = open();
		add(lib, 50);
		lib = reopen(lib);
		// The entry's voice reads back at index 48 rather than the 50 it was added from.
		assertEquals(48, lib.getVoices().getVoice(0).getVoice().getIndex());
		lib.close();
	}

	/** Library multis whose parts play the same voice number of files where it has other names. */
	@Test
	void pastedLibraryMultisPlayTheirOwnVoices()
	{
		// A second bank whose voice 0 is DELTA while the first file's voice 0 is ALPHA; both
		// multis get part 1 on memory 0, voice 0, so one number names two different voices.
		SynthDataFile second = new SynthDataFile(new File(dir, "B.SYX"), FileType.SY77_JNN, 64, 99);
		second.getVoices().getVoice(0).setName("DELTA");
		SyLibrary lib = open();
		for (SynthDataFile f : new SynthDataFile[] { file, second })
		{
			f.getMultis().getMulti(0).setName("MULTI");
			f.getMultis().getMulti(0).getVoice(0).setVoiceMemory(0, 0);
			SampleEvent items = new SampleEvent("Item");
			items.add(f.getMultis().getMulti(0));
			lib.importObjects(null, items);
		}
		// Empty destination bank with no file behind it, into whose multi 0 both library multis
		// are pasted.
		SynthDataFile dest = new SynthDataFile(null, FileType.SY77_JNN, 64, 99);
		// as PasteHandler.pasteCell does for library multis dropped on a multi
		PasteSpanCommands.paste(1, new DatabaseMultiSelection(lib, new int[] { 0, 1 }), dest.getMultis().getMulti(0),
				new UndoGroup("Paste"));
		// Multi 0 of the destination must play a voice named ALPHA and multi 1 one named DELTA, so
		// the two parts end up on different voice numbers although both started on 0.
		for (int m = 0; m < 2; m++)
			assertEquals(new String[] { "ALPHA", "DELTA" }[m], dest.getVoices()
					.getVoice(dest.getMultis().getMulti(m).getVoice(0).getVoiceMemoryIndex()).getName().trim());
		lib.close();
	}

	////////////////////  the library window's table  ////////////////////

	/** The library table as the library window builds it, over an empty owner window. */
	private static LibraryObjectTable table(SyLibrary lib)
	{
		// The table and its document share one undo support, and the document gets no owner
		// window.
		UndoableEditSupport undo = new UndoableEditSupport();
		return new LibraryObjectTable(lib, null, undo,
				new SyLibraryDocument(lib, null, undo, null, null, null, false, false, false, false), null);
	}

	/** The popup of the table for a click on its first row. */
	private static List<JMenuItem> popup(LibraryObjectTable t)
	{
		List<JMenuItem> out = new ArrayList<>();
		// A pressed event at 5,5 with the popup flag set stands for a right click on the first
		// row; only menu items are kept, other popup components are dropped.
		for (Component c : t.createPopupMenu(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true))
				.getComponents())
			if (c instanceof JMenuItem)
				out.add((JMenuItem) c);
		return out;
	}

	private static boolean offers(LibraryObjectTable t, String item)
	{
		return popup(t).stream().anyMatch(m -> m.getText().equals(item));
	}

	@Test
	void editCategoryIsOfferedForVoicesOnly()
	{
		file.getMultis().getMulti(0).setName("MULTI1");
		file.getMultis().getMulti(1).setName("MULTI2");
		SyLibrary lib = open();
		add(lib, 0, 1);
		SampleEvent multis = new SampleEvent("Item");
		multis.add(file.getMultis().getMulti(0));
		multis.add(file.getMultis().getMulti(1));
		lib.importObjects(null, multis);

		LibraryObjectTable t = table(lib);
		// Under the default table type rows 0 and 1 are the two voices.
		t.setRowSelectionInterval(0, 1);
		assertTrue(offers(t, "Edit Category..."));
		((LibraryTableModel) t.getSynthModel()).setTableType(SynthTableType.MULTI_TABLE);
		t.setRowSelectionInterval(0, 1);
		assertFalse(offers(t, "Edit Category..."), "column 0 of the multi table is the Name");
		assertTrue(offers(t, "Edit Comment..."));
		lib.close();
	}

	@Test
	void deletedEntryIsShownAsDeleted()
	{
		SyLibrary lib = open();
		add(lib, 0, 1);
		LibraryObjectTable t = table(lib);
		t.setRowSelectionInterval(1, 1);
		// Row 1, BRAVO, is deleted through the popup; get fails the test if there is no Delete
		// item.
		popup(t).stream().filter(m -> m.getText().equals("Delete")).findFirst().get().doClick();
		lib = reopen(lib);

		t = table(lib);
		// Column 1 of row 0 (kept) and row 1 (deleted) is rendered and the text colours compared.
		Color active = t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1).getForeground();
		Color deleted = t.prepareRenderer(t.getCellRenderer(1, 1), 1, 1).getForeground();
		assertNotEquals(active, deleted, "table");
		// In the tree the deleted entry is still listed at index 1, but isLibraryItem reports
		// false for it.
		assertTrue(LibraryBase.isLibraryItem(lib.getVoices().getVoice(0)), "tree");
		assertFalse(LibraryBase.isLibraryItem(lib.getVoices().getVoice(1)), "tree");
		lib.close();
	}

	@Test
	void pasteIntoEmptyTableAddsTheItems() throws Exception
	{
		SyLibrary lib = open();
		LibraryObjectTable t = table(lib);
		VoiceSelection voices = new VoiceSelection(file, new int[] { 0, 1 });
		// The two voices are registered as a running drag and put on the system clipboard, so both
		// canPaste and importData can find them.
		DragFeedback.startDrag(voices, file);
		DragFeedback.startDragging();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(voices, null);

		// The library is empty, so there is no row to paste at.
		assertTrue(t.canPaste(), "Paste with no row");
		assertTrue(t.getTransferHandler().importData(new TransferHandler.TransferSupport(t, voices)));
		// the paste runs in the background and ends the drag when done
		for (int i = 0; i < 200 && DragFeedback.isDragging(); i++)
			Thread.sleep(50);
		// Reached once the drag has ended or after 200 waits of 50 ms, about ten seconds; two
		// pasted voices make two entries.
		assertEquals(2, lib.getVoices().getCount());
		lib.close();
	}

	/** The library window's table, laid out in a frame. */
	private static LibraryObjectTable windowTable(SyLibrary lib)
	{
		SyLibraryDocument window = new SyLibraryDocument(lib, null, new UndoableEditSupport(), null, null, null, true,
				false, false, false);
		// refreshView fills the window's content before that content is moved into a frame.
		window.refreshView();
		JFrame frame = new JFrame();
		frame.add(window.getContentPane());
		frame.setSize(800, 400);
		// addNotify gives the frame a native peer, so validate lays out real sizes without showing
		// the frame.
		frame.addNotify();
		frame.validate();
		// Breadth-first walk: each container's children are appended to the list the loop is still
		// reading, so it ends once no container adds more.
		List<Component> all = new ArrayList<>(List.of(frame.getContentPane()));
		for (int i = 0; i < all.size(); i++)
			if (all.get(i) instanceof Container)
				all.addAll(List.of(((Container) all.get(i)).getComponents()));
		return (LibraryObjectTable) all.stream().filter(c -> c instanceof LibraryObjectTable).findFirst().get();
	}

	@Test
	void dropOnTheEmptyViewAddsTheItem() throws Exception
	{
		SyLibrary lib = open();
		// With an empty library, a point 10 pixels above the bottom of the table's parent lies
		// below any row.
		Container view = windowTable(lib).getParent();
		Point below = new Point(20, view.getHeight() - 10);
		// The drop goes to the deepest component at that point, as a real drop on that spot would.
		DropTarget target = SwingUtilities.getDeepestComponentAt(view, below.x, below.y).getDropTarget();
		VoiceSelection voices = new VoiceSelection(file, new int[] { 0 });
		DragFeedback.startDrag(voices, file);
		DragFeedback.startDragging();

		// The event is subclassed so it reports the selection's flavours and data without a native
		// drag behind it.
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), below, DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public DataFlavor[] getCurrentDataFlavors()
			{
				return voices.getTransferDataFlavors();
			}

			@Override
			public Transferable getTransferable()
			{
				return voices;
			}
		});
		for (int i = 0; i < 200 && DragFeedback.isDragging(); i++)
			Thread.sleep(50);
		// Checked once the drag has ended or after about ten seconds of waiting; one dropped voice
		// makes one entry.
		assertEquals(1, lib.getVoices().getCount());
		lib.close();
	}

	/** No library folder set: the library lives in the home folder and is offered all the same. */
	@Test
	void addToLibraryIsOfferedWithNoLibraryFolderSet()
	{
		SynthSettings.libraryDirectory = "";
		// A plain bank table, not the library's, with row 0 selected, is asked for its popup.
		ObjectTable t = new ObjectTable(file, new UndoableEditSupport(), null, null);
		t.setRowSelectionInterval(0, 0);
		boolean offered = false;
		for (Component c : t.createPopupMenu(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true))
				.getComponents())
			offered |= c instanceof JMenuItem && ((JMenuItem) c).getText().equals("Add to Library");
		assertTrue(offered);
	}

	////////////////////  authors, batch import  ////////////////////

	/** New Author... then Exit: nothing saves the library at exit. */
	@Test
	void newAuthorIsKeptAcrossARestart()
	{
		SyLibrary lib = open();
		// The library is closed without save, so the author read after opening again must have
		// been stored by addAuthor itself.
		lib.addAuthor("ANNE");
		lib.close();
		lib = open();
		assertNotNull(lib.getAuthors().findByName("ANNE"));
		lib.close();
	}

	@Test
	void batchImportKnowsTheFilesFileOpenReads() throws Exception
	{
		for (FileType t : new FileType[] { FileType.SY99_CNN, FileType.SY99_BNN, FileType.SY_DATA_CARD })
		{
			File f = new File(dir, t.name());
			// Each file type is written out and must be detected as that same type when read back.
			new SynthDataFile(f, t, 64, 99).writeFile();
			assertEquals(t, SynthDataFile.detectType(f), t.name());
		}
	}

	/** Batch import started before the library window was opened: the loader reads meanwhile. */
	@Test
	void importWhileTheLibraryIsReadGivesNoError() throws Exception
	{
		SyLibrary lib = open();
		// Two voices are stored and the library closed, so the loader below has contents to read.
		add(lib, 0, 1);
		lib.save();
		lib.close();

		// SevereLog gathers SEVERE records from the SY logger while it is open and unhooks itself
		// on close.
		try (SevereLog log = new SevereLog())
		{
			SyLibrary fresh = new SyLibrary();
			// as LibraryLoader: prepare, a pause, readContents
			Thread loader = new Thread(() -> {
				fresh.prepare();
				try
				{
					// The pause keeps the loader between prepare and readContents while the import
					// on the test thread runs.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}
				fresh.readContents();
			});
			loader.start();
			// importItem with ADD for both rules runs on the test thread while the loader may
			// still be reading.
			assertTrue(fresh.importItem(null, file.getVoices().getVoice(2), false, LibraryBase.ADD, LibraryBase.ADD));
			// join comes before the log check so errors from the loader thread are counted; then 2
			// stored plus 1 imported gives 3 entries.
			loader.join();
			assertEquals(List.of(), log.errors);
			lib = reopen(fresh);
			assertEquals(3, lib.getVoices().getCount());
			lib.close();
		}
	}
}
