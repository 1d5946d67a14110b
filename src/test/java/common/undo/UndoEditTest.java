/*
 * Drives each undoable edit through redo, undo and sometimes redo again on a fresh
 * FileType.SY99_TNN file, checking the data after every step. Most tests call an edit's methods
 * directly. An UndoGroup gathers several applied edits so they undo as one, last to first. The
 * paste and late-edit tests route edits through an UndoableEditSupport into an UndoManager; the
 * paste tests also wait for a background paste to post its edit. In the tests below each edit is
 * applied before it is added to a group, so the group holds work already done.
 */
package common.undo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.Transferable;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.edit.ExportToSynthMemory;
import app.edit.VoiceRemapEdit;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceBase;
import common.DragFeedback;
import common.FileType;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.midi.PlaybackMode;
import edit.WaveRangeEdit;
import mitaVik.SynthDataFile;
import mitaVik.editor.ObjectTable;
import mitaVik.editor.SyDocument;
import mitaVik.paste.VoiceTransfer;
import sample.Sample;
import standin.SyStandIn;
import sysex.SampleTransfer;
import synth.wave.IntWave;
import synth.wave.WaveCollection;

/**
 * Undo and redo of the edits on a file's data: undo restores what the edit changed, redo
 * applies it again.
 */
class UndoEditTest {

    private SynthDataFile file;

    /**
     * Runs before every test, so each test edits its own new file, built with a null file and
     * carrying nothing over from another test.
     */
    @BeforeEach
    void newFile() {
        file = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
    }

    @Test
    void cardEditCopiesAWaveAndUndoPutsTheOldOneBack() {
        IntWave wave = file.getWaves().getWave(3);
        wave.setName("PIANO");
        IntWave edited = (IntWave) wave.clone();
        edited.setName("BASS");
        edited.setBank(5);
        edited.setProgram(9);

        // The edit gets a modified clone and the live wave. Redo copies name, bank and program
        // into the live wave rather than replacing it, so index 3 still holds the same instance.
        CardEdit edit = new CardEdit(edited, wave);
        edit.redo();
        assertEquals("BASS", wave.getName());
        assertEquals(5, wave.getBank());
        assertEquals(9, wave.getProgram());
        assertSame(wave, file.getWaves().getWave(3));

        edit.undo();
        assertEquals("PIANO", wave.getName());
        // A new wave starts with bank and program 0, so these zeros show that undo brought back
        // the old values and did not leave the clone's 5 and 9.
        assertEquals(0, wave.getBank());
        assertEquals(0, wave.getProgram());

        edit.redo();
        assertEquals("BASS", wave.getName());
    }

    @Test
    void sortEditSortsByNameAndUndoRestoresTheOrder() {
        WaveCollection waves = file.getWaves();
        // Only the first four waves get these names and the rest keep the file's own names, so the
        // checks below test order pairwise rather than fixed positions.
        String[] names = { "DRUM", "ARP", "CELLO", "BASS" };
        IntWave[] before = new IntWave[names.length];
        for (int i = 0; i < names.length; i++) {
            before[i] = waves.getWave(i);
            before[i].setName(names[i]);
        }
        int count = waves.size();

        SortEdit sort = new SortEdit(waves, 0);
        sort.redo();
        assertEquals(count, waves.size());
        // Sorted means each name compares less than or equal to the next, so equal names may sit
        // side by side.
        for (int i = 1; i < waves.size(); i++)
            assertTrue(waves.getWave(i - 1).getName().compareTo(waves.getWave(i).getName()) <= 0);
        for (int i = 0; i < waves.size(); i++) {
            assertSame(sort.getNewOrder()[i], waves.getWave(i));
            // Sorting also renumbers: each wave's own index must equal its new slot, and
            // getNewOrder must list the waves in that same order.
            assertEquals(i, waves.getWave(i).getIndex());
        }

        sort.undo();
        for (int i = 0; i < names.length; i++) {
            // Undo must put back the very same objects and renumber them, not only restore names.
            assertSame(before[i], waves.getWave(i));
            assertEquals(i, before[i].getIndex());
        }
    }

    @Test
    void voiceRemapEditSwapsTheMicrotuningSelectAndUndoRestoresIt() {
        Voice first = (Voice) file.getVoices().getVoice(0);
        Voice second = (Voice) file.getVoices().getVoice(1);
        first.setAlgorithm(0);
        second.setAlgorithm(1);

        // The mapping {1, 0} swaps the two voices' values: after redo the first voice has
        // algorithm 1 and the second has 0.
        VoiceRemapEdit remap = new VoiceRemapEdit(file.getVoices(), new int[] { 1, 0 }, "remap");
        // The changed flag is cleared before redo and again before undo, so each isModified check
        // sees only the notice from that one step.
        file.clearChanged();
        remap.redo();
        assertEquals(1, first.getAlgorithm());
        assertEquals(0, second.getAlgorithm());
        assertTrue(file.isModified(), "the file and its views are told of the redo");

        file.clearChanged();
        remap.undo();
        assertEquals(0, first.getAlgorithm());
        assertEquals(1, second.getAlgorithm());
        assertTrue(file.isModified(), "and of the undo");
    }

    @Test
    void undoGroupUndoesItsEditsInReverseOrder() {
        IntWave wave = file.getWaves().getWave(0);
        wave.setName("ORIGINAL");
        UndoGroup group = new UndoGroup("rename twice");
        SetNameCommand first = new SetNameCommand(wave, "FIRST");
        first.redo();
        group.addEdit(first);
        SetNameCommand second = new SetNameCommand(wave, "SECOND");
        second.redo();
        group.addEdit(second);
        // A different kind of edit in the same group: it leaves the wave's bank at 3 after redo
        // and at 0 after undo.
        WaveRangeEdit range = new WaveRangeEdit(wave, 2, 3);
        range.redo();
        group.addEdit(range);
        group.end();

        // Undo runs the three edits last to first: the range edit, then the rename to SECOND, then
        // the rename to FIRST, ending on ORIGINAL with bank 0.
        group.undo();
        assertEquals("ORIGINAL", wave.getName());
        assertEquals(0, wave.getBank());

        group.redo();
        assertEquals("SECOND", wave.getName());
        assertEquals(3, wave.getBank());
    }

    @Test
    void changingAVoiceTypeReplacesTheVoiceAndUndoPutsTheOldVoiceBack() {
        VoiceBase old = file.getVoices().getVoice(5);
        SampleEvent selection = new SampleEvent("Voice");
        selection.add(old);
        UndoGroup group = new UndoGroup("drum voice");

        // addVoiceElements records the replacement of voice 5 in the group. The new object must be
        // a DrumCommon that keeps index 5, and undo must restore the old object itself.
        VoiceTransfer.addVoiceElements(selection, 10, false, group);
        group.end();
        assertTrue(file.getVoices().getVoice(5) instanceof DrumCommon);
        assertEquals(5, file.getVoices().getVoice(5).getIndex());

        group.undo();
        assertSame(old, file.getVoices().getVoice(5));
    }

    @Test
    void editsAddedAfterAnActionsGroupHasEndedAreStillUndoable() {
        UndoManager manager = new UndoManager();
        UndoableEditSupport support = new UndoableEditSupport();
        support.addUndoableEditListener(manager);
        IntWave wave = file.getWaves().getWave(1);
        wave.setName("BEFORE");

        // The group is given the support that feeds the manager, and the late edit is added only
        // after end(). The canUndo and undo checks show that the late edit still reaches the
        // manager.
        UndoGroup group = new UndoGroup("import Sample", support);
        group.end();
        SetNameCommand late = new SetNameCommand(wave, "AFTER");
        late.redo();
        group.addEdit(late);

        assertTrue(manager.canUndo());
        manager.undo();
        assertEquals("BEFORE", wave.getName());
    }

    @Test
    void exportToSynthMemoryUndoPutsBackTheMirrorsOldVoice() {
        // Static, program-wide settings: both primary ports are set to SyStandIn.PORT_NAME and
        // device type to 0, then SampleTransfer reloads its timeouts, all before the export runs
        // with PlaybackMode.PRIMARY.
        SynthSettings.inputPortPrimary = SyStandIn.PORT_NAME;
        SynthSettings.outputPortPrimary = SyStandIn.PORT_NAME;
        SynthSettings.deviceTypePrimary = 0;
        SampleTransfer.loadTimeouts();
        SynthDataFile mirror = new SynthDataFile(null, FileType.SY99_SYNTHESIZER, 64, 99);
        mirror.getVoices().getVoice(2).setName("MIRROR");
        VoiceBase exported = file.getVoices().getVoice(2);
        exported.setName("EXPORTED");

        // Redo writes the exported voice into the mirror's slot 2, and undo brings back the
        // mirror's old name. trim() keeps trailing spaces in the stored names out of the
        // comparison.
        ExportToSynthMemory export = new ExportToSynthMemory(null, mirror, PlaybackMode.PRIMARY,
            new SynthObject[] { exported });
        export.redo();
        assertEquals("EXPORTED", mirror.getVoices().getVoice(2).getName().trim());

        export.undo();
        assertEquals("MIRROR", mirror.getVoices().getVoice(2).getName().trim());
    }

    /**
     * Pastes t at a row of target's table, as Edit > Paste does after a copy in another window, and
     * waits for the background paste to end.
     */
    private static void pasteInTable(SynthDataFile target, SynthDataFile source, Transferable t, int row,
            UndoManager manager) throws Exception {
        // The support feeds the caller's manager, so manager.canUndo turning true is the sign that
        // the paste has posted its edit.
        UndoableEditSupport support = new UndoableEditSupport();
        support.addUndoableEditListener(manager);
        SyDocument window = new SyDocument(target, null, support, null, null, null, false, false, false, false);
        ObjectTable table = new ObjectTable(target, support, window, window);
        table.setRowSelectionInterval(row, row);
        DragFeedback.startDrag(t, source);
        table.getTransferHandler().importData(new TransferHandler.TransferSupport(table, t));
        // Polls for up to 200 × 20 ms = 4 s for the edit to arrive, then sleeps 300 ms more. The
        // empty invokeAndWait task returns only after the events queued ahead of it on the event
        // thread have run.
        for (int i = 0; i < 200 && !manager.canUndo(); i++)
            Thread.sleep(20);
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void tablePasteAddsNoSystemSettingsAndPastesAndUndoesInAFileWithoutThem() throws Exception {
        SynthDataFile other = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
        other.getVoices().getVoice(0).setName("PASTED");
        // The node count before the paste; an equal count afterwards shows that the paste added no
        // node to the file.
        int nodes = file.size();
        UndoManager manager = new UndoManager();
        pasteInTable(file, other, other.getVoices().getVoice(0), 3, manager);
        assertEquals("PASTED", file.getVoices().getVoice(3).getName().trim());
        assertEquals(nodes, file.size());

        SynthDataFile samples = new SynthDataFile(null, FileType.SY99_WNN, 64, 99);
        SynthDataFile source = new SynthDataFile(null, FileType.SY99_WNN, 64, 99);
        Sample sample = source.getSampleList().getSample(0);
        sample.setName("PASTED");
        // This name is read untrimmed, because undo must bring it back exactly.
        String before = samples.getSampleList().getSample(2).getName();
        manager = new UndoManager();
        pasteInTable(samples, source, sample, 2, manager);
        assertEquals("PASTED", samples.getSampleList().getSample(2).getName().trim());
        // The sample file holds one top-level node, and after undo that node must still be the
        // sample list itself.
        assertEquals(1, samples.size());

        manager.undo();
        assertEquals(before, samples.getSampleList().getSample(2).getName());
        assertSame(samples.getSampleList(), samples.get(0));
    }

    @Test
    void aDrumVoicePastedIntoAnotherFileIsUndoable() throws Exception {
        SynthDataFile other = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
        // A DrumCommon placed at slot 5 of a second file, so the pasted object comes from a file
        // other than the target.
        DrumCommon drum = new DrumCommon(other.getVoices(), 5, true);
        other.getVoices().setChild(drum, 5);
        UndoManager manager = new UndoManager();
        pasteInTable(file, other, drum, 3, manager);
        assertTrue(file.getVoices().getVoice(3) instanceof DrumCommon);

        manager.undo();
        // After undo an ordinary Voice must stand again at slot 3, where the pasted DrumCommon
        // was.
        assertTrue(file.getVoices().getVoice(3) instanceof Voice);
    }
}
