package common.synth.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.database.PanEntry;
import app.database.SyLibrary;
import app.database.VoiceEntry;
import app.voice.Voice;
import app.voice.Voice2;
import common.FileType;
import common.synth.SampleEvent;
import common.synth.SampleNamer;
import common.synth.SynthSettings;
import mitaVik.SynthDataFile;

/**
 * The library database as the program joins it (prepare, isConnected, readContents, adding items,
 * save, close): items added from a file read back equal, the duplicate rules, references found.
 */
class LibraryDatabaseTest
{
	@TempDir File dir;

	private String folder;
	private int addAction, sameNameAction;
	private boolean prompt, linkEnabled, linkTuning;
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

		SynthSettings.libraryDirectory = dir.getAbsolutePath();
		// No author question and no "Ask what to do": nothing may open a dialog.
		SynthSettings.promptForAuthor = false;
		SynthSettings.addObjectAction = SynthSettings.sameNameObjectAction = LibraryBase.ADD;
		SynthSettings.linkEnabled = SynthSettings.linkMicrotuning = true;

		file = new SynthDataFile(new File(dir, "BANK.SYX"), FileType.SY77_JNN, 64, 99);
		for (int i = 0; i < 3; i++)
			file.getVoices().getVoice(i).setName(new String[] { "ALPHA", "BRAVO", "CHARLIE" }[i]);
	}

	@AfterEach
	void tearDown()
	{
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
		lib.prepare();
		assertTrue(lib.isConnected());
		lib.readContents();
		return lib;
	}

	/** Saves and closes, as LibraryLoader.onFinished does, then opens again. */
	private static SyLibrary reopen(SyLibrary lib)
	{
		lib.save();
		lib.close();
		return open();
	}

	/** Adds the voices of the file at the slots, as the table's Add to Library does. */
	private void add(SyLibrary lib, int... slots)
	{
		SampleEvent items = new SampleEvent("Item");
		for (int s : slots)
			items.add(file.getVoices().getVoice(s));
		lib.importObjects(null, items);
	}

	private static byte[] params(Voice2 v) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		v.writeParams(out, true);
		return out.toByteArray();
	}

	@Test
	void addedVoicesReadBackEqualAfterReopen() throws Exception
	{
		SyLibrary lib = open();
		add(lib, 0, 1, 2);
		lib = reopen(lib);
		assertEquals(3, lib.getVoices().getCount());
		for (int i = 0; i < 3; i++)
		{
			Voice2 original = file.getVoices().getVoice(i);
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
		add(lib, 0);
		assertEquals(1, lib.getVoices().getCount());
		// Same name, other data, "Overwrite": the entry keeps its id and takes the new data.
		Voice changed = (Voice) file.getVoices().getVoice(1);
		changed.setName("ALPHA");
		changed.setAlgorithm(7);
		SynthSettings.sameNameObjectAction = LibraryBase.OVERWRITE;
		add(lib, 1);
		lib = reopen(lib);
		assertEquals(1, lib.getVoices().getCount());
		assertArrayEquals(params(changed), params(lib.getVoices().getVoice(0).getVoice()));
		// "Add to Library": the same data goes in a second time.
		SynthSettings.addObjectAction = LibraryBase.ADD;
		add(lib, 1);
		assertEquals(2, lib.getVoices().getCount());
		lib.close();
	}

	@Test
	void linkedPanAndMicrotuningAreFoundAsReferences()
	{
		Voice v = (Voice) file.getVoices().getVoice(0);
		v.setAlgorithm(0); // microtuning 1 of the file
		v.getElements().getElement(0).setPan(3);
		file.getPans().getPanData(3).setName("PAN4");

		SyLibrary lib = open();
		add(lib, 0);
		lib = reopen(lib);
		PanEntry pan = (PanEntry) lib.getEffects().findEntry(file.getPans().getPanData(3));
		assertTrue(LibraryBase.hasReferences(pan));
		Vector<?> usages = lib.findUsages(pan);
		assertEquals(1, usages.size());
		assertEquals(0, ((SampleNamer) usages.get(0)).getIndex(), "element 1 uses the pan");
		Vector<?> tunings = lib.findUsages(lib.getSteps().getChild(0));
		assertEquals("ALPHA", ((SampleNamer) tunings.get(0)).getName().trim(), "voice using microtuning 1");
		lib.close();
	}

	/** The table's comment edit on an entry read back (data not loaded yet) keeps the data. */
	@Test
	void editedEntryKeepsItsData() throws Exception
	{
		SyLibrary lib = open();
		add(lib, 0);
		lib = reopen(lib);
		VoiceEntry e = lib.getVoices().getVoice(0);
		e.setComment("warm");
		lib.update(e);
		assertNotNull(e.getVoice(), "voice data after the edit");
		lib = reopen(lib);
		e = lib.getVoices().getVoice(0);
		assertEquals("warm", e.getComment());
		assertArrayEquals(params(file.getVoices().getVoice(0)), params(e.getVoice()));
		lib.close();
	}
}
