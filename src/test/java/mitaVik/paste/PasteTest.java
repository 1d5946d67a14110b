/*
 * Drives the paste handlers directly, as the drop and paste actions call them, from the source
 * file from onto the target file file, both fresh SY99 banks before each test. copy records a node
 * of the source with DragFeedback without starting a drag, so the handler treats it as a copy,
 * while startDrag plus startDragging within one file makes it a move. Each handler posts to
 * undoSupport, whose UndoManager shows how many edits landed and lets the tests check that undo
 * puts the target back. The tests cover data landing on the target, references that follow (voices
 * of multi parts, pans, user waves), and pastes of mismatched kinds being refused with no edit.
 */
package mitaVik.paste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.sequencer.Song;
import app.sequencer.TimeSignature;
import app.sequencer.Track;
import app.sequencer.TrackCollection;
import app.synth.card.CardWave;
import app.voice.DrumCommon;
import app.voice.DrumElement;
import app.voice.SyOperator;
import app.voice.Voice;
import app.voice.VoiceElement;
import effects.ChorusEffect;
import effects.Effects;
import effects.EffectsUnit;
import common.DragFeedback;
import common.FileType;
import common.synth.SynthObject;
import mitaVik.SynthDataFile;
import mitaVik.selection.CardWaveSelection;
import mitaVik.selection.EffectUnitSelection;
import synth.multi.MultiPart;
import synth.multi.MultiPatch;

/**
 * Paste and drag in the tree and tables, as the drop and paste actions call the handlers: the data
 * lands on the target, the references follow, and one undo puts the target back.
 */
class PasteTest
{
	private SynthDataFile from;
	private SynthDataFile file;
	private UndoManager undo;
	private UndoableEditSupport undoSupport;

	@BeforeEach
	void files()
	{
		from = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
		file = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
		undo = new UndoManager();
		undoSupport = new UndoableEditSupport();
		undoSupport.addUndoableEditListener(undo);
	}

	@AfterEach
	void endDrag()
	{
		// DragFeedback keeps static state, so each test ends any drag it started.
		DragFeedback.stopDragging();
	}

	/** Edit > Copy of a node of the source file. */
	private void copy(SynthObject item)
	{
		// Records the node and its file as the drag source without startDragging, so the paste
		// sees a copy.
		DragFeedback.startDrag(item, from);
	}

	private static SyOperator operator(SynthDataFile f, int voice)
	{
		// The first child of element 0 of the voice, the first operator.
		return (SyOperator) ((Voice) f.getVoices().getVoice(voice)).getElements().getElement(0).getChild(0);
	}

	/** The first element of a drum voice put in slot 6. */
	private static DrumElement drumElement(SynthDataFile f)
	{
		// Voice index 5 is replaced by a new drum voice, and its first element is returned.
		DrumCommon drum = new DrumCommon(f.getVoices(), 5, true);
		f.getVoices().setChild(drum, 5);
		return drum.getVoice().getElement(0);
	}

	private static ByteArrayInputStream bytes(int n, int value)
	{
		// n bytes all set to value; readers fill a block with them so it differs from the default
		// data.
		byte[] b = new byte[n];
		Arrays.fill(b, (byte) value);
		return new ByteArrayInputStream(b);
	}

	@Test
	void treePasteOfEachKindCopiesItsDataAndUndoPutsItBack() throws Exception
	{
		SyOperator op = operator(from, 0);
		// A volume of 99 makes the source differ from the target's default operator, so equality
		// after the paste proves the data was copied.
		op.setVolume((byte) 99);
		copy(op);
		// Every copy-paste in this class passes 1 as the second argument, and the drag moves pass
		// 2.
		OperatorPasteHandler.pasteOperator(file, 1, op, operator(file, 1), undoSupport);
		assertEquals(op, operator(file, 1));

		DrumElement drum = drumElement(file);
		drum.setWaveSource(3);
		// Same file but without startDragging, so this is still a copy onto the next drum element.
		DragFeedback.startDrag(drum, file);
		DrumElement next = (DrumElement) drum.getParent().getChild(1);
		ParamPaster.pasteParams(file, 1, drum, next, undoSupport);
		assertEquals(3, next.getWaveSource());

		MultiPart part = from.getMultis().getMulti(0).getVoice(0);
		part.setVoiceMemory(1, 7);
		copy(part);
		PasteHandler.pasteWire(file, 1, part, file.getMultis().getMulti(0).getVoice(3), undoSupport);
		assertEquals(7, file.getMultis().getMulti(0).getVoice(3).getVoiceMemoryIndex());

		// Fills zone 0 with 14 bytes of 5 so it differs from the target's zone 1.
		from.getMasters().getPart(0).getZone(0).readFrom(bytes(14, 5));
		copy(from.getMasters().getPart(0).getZone(0));
		PasteOperations.pasteBlockC(file, 1, from.getMasters().getPart(0).getZone(0),
			file.getMasters().getPart(0).getZone(1), undoSupport);
		assertEquals(from.getMasters().getPart(0).getZone(0), file.getMasters().getPart(0).getZone(1));

		// 64 bytes of 70 make the source system settings differ from the target's.
		from.getSystemSettings().read(bytes(64, 70));
		copy(from.getSystemSettings());
		PatchPaste.pasteSingle(file, 1, from.getSystemSettings(), file.getSystemSettings(), undoSupport);
		assertEquals(from.getSystemSettings(), file.getSystemSettings());

		Voice voice = (Voice) from.getVoices().getVoice(2);
		voice.setName("TUNED");
		voice.setAlgorithm(5);
		copy(voice);
		VoiceTransfer.pasteTransferable(null, file, 1, voice, file.getVoices().getVoice(2), undoSupport);
		assertEquals(5, ((Voice) file.getVoices().getVoice(2)).getAlgorithm());

		// Undoes every edit in reverse order; afterwards the operator and system settings differ
		// from the source again.
		while (undo.canUndo())
			undo.undo();
		assertNotEquals(op, operator(file, 1));
		assertNotEquals(from.getSystemSettings(), file.getSystemSettings());
	}

	@Test
	void effectsAndCardWavesPaste() throws Exception
	{
		SynthDataFile sy77 = new SynthDataFile(null, FileType.SY77_TNN, 64, 99);
		from = new SynthDataFile(null, FileType.SY77_TNN, 64, 99);
		// 64 bytes of 2 in the TG77 part of multi 0, pasted onto multi 1 of a second SY77 file.
		from.getMultis().getMulti(0).getTg77Part().readFrom(bytes(64, 2));
		copy(from.getMultis().getMulti(0).getTg77Part());
		EnvelopePaster.pasteEnvelopeSegments(sy77, 1, from.getMultis().getMulti(0).getTg77Part(),
			sy77.getMultis().getMulti(1).getTg77Part(), undoSupport);
		assertEquals(from.getMultis().getMulti(0).getTg77Part(), sy77.getMultis().getMulti(1).getTg77Part());

		from = new SynthDataFile(null, FileType.SY_WAVE_CARD, 64, 99);
		SynthDataFile card = new SynthDataFile(null, FileType.SY_WAVE_CARD, 64, 99);
		// Each card file gets two waves, FROM0 and FROM1 in the source and CARD0 and CARD1 in the
		// target.
		for (SynthDataFile f : new SynthDataFile[] { from, card })
			for (int i = 0; i < 2; i++)
			{
				CardWave w = new CardWave(f.getWaveList(), i);
				w.setName((f == from ? "FROM" : "CARD") + i);
				f.getWaveList().add(w);
			}
		CardWaveSelection waves = new CardWaveSelection(from, new int[] { 0, 1 });
		copy(waves);
		// Two waves pasted at card wave 0 fill slots 0 and 1, so slot 1 becomes FROM1.
		TrackPaster.pasteTracks(null, card, 1, waves, card.getWaveList().getCard(0), undoSupport);
		assertEquals("FROM1", card.getWaveList().getCard(1).getName());
		// One undo brings CARD1 back, so the two-wave paste is a single edit.
		undo.undo();
		assertEquals("CARD1", card.getWaveList().getCard(1).getName());
	}

	@Test
	void wholeFilePastedOnAFileIsOneUndoableStep()
	{
		from.getVoices().getVoice(0).setName("ALPHA");
		copy(from);
		// The whole source file is pasted into the target; canUndo and one undo show it is one
		// edit.
		FilePasteHandler.pasteInto(file, 1, from, undoSupport);
		assertEquals("ALPHA", file.getVoices().getVoice(0).getName());

		assertTrue(undo.canUndo());
		undo.undo();
		// After undo voice 0 has the default name again.
		assertEquals("INIT VOICE", file.getVoices().getVoice(0).getName());
	}

	@Test
	void dragMoveWithinAFileEmptiesTheSource()
	{
		file.getVoices().getVoice(1).setName("MOVED");
		DragFeedback.startDrag(file.getVoices().getVoice(1), file);
		DragFeedback.startDragging();

		// Moving voice 1 onto voice 3 within the file while dragging; 2 is the value the drag
		// moves pass.
		VoiceTransfer.pasteTransferable(null, file, 2, file.getVoices().getVoice(1), file.getVoices().getVoice(3),
			undoSupport);

		assertEquals("MOVED", file.getVoices().getVoice(3).getName());
		// The move leaves an INIT VOICE in the source slot.
		assertEquals("INIT VOICE", file.getVoices().getVoice(1).getName());
		undo.undo();
		assertEquals("MOVED", file.getVoices().getVoice(1).getName());
		// One undo returns MOVED to slot 1 and takes it off slot 3.
		assertFalse("MOVED".equals(file.getVoices().getVoice(3).getName()));
	}

	@Test
	void voicesCopiedAlongWithAMultiOrPartAreTheOnesItsPartsPlay()
	{
		from.getVoices().getVoice(1).setName("VOICE2");
		from.getVoices().getVoice(3).setName("VOICE4");
		MultiPatch multi = from.getMultis().getMulti(0);
		multi.setName("MULTI");
		// Parts 0 and 1 play voice indexes 1 and 3, named VOICE2 and VOICE4.
		multi.getVoice(0).setVoiceMemory(0, 1);
		multi.getVoice(1).setVoiceMemory(0, 3);
		copy(multi);
		// The multi's voices come along into the target; they may land at other indexes, so the
		// checks look them up through each pasted part's index.
		PasteHandler.pasteCell(null, file, 1, multi, file.getMultis().getMulti(2), undoSupport);

		MultiPatch pasted = file.getMultis().getMulti(2);
		assertEquals("VOICE2", file.getVoices().getVoice(pasted.getVoice(0).getVoiceMemoryIndex()).getName());
		assertEquals("VOICE4", file.getVoices().getVoice(pasted.getVoice(1).getVoiceMemoryIndex()).getName());

		SynthDataFile other = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
		copy(multi.getVoice(1));
		// A single part pasted into a third file brings its voice, found again through the part's
		// new index.
		PasteHandler.pasteWire(other, 1, multi.getVoice(1), other.getMultis().getMulti(0).getVoice(5), undoSupport);
		assertEquals("VOICE4",
			other.getVoices().getVoice(other.getMultis().getMulti(0).getVoice(5).getVoiceMemoryIndex()).getName());
		assertEquals("INIT VOICE", other.getVoices().getVoice(1).getName(), "only the part's voice comes along");

		// Pasting the same part into another multi of that file still resolves to VOICE4.
		PasteHandler.pasteWire(other, 1, multi.getVoice(1), other.getMultis().getMulti(2).getVoice(5), undoSupport);
		assertEquals("VOICE4",
			other.getVoices().getVoice(other.getMultis().getMulti(2).getVoice(5).getVoiceMemoryIndex()).getName());
	}

	@Test
	void twoSy99EffectUnitsPasteTogether() throws Exception
	{
		Effects effects = (Effects) from.getMultis().getMulti(0).getChild(1);
		// 62 bytes of 4 fill the SY99 effects, child 1 of multi 0.
		effects.readData(bytes(62, 4), false);
		EffectUnitSelection units = new EffectUnitSelection();
		units.add(effects.getChild(0));
		units.add(effects.getChild(1));
		copy(units);
		SynthObject target = file.getMultis().getMulti(0).getChild(1);
		// Target is the first unit; the two copied units land on units 0 and 1.
		EnvelopePaster.pasteEffects(file, 1, units, target.getChild(0), undoSupport);

		assertEquals(effects.getChild(0), target.getChild(0));
		assertEquals(effects.getChild(1), target.getChild(1));
	}

	@Test
	void effectsOfOtherKindsThanTheirSlotsAreNotPasted()
	{
		from = new SynthDataFile(null, FileType.SY77_TNN, 64, 99);
		// The target comes from a third SY77 file; its effect 0 is a ChorusEffect.
		EffectsUnit unit = new SynthDataFile(null, FileType.SY77_TNN, 64, 99).getMultis().getMulti(0).getTg77Part();
		EffectUnitSelection effects = new EffectUnitSelection();
		effects.add(from.getMultis().getMulti(0).getTg77Part().getEffect(0));
		effects.add(from.getMultis().getMulti(0).getTg77Part().getEffect(2));
		copy(effects);
		EnvelopePaster.pasteEnvelopePoints((SynthDataFile) unit.getSynthFile(), 1, effects,
			(ChorusEffect) unit.getEffect(0), undoSupport);

		// Slot 1 still holds a ChorusEffect and nothing can be undone, so the paste changed
		// nothing and posted no edit.
		assertTrue(unit.getEffect(1) instanceof ChorusEffect);
		assertFalse(undo.canUndo());
	}

	@Test
	void dragMoveTakesAMultiPartAndAnElementsPanAlong()
	{
		// Part 0 of multi 0 plays voice 3 before the move.
		file.getMultis().getMulti(0).getVoice(0).setVoiceMemory(0, 3);
		DragFeedback.startDrag(file.getVoices().getVoice(3), file);
		DragFeedback.startDragging();
		VoiceTransfer.pasteTransferable(null, file, 2, file.getVoices().getVoice(3), file.getVoices().getVoice(20),
			undoSupport);
		// Voice 3 moved to index 20, and the part's voice index follows to 20.
		assertEquals(20, file.getMultis().getMulti(0).getVoice(0).getVoiceMemoryIndex());

		VoiceElement element = ((Voice) file.getVoices().getVoice(0)).getElements().getElement(0);
		// The element refers to pan data 20, which is then moved onto pan data 10.
		element.setPan(20);
		DragFeedback.startDrag(file.getPans().getPanData(20), file);
		DragFeedback.startDragging();
		PanningTransfer.paste(null, file, 2, file.getPans().getPanData(20), file.getPans().getPanData(10), undoSupport);
		// The element's pan follows the moved pan data from 20 to 10.
		assertEquals(10, element.getPan());
	}

	@Test
	void aDrumElementPastedIntoAnotherFileTakesItsUserWaveAlong()
	{
		from.getWaves().getWave(5).setName("MYWAVE");
		DrumElement element = drumElement(from);
		// The element refers to wave 5 of the file's waves, named MYWAVE, through wave source 3
		// and wave number 5.
		element.setWaveSource(3);
		element.setWaveNumber(5);
		copy(element);
		DrumElement target = drumElement(file);
		ParamPaster.pasteParams(file, 1, element, target, undoSupport);

		// The target may get another wave number in the new file, so the name is looked up through
		// that number.
		assertEquals("MYWAVE", file.getWaves().getWave(target.getWaveNumber()).getName());
	}

	@Test
	void aTimeSignaturePastedOntoATrackIsRefusedAndTheFileSavesAndReopens(@TempDir File dir) throws Exception
	{
		// A KNN song file in the temporary directory, so it can be written and read back.
		SynthDataFile knn = new SynthDataFile(new File(dir, "SONGS.K00"), FileType.SY77_KNN, 64, 99);
		Song song = knn.getSequencer().getSlot(0);
		song.setName("SONG1");
		Track track = song.getChannels().getTrack(1);
		TimeSignature signature = song.getParams().getTimeSignature(0);
		DragFeedback.startDrag(signature, knn);
		// A time signature dropped onto a track of the same file.
		SequencePaste.paste(knn, 1, signature, track, undoSupport);

		// The track is still child 1 and nothing can be undone: the paste was refused and made no
		// edit.
		assertSame(track, song.getChannels().getChild(1));
		assertFalse(undo.canUndo());
		knn.writeFile();
		SynthDataFile reopened = new SynthDataFile(knn.getFile(), FileType.SY77_KNN, 64, 99);
		assertTrue(reopened.importFile(new Canvas(), true));
		assertEquals("SONG1", reopened.getSequencer().getSlot(0).getName().trim());
	}

	@Test
	void aTrackOntoTracksIsRefusedAndOneOntoAnotherNumberReopensOnThatNumber(@TempDir File dir) throws Exception
	{
		SynthDataFile knn = new SynthDataFile(new File(dir, "SONGS.K00"), FileType.SY77_KNN, 64, 99);
		TrackCollection tracks = knn.getSequencer().getSlot(0).getChannels();
		Track track = tracks.getTrack(0);
		// Gives track 0 events so the later copy and the reopened file can be checked with
		// hasEvents.
		track.setEvents(new byte[] { (byte) 0xF0, 0, 0x10, (byte) 0xF2 });
		DragFeedback.startDrag(track, knn);
		// A track dropped onto the track collection is refused: the collection is still its
		// parent's child at its own index, and no edit was posted.
		SequencePaste.paste(knn, 1, track, tracks, undoSupport);
		assertSame(tracks, tracks.getParent().getChild(tracks.getIndex()));
		assertFalse(undo.canUndo());

		// Dropped onto track 4 instead, the track is copied there.
		SequencePaste.paste(knn, 1, track, tracks.getTrack(4), undoSupport);
		knn.writeFile();
		SynthDataFile reopened = new SynthDataFile(knn.getFile(), FileType.SY77_KNN, 64, 99);
		assertTrue(reopened.importFile(new Canvas(), true));
		TrackCollection read = reopened.getSequencer().getSlot(0).getChannels();
		// After writing and reopening, tracks 0 and 4 both have events, so the paste copied rather
		// than moved.
		assertTrue(read.getTrack(0).hasEvents() && read.getTrack(4).hasEvents());
	}
}
