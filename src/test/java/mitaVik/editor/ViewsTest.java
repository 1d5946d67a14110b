/*
 * Checks the document views that sit on a SynthDataFile: selection objects that act as their own
 * clipboard data, tree and table nodes, table actions that post one undoable edit each, header
 * sorting, the song-table model, and DragFeedback's cross-file drag state. Every test starts from
 * the fresh file that newFile builds, with its first three voices named V0, V1 and V2. Tables and
 * trees post their edits to undoSupport, which hands them to the UndoManager, so undo.canUndo and
 * undo.undo show how many edits an action made and what they restore.
 */
package mitaVik.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

import javax.swing.TransferHandler;

import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import common.DragFeedback;
import common.FileType;
import app.voice.Voice;
import common.synth.SynthObject;
import common.synth.SynthTableType;
import app.sequencer.Song;
import mitaVik.SynthDataFile;
import synth.multi.MultiPart;
import synth.multi.MultiPatch;
import mitaVik.selection.MultiPartSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;

/**
 * Document views: selections as transfer data, and a table action's undoable edit.
 */
class ViewsTest {

    private SynthDataFile file;
    /**
     * Edits from tables and trees are posted here; the listener added in newFile forwards each one
     * to undo.
     */
    private UndoableEditSupport undoSupport;
    private UndoManager undo;

    @BeforeEach
    void newFile() {
        // An SY99 bank with no file on disk behind it (null), rebuilt before each test so no test
        // sees another's changes.
        file = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
        undoSupport = new UndoableEditSupport();
        undo = new UndoManager();
        undoSupport.addUndoableEditListener(undo);
        // Distinct names let the assertions follow where each of the first three voices moved;
        // every other voice keeps its default name.
        for (int i = 0; i < 3; i++)
            file.getVoices().get(i).setName("V" + i);
    }

    /**
     * Names of voices 0 to 2 in order, so one assertion compares the whole head of the list after
     * an undo.
     */
    private String[] firstVoiceNames() {
        return new String[] { file.getVoices().get(0).getName(), file.getVoices().get(1).getName(),
                file.getVoices().get(2).getName() };
    }

    @Test
    void selectionTravelsAsItsOwnTransferData() throws Exception {
        // Rows 0 and 2, which are not adjacent, so the selection has to keep the gap.
        VoiceSelection selection = new VoiceSelection(file, new int[] { 0, 2 });
        Transferable t = selection;

        assertTrue(t.isDataFlavorSupported(VoiceSelection.flavor));
        VoiceSelection back = (VoiceSelection) t.getTransferData(VoiceSelection.flavor);
        // getTransferData hands back the selection object itself, so the receiver shares the very
        // items of the source file.
        assertSame(selection, back);
        assertArrayEquals(new SynthObject[] { file.getVoices().get(0), file.getVoices().get(2) }, back.getItems());
        assertSame(file, back.getSynthFile());
        // First and last index are the lowest and highest selected rows, 0 and 2 here, not a count
        // of rows.
        assertEquals(0, back.getFirstIndex());
        assertEquals(2, back.getLastIndex());
    }

    @Test
    void waveSelectionHoldsTheFilesWaves() {
        WaveSelection selection = new WaveSelection(file, new int[] { 1 });

        assertSame(file.getWaves().get(1), selection.getItem());
    }

    @Test
    void treeSelectionBelongsToTheFileOfItsNodes() {
        // The path runs from the file as root through the voice list down to voice 1; the test
        // expects the selection's parent to be the voice list and its file to be the path's root.
        TreePath path = new TreePath(new Object[] { file, file.getVoices(), file.getVoices().get(1) });
        VoiceSelection selection = new VoiceSelection(new TreePath[] { path });

        assertSame(file.getVoices(), selection.getParent());
        assertSame(file, selection.getSynthFile());
    }

    @Test
    void deletingRowsIsOneUndoableEdit() {
        ObjectTable table = new ObjectTable(file, undoSupport, null, null);
        table.setRowSelectionInterval(1, 1);

        // With row 1 selected the action leaves V2 at index 1: the selected voice is taken out and
        // the voices after it move up one place.
        new InsertTableItemAction(table).actionPerformed(null);

        assertEquals("V2", file.getVoices().get(1).getName());
        assertTrue(undo.canUndo());
        // One undo restores all three names and leaves nothing more to undo, which shows the
        // action posted exactly one edit.
        undo.undo();
        assertArrayEquals(new String[] { "V0", "V1", "V2" }, firstVoiceNames());
        assertFalse(undo.canUndo());
    }

    @Test
    void insertingARowIsOneUndoableEdit() {
        ObjectTable table = new ObjectTable(file, undoSupport, null, null);
        table.setRowSelectionInterval(1, 1);

        // Here the voices move down instead: V1 goes from index 1 to index 2, leaving room at the
        // selected row.
        new RefreshTableAction(table).actionPerformed(null);

        assertEquals("V1", file.getVoices().get(2).getName());
        undo.undo();
        assertArrayEquals(new String[] { "V0", "V1", "V2" }, firstVoiceNames());
    }

    @Test
    void deletedAndInitialisedVoicesBecomeInitVoicesAndUndoBringsThemBack() {
        ObjectTable table = new ObjectTable(file, undoSupport, null, null);
        table.setRowSelectionInterval(1, 1);
        new InsertTableItemAction(table).actionPerformed(null);
        // Taking voice 1 out of 64 leaves an INIT VOICE in the last slot, index 63, so the list
        // keeps its length.
        assertEquals("INIT VOICE", file.getVoices().get(63).getName());

        ((Voice) file.getVoices().get(0)).setAlgorithm(5);
        table.setRowSelectionInterval(0, 0);
        // On the voice table this action replaces the selected voice with an INIT VOICE.
        new SendCommandAction(table).actionPerformed(null);
        assertEquals("INIT VOICE", file.getVoices().get(0).getName());
        undo.undo();
        assertEquals("V0", file.getVoices().get(0).getName());
        assertEquals(5, ((Voice) file.getVoices().get(0)).getAlgorithm());
    }

    @Test
    void sortByNameKeepsEachMultiPartOnItsVoice() {
        MultiPart part = file.getMultis().getMulti(0).getVoice(0);
        // Points part 0 of multi 0 at voice index 2, the voice named V2.
        part.setVoiceMemory(0, 2);
        ObjectTable table = new ObjectTable(file, undoSupport, null, null);

        // A synthetic click on the header one pixel past column 0's width, so it lands in column
        // 1, at y 5 with a click count of 1.
        table.sortOnHeaderClick(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
                table.getColumnModel().getColumn(0).getWidth() + 1, 5, 1, false));

        // Ascending by name, the 61 voices named INIT VOICE come before V0, V1 and V2, which end
        // at 61, 62 and 63.
        assertEquals("V2", file.getVoices().get(63).getName());
        // The part follows its voice from index 2 to index 63, so the sort rewrites part
        // references as well as moving voices.
        assertEquals(63, part.getVoiceMemoryIndex());
    }

    @Test
    void renamingASongInTheTableKeepsTheName() {
        SynthTableModel model = new SynthTableModel(file, undoSupport);
        // The sequence table type makes the rows the sequencer's song slots; the assertion shows
        // column 1 is the name column.
        model.setTableType(SynthTableType.SEQUENCE_TABLE);

        model.setValueAt("MY SONG", 0, 1);

        assertEquals("MY SONG", file.getSequencer().getSlot(0).getName());
    }

    /** The tree path from the file down to the node. */
    private static TreePath pathOf(SynthObject node) {
        // Recurses up through getParent until a node with no parent (the file), then appends
        // children on the way back, giving file, then each ancestor, then the node.
        return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
    }

    @Test
    void severalTreeNodesOfOneKindAreCopiedAsTheirSelection() {
        ProjectTree tree = new ProjectTree(file, undoSupport, null, null);
        MultiPatch multi = file.getMultis().getMulti(0);
        multi.getVoice(1).setVoiceMemory(0, 1);
        tree.setSelectionPaths(new TreePath[] { pathOf(multi.getVoice(0)), pathOf(multi.getVoice(1)) });
        Clipboard clipboard = new Clipboard("test");

        // Both selected nodes are multi parts, so the tree's handler exports them together as a
        // single MultiPartSelection.
        tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);

        assertTrue(clipboard.getContents(null).isDataFlavorSupported(MultiPartSelection.flavor));
    }

    @Test
    void dataDraggedFromAnotherFileIsPastedAsACopy() {
        SynthDataFile other = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
        DragFeedback.startDrag(other.getVoices().get(0), other);
        // A drag from another file is now in progress.
        DragFeedback.startDragging();

        // Announcing the drag over a node of a different file ends the dragging state, so a drop
        // there counts as a copy rather than a move.
        DragFeedback.startDragFor(file.getVoices().get(0), file);
        assertFalse(DragFeedback.isDragging());

        // A drag whose source and target are in the same file stays in the dragging state.
        DragFeedback.startDrag(file.getVoices().get(1), file);
        DragFeedback.startDragging();
        DragFeedback.startDragFor(file.getVoices().get(0), file);
        assertTrue(DragFeedback.isDragging());
        // DragFeedback holds static state, so the drag is stopped to keep it from leaking into
        // other tests.
        DragFeedback.stopDragging();
    }

    @Test
    void aMultisPartsAndASongsTracksAreReachableInTheTree() {
        ProjectTree tree = new ProjectTree(file, undoSupport, null, null);
        MultiPatch multi = file.getMultis().getMulti(0);
        Song song = file.getSequencer().getSlot(0);

        // makeVisible expands every ancestor; a row greater than 0 afterwards shows the tree model
        // reaches a multi's parts and a song's tracks.
        tree.makeVisible(pathOf(multi.getVoice(3)));
        tree.makeVisible(pathOf(song.getChannels().getChild(2)));

        assertTrue(tree.getRowForPath(pathOf(multi.getVoice(3))) > 0);
        assertTrue(tree.getRowForPath(pathOf(song.getChannels().getChild(2))) > 0);
    }

    @Test
    void initialisingAMultiResetsItsParts() {
        MultiPatch multi = file.getMultis().getMulti(1);
        multi.getVoice(0).setVoiceMemory(0, 3);
        multi.getVoice(0).enable();
        ObjectTable table = new ObjectTable(file, undoSupport, null, null);
        ((SynthTableModel) table.getSynthModel()).setTableType(SynthTableType.MULTI_TABLE);
        table.setRowSelectionInterval(1, 1);

        // Initialising the multi renames it, points its parts back at voice index 0 and disables
        // them.
        new SendCommandAction(table).actionPerformed(null);

        // The name is compared trimmed because it is stored padded.
        assertEquals("INIT MULTI VOICE", multi.getName().trim());
        assertEquals(0, multi.getVoice(0).getVoiceMemoryIndex());
        assertFalse(multi.getVoice(0).isEnabled());
        undo.undo();
        // The undo brings the part's voice index 3 back, so the reset parts are part of the same
        // edit.
        assertEquals(3, multi.getVoice(0).getVoiceMemoryIndex());
    }
}
