/*
 * Round-trips samples between the sample list and WAV files, between card samples and the card
 * image, and through the project tree and the sample table. wav builds each test file with
 * AudioSystem and, on request, appends a RIFF smpl chunk with unity note 64 and one loop from 100
 * to 800, then rewrites the RIFF size so the chunk counts. importInto and frames go through
 * SampleUtils, and rate turns a sample period in nanoseconds back into hertz. Each test gets a
 * fresh SY99 file and a fresh temporary directory.
 */
package sample;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Canvas;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import common.SevereLog;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.dump.SyxFile;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import common.FileType;
import common.NoteNames;
import common.synth.SynthObject;
import common.synth.SynthTableType;
import common.undo.CardEdit;
import common.undo.UndoGroup;
import mitaVik.SynthDataFile;
import mitaVik.editor.ObjectTable;
import mitaVik.editor.ProjectTree;
import mitaVik.editor.SampleEditorDialog;
import mitaVik.editor.SyDocument;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.SampleUtils;

/**
 * RAM samples from and to WAV files, card samples, and samples and card samples in the tree.
 */
class SamplesTest
{
	@TempDir
	File dir;

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own file.
	 */
	private final SynthDataFile file = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);

	/**
	 * A ramp of i * 37 - 15000: frame 0 is -15000 and frame 999 is 21963, inside the short range,
	 * so every frame is distinct.
	 */
	private static final short[] FRAMES = new short[1000];
	static
	{
		for (int i = 0; i < FRAMES.length; i++)
			FRAMES[i] = (short) (i * 37 - 15000);
	}

	/**
	 * A WAV file of FRAMES (in each channel) at the rate; with a smpl chunk when loopType is not
	 * null: unity note 64, one loop of that type from 100 to 800.
	 */
	private File wav(String name, float rate, int channels, Integer loopType) throws Exception
	{
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (short s : FRAMES)
			for (int c = 0; c < channels; c++)
			{
				// Big-endian 16-bit PCM to match the format below; write keeps only the low 8
				// bits, so s >> 8 gives the high byte and s the low byte.
				pcm.write(s >> 8);
				pcm.write(s);
			}
		AudioFormat format = new AudioFormat(rate, 16, channels, true, true);
		File f = new File(dir, name);
		// The frame count is FRAMES.length per channel, whatever the channel count.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm.toByteArray()), format, FRAMES.length),
				AudioFileFormat.Type.WAVE, f);
		if (loopType != null)
		{
			// Opened in append mode so the smpl chunk follows the data chunk.
			try (FileOutputStream out = new FileOutputStream(f, true))
			{
				out.write("smpl".getBytes());
				// The smpl chunk by the RIFF layout: size 60 for the 15 fields after it,
				// manufacturer, product, sample period in ns (1e9 / rate), unity note 64, pitch
				// fraction, SMPTE format and offset, one loop, sampler data, then the loop's cue
				// id, type, start 100, end 800, fraction and play count.
				for (int v : new int[] { 60, 0, 0, (int) (1e9 / rate), 64, 0, 0, 0, 1, 0, 0, loopType, 100, 800, 0, 0 })
					out.write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) });
			}
			try (RandomAccessFile riff = new RandomAccessFile(f, "rw"))
			{
				riff.seek(4);
				// The RIFF size at offset 4 is the file length minus 8; writeInt is big-endian, so
				// the bytes are reversed. Without this the size would leave out the appended
				// chunk.
				riff.writeInt(Integer.reverseBytes((int) riff.length() - 8));
			}
		}
		return f;
	}

	private Sample importInto(File f, int slot)
	{
		Sample target = file.getSampleList().getSample(slot);
		// A fresh undo group of its own, so the import does not reach any undo manager.
		SampleUtils.importFile(f, target, new UndoGroup("Import"));
		return target;
	}

	private static short[] frames(Sample s)
	{
		byte[] b = SampleUtils.readBytes(s, 0, 0, 0);
		short[] out = new short[b.length / 2];
		for (int i = 0; i < out.length; i++)
			out[i] = (short) ((b[2 * i] << 8) | (b[2 * i + 1] & 0xFF));
		return out;
	}

	private static double rate(Sample s)
	{
		// Sample periods are in nanoseconds: 22050 Hz gives about 45351 ns, and 1e9 / 45351 is
		// about 22050 again.
		return 1e9 / s.getSamplePeriod();
	}

	@Test
	void wavImportKeepsRateLoopAndDataAndExportGivesThemBack() throws Exception
	{
		Sample plain = importInto(wav("PLAIN.wav", 22050, 1, null), 0);
		Sample forward = importInto(wav("FWD.wav", 44100, 2, 0), 1);
		Sample alternating = importInto(wav("ALT.wav", 48000, 1, 1), 2);

		assertEquals(22050, rate(plain), 1, "a file without smpl chunk keeps its own rate");
		assertEquals(0, plain.getLoopMode(), "no loop: Forward Once");
		assertArrayEquals(FRAMES, frames(plain));
		assertEquals(2, forward.getLoopMode(), "Forward Loop - Normal");
		assertEquals(64, forward.getRootNote());
		assertEquals(100, forward.getSustainStart());
		assertEquals(800, forward.getSustainEnd());
		// The two channels hold the same frames, so mixing them to mono gives FRAMES back.
		assertArrayEquals(FRAMES, frames(forward), "stereo is mixed to mono");
		assertEquals(3, alternating.getLoopMode(), "Forward Loop - Alternating");

		for (Sample s : new Sample[] { plain, forward, alternating })
		{
			SampleUtils.exportWav(dir, s);
			File out = new File(dir, s.getName() + ".wav");
			byte[] bytes = Files.readAllBytes(out.toPath());
			// The RIFF size field is little-endian, so byte 4 is the lowest.
			int riffSize = (bytes[4] & 0xFF) | (bytes[5] & 0xFF) << 8 | (bytes[6] & 0xFF) << 16 | (bytes[7] & 0xFF) << 24;
			assertEquals(bytes.length - 8, riffSize, "the RIFF size counts the smpl chunk");
			// Reimports into slots 10 to 12, away from the originals in slots 0 to 2.
			Sample back = importInto(out, 10 + s.getIndex());
			assertEquals(s.getSamplePeriod(), back.getSamplePeriod());
			assertEquals(s.getLoopMode(), back.getLoopMode());
			assertEquals(s.getRootNote(), back.getRootNote());
			assertEquals(s.getSustainStart(), back.getSustainStart());
			assertEquals(s.getSustainEnd(), back.getSustainEnd());
			assertArrayEquals(frames(s), frames(back));
		}
	}

	@Test
	void exportOfTheSampleListSkipsTheEmptySlots() throws Exception
	{
		importInto(wav("ONE.wav", 22050, 1, null), 4);
		// The source WAV is removed so the directory should hold only what the export writes.
		new File(dir, "ONE.wav").delete();
		SevereLog log = new SevereLog();
		// SevereLog gathers logged errors while open; try-with-resources closes it after the loop.
		try (log)
		{
			for (int i = 0; i < file.getSampleList().size(); i++)
				SampleUtils.exportWav(dir, file.getSampleList().getSample(i));
		}

		assertEquals(0, log.errors.size(), "no error for the empty slots");
		// The one exported file takes the imported sample's name, ONE.
		assertArrayEquals(new String[] { "ONE.wav" }, dir.list());
	}

	@Test
	void a96kHzFileIsConvertedToTheRateTheQuestionNames() throws Exception
	{
		File f = wav("HIGH.wav", 96000, 1, 0);
		String[] question = new String[1];
		// Answers each option dialog with YES and keeps the first question asked; the interrupt
		// during sleep ends it.
		Thread answer = new Thread(() -> {
			while (true)
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					{
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						if (question[0] == null)
							question[0] = String.valueOf(pane.getMessage());
						// The dialog value is set on the event dispatch thread.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		answer.start();

		Sample s = importInto(f, 0);
		// The import returns once the question is answered, so the answerer can stop.
		answer.interrupt();

		assertTrue(question[0].contains("Convert to 48000.0"), question[0]);
		assertEquals(48000, rate(s), 1);
		// Halving the rate from 96000 to 48000 turns 1000 frames into about 500, within 2.
		assertEquals(FRAMES.length / 2, s.getSampleCount(), 2);
		// The loop points halve too: 100 to 50 and 800 to 400.
		assertEquals(50, s.getSustainStart(), "the loop follows the conversion");
		assertEquals(400, s.getSustainEnd());
	}
	@Test
	void aCardSamplesKeyFineTuningAndNameReadBackAsSet() throws Exception
	{
		File f = new File(dir, "CARD.bin");
		SynthDataFile card = new SynthDataFile(f, FileType.SY_WAVE_CARD, 0, 0);
		CardWave wave = new CardWave(card.getWaveList(), 0);
		card.getWaveList().add(wave);
		wave.add(new CardSample(wave, 0));
		// The 96 kHz WAV with a forward loop goes into card sample 0 of a new card wave.
		SamplePaster.importAudioFile(wav("KICK.wav", 96000, 1, 0), wave.getSample(0), new UndoGroup("Import"));
		CardSample sample = wave.getSample(0);
		assertEquals(NoteNames.noteName(64), CardWave.getKeyName(sample, 0), "the unity note is the original key");
		assertEquals("KICK", sample.getName(), "named after the file");

		// Opening and closing the editor yields its result, a sample separate from the one edited.
		SampleEditorDialog editor = new SampleEditorDialog(null, sample);
		editor.onClose();
		CardSample edited = editor.getResult();
		assertEquals(64, edited.getPitch(), "the editor keeps the original key");
		edited.setLevel(-100);
		// CardEdit.redo applies the edited copy onto the card's sample, as doing the edit would.
		new CardEdit(edited, sample).redo();
		editor = new SampleEditorDialog(null, sample);
		editor.onClose();
		assertEquals(-100, editor.getResult().getLevel(), "fine tuning is the level");

		card.writeFile();
		// Saved with byte pairs swapped: the block count's bytes are 11 and 10, the trailer's 30 and 239 stand reversed
		byte[] image = Files.readAllBytes(f.toPath());
		// The card image is made of 512-byte blocks, so the trailer's two bytes are the last two
		// of the last block.
		int blocks = (image[11] & 0xFF) << 8 | image[10] & 0xFF;
		assertEquals(239 << 8 | 30, (image[blocks * 512 - 2] & 0xFF) << 8 | image[blocks * 512 - 1] & 0xFF, "the block count ends at the trailer");
		// The written image is recognised as a supported file before it is reopened.
		assertTrue(SyxFile.isSupported(f));
		SynthDataFile back = new SynthDataFile(f, FileType.SY_WAVE_CARD, 0, 0);
		assertTrue(back.importFile(new Canvas(), true));
		CardSample read = back.getWaveList().getCard(0).getSample(0);
		assertEquals("KICK", read.getName().trim());
		assertEquals(64, read.getPitch());
		assertEquals(-100, read.getLevel());
	}

	@Test
	void aBackwardLoopStaysBackwardInACardSample() throws Exception
	{
		CardWave wave = new CardWave(null, 0);
		wave.add(new CardSample(wave, 0));
		SamplePaster.importAudioFile(wav("BACK.wav", 48000, 1, 2), wave.getSample(0), new UndoGroup("Import"));
		// A smpl loop of type 2 comes into the card sample as loop flags 6, with the loop points
		// unchanged.
		assertEquals(6, wave.getSample(0).getLoopFlags(), "Reverse Loop - Normal");
		assertEquals(100, wave.getSample(0).getLoopStart());
		assertEquals(800, wave.getSample(0).getLoopEnd());
	}

	@Test
	void cardSamplesAreListedUnderTheirWave()
	{
		SynthDataFile card = new SynthDataFile(null, FileType.SY_WAVE_CARD, 0, 0);
		CardWave wave = new CardWave(card.getWaveList(), 0);
		card.getWaveList().add(wave);
		wave.add(new CardSample(wave, 0));
		ProjectTree tree = new ProjectTree(card, new UndoableEditSupport(), null, null);

		// The card wave has children in the tree model, and its first child is the card sample.
		assertFalse(tree.getModel().isLeaf(wave));
		assertSame(wave.getSample(0), tree.getModel().getChild(wave, 0));
	}

	@Test
	void sameNamedNodesAreRowsOfTheirOwn()
	{
		ProjectTree tree = new ProjectTree(file, new UndoableEditSupport(), null, null);
		SynthObject samples = file.getSampleList();
		TreePath list = new TreePath(new Object[] { file, samples });
		TreePath first = list.pathByAddingChild(samples.get(0));
		TreePath second = list.pathByAddingChild(samples.get(1));
		// Both samples still have the same default name.
		assertEquals(samples.get(0).getName(), samples.get(1).getName());
		tree.expandPath(list);
		// Equal names still give two separate rows, and selecting the second row selects the
		// second sample.
		assertNotEquals(tree.getRowForPath(first), tree.getRowForPath(second));
		tree.setSelectionRow(tree.getRowForPath(second));
		assertSame(samples.get(1), tree.getSelectionPath().getLastPathComponent());

		SynthObject voices = file.getVoices();
		voices.get(0).setName("INIT VOICE");
		voices.get(1).setName("INIT VOICE");
		TreePath voiceList = new TreePath(new Object[] { file, voices });
		tree.expandPath(voiceList);
		tree.expandPath(voiceList.pathByAddingChild(voices.get(0)));
		// Expanding voice 0 leaves voice 1 closed although both are named INIT VOICE.
		assertFalse(tree.isExpanded(voiceList.pathByAddingChild(voices.get(1))), "expanding one voice opens only its children");
	}
	@Test
	void wavFilesDroppedOnTheSampleTableGoToTheRowDroppedOn() throws Exception
	{
		List<File> files = List.of(wav("A.wav", 22050, 1, null), wav("B.wav", 22050, 1, null));
		// Offers only a file list, the way files dragged from outside the program arrive.
		Transferable drop = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor)
			{
				return files;
			}
		};
		SyDocument window = new SyDocument(file, null, new UndoableEditSupport(), null, null, null, false, false, false, false);
		ObjectTable table = new ObjectTable(file, new UndoableEditSupport(), window, window);
		table.getSynthModel().setTableType(SynthTableType.SAMPLE_TABLE);
		// The sample table accepts a file list.
		assertTrue(table.getTransferHandler().canImport(new TransferSupport(table, drop)));

		// dragged from outside the program over row 5, then dropped there
		DropTarget target = table.getDropTarget();
		Point row5 = table.getCellRect(5, 0, false).getLocation();
		// The drag-over sets the drop location to row 5 first; both events override
		// getCurrentDataFlavors, and the drop also getTransferable, because no real drag stands
		// behind them.
		target.dragOver(new DropTargetDragEvent(target.getDropTargetContext(), row5, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
		{
			public DataFlavor[] getCurrentDataFlavors()
			{
				return drop.getTransferDataFlavors();
			}
		});
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), row5, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
		{
			public DataFlavor[] getCurrentDataFlavors()
			{
				return drop.getTransferDataFlavors();
			}

			public Transferable getTransferable()
			{
				return drop;
			}
		});
		// The import may finish after drop returns, so the test waits up to 100 polls of 20 ms for
		// slot 6 to fill.
		for (int i = 0; i < 100 && file.getSampleList().getSample(6).isEmpty(); i++)
			Thread.sleep(20);

		// A lands on row 5 and B on the next row, and slot 0 stays empty.
		assertEquals("A", file.getSampleList().getSample(5).getName());
		assertEquals("B", file.getSampleList().getSample(6).getName());
		assertTrue(file.getSampleList().getSample(0).isEmpty());
	}
}
