package mitaVik.paste;

import common.DragFeedback;
import common.SynthWindow;

import app.database.WaveEntry;
import app.edit.MultiParamEdit;
import edit.WaveRangeEdit;
import app.voice.AwmElement;
import app.voice.DrumCommon;
import app.voice.DrumElement;
import app.voice.DrumElementCollection;
import app.voice.Voice;
import app.voice.VoiceCollection;
import common.undo.UndoGroup;
import common.synth.SynthCollection;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import sample.Sample;
import synth.wave.IntWave;
import synth.wave.WaveCollection;
import mitaVik.SynthDataFile;
import mitaVik.selection.DatabaseWaveSelection;
import mitaVik.selection.DrumElementSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Paste and drop handling for the waves and voices of a synth data file.
 */
public class PasteHandler3 extends PasteBase {


    /**
     * Only AwmElement sources can start a drag, and never in transmit mode 2. Every other kind of
     * element is refused.
     */
    public static boolean canDragSource(SynthObject elem, int transmitMode) {
        if (elem instanceof AwmElement) {
            if (transmitMode == 2) {
                return false;
            }
            return true;
        }
        return false;
    }



    /**
     * Pastes transferred data onto a wave of the given file.
     */
    public static void pasteTransferable(SynthWindow appFrame,
            SynthDataFile dest, int transmitMode, Transferable transfer,
            IntWave destWave, UndoableEditSupport undoSupport) {

        // This is registered before any flavor is tested. The branches below test flavors on
        // transfer but take their data from DragFeedback.getTransferable().
        DragFeedback.startDragFor(destWave, dest);

        // Without an active drag, mode 1 is forced. This must happen before the undo group is
        // named, and it means the mode 2 branches below cannot run for a keyboard paste.
        if (!DragFeedback.isDragging()) {
            // keyboard
            transmitMode = 1;
        }

        // All edits of this paste go into one group, so a single undo reverts the whole paste.
        final UndoGroup undoGroup = new UndoGroup(editName(transmitMode));

        // Flavors are tested in this order, and only the first supported one is pasted.
        if (transfer.isDataFlavorSupported(IntWave.flavor)) {
            IntWave data = (IntWave) DragFeedback.getTransferable();
            if (confirmPaste(appFrame, dest.getWaves(), data)) {
                SynthObject target = destWave;
                SynthObject parent = target.getParent();
                // This snapshot of the sibling order must be taken before recordPaste. In mode 2
                // it is compared with the list afterwards to remap voice wave references.
                SynthObject[] oldList = target.getParent().toArray();
                SynthDataFile sourceFile = (SynthDataFile) data.getOwner();

                paste(transmitMode, data, target, undoGroup);

                // If the target file is the drag source, only mode 2 produces a reference edit
                // here. Otherwise the wave's ranges are copied from the source file.
                if (DragFeedback.isDragSource(parent.getOwner())) {
                    if (transmitMode == 2) {
                        moveWave((SynthDataFile) parent.getOwner(),
                                undoGroup, oldList, target.getParent().toArray());
                    }
                } else {
                    // There is one flag per wave in the target list, and only the target's own
                    // slot is set.
                    boolean[] flags = createFlags(target.getParent().size(), false);
                    flags[target.getIndex()] = true;
                    SampleUtils.copyRange(undoGroup, sourceFile,
                            (SynthDataFile) target.getOwner(), data, flags);
                }
            }
        } else if (transfer.isDataFlavorSupported(WaveSelection.flavor)) {
            WaveSelection selection = (WaveSelection) DragFeedback.getTransferable();
            if (confirmPaste(appFrame, dest.getWaves(), selection)) {
                pasteWaveData(transmitMode, selection, destWave, undoGroup);
            }
        } else if (transfer.isDataFlavorSupported(WaveEntry.FLAVOR)) {
            WaveEntry entry = (WaveEntry) DragFeedback.getTransferable();
            if (confirmPaste(appFrame, dest.getWaves(), entry)) {
                app.database.VoiceTransfer.pasteIntWave(transmitMode, entry, destWave, undoGroup);
            }
        } else if (transfer.isDataFlavorSupported(DatabaseWaveSelection.flavor)) {
            DatabaseWaveSelection entries = (DatabaseWaveSelection) DragFeedback.getTransferable();
            if (confirmPaste(appFrame, dest.getWaves(), entries)) {
                app.database.VoiceTransfer.pasteSelection(transmitMode, entries, destWave, undoGroup);
            }
        } else if (transfer.isDataFlavorSupported(SampleSelection.flavor)) {
            SynthObject range = (SampleSelection) DragFeedback.getTransferable();
            // A range passes its first and last index. A single sample below passes its index
            // twice.
            addMoveEdit(undoGroup, destWave, range.getFirstIndex(), range.getLastIndex());
        } else if (transfer.isDataFlavorSupported(Sample.SAMPLE_FLAVOR)) {
            SynthObject sample = (Sample) DragFeedback.getTransferable();
            addMoveEdit(undoGroup, destWave, sample.getIndex(), sample.getIndex());
        }

        
        // The group is closed before posting, so no later edit can join it.
        undoGroup.end();
        
        // A group with no significant edit is not posted, so a refused paste or an unmatched
        // flavor leaves no undo entry.
        if (undoGroup.isSignificant()) {
            undoSupport.postEdit(undoGroup);
        }
    }

    
    /**
     * Pastes a transferred wave collection onto the waves of the given file.
     */
    public static void pasteSelection(SynthDataFile dest, int transmitMode,
            Transferable transfer, WaveCollection destSel,
            UndoableEditSupport undoSupport) {

        DragFeedback.startDragFor(destSel, dest);

        if (!DragFeedback.isDragging()) {
            // keyboard
            transmitMode = 1;
        }

        final UndoGroup undoGroup = new UndoGroup(editName(transmitMode));

        // Only the WaveCollection flavor is handled. Any other flavor posts nothing.
        if (transfer.isDataFlavorSupported(WaveCollection.flavor)) {
            WaveCollection data = (WaveCollection) DragFeedback
                    .getTransferable();
            pasteMovedSelection(transmitMode, data, dest.getWaves(), undoGroup);
        }

        undoGroup.end();

        if (undoGroup.isSignificant()) {
            undoSupport.postEdit(undoGroup);
        }
    }

    /**
     * A locked destination refuses everything. A whole file is accepted only if it supports both
     * voices and waves.
     */
    public static boolean canDropOnTrack(SynthDataFile dest, SynthObject elem) {

        if (DragFeedback.isDragSource(dest)) {
            return false;
        }
        if (elem instanceof SynthDataFile) {
            if (((SynthDataFile) elem).hasVoices()
                    && ((SynthDataFile) elem).hasWaves()) {
                return true;
            }
            return false;
        }
        if (elem instanceof WaveCollection) {
            return true;
        }
        return false;
    }
    

    public static boolean canDropAtPosition(SynthDataFile dest,
            SynthObject elem, int transmitMode) {

        if (elem instanceof IntWave) {

            // Whenever elem is an IntWave, the current transferable is assumed to be a
            // WaveSelection.
            WaveSelection source = (WaveSelection) DragFeedback
                    .getTransferable();

            int position = ((IntWave) elem).getIndex();

            if (DragFeedback.isDragSource(dest)) {

                // On a locked destination, a drop inside the selection's own range is refused. For
                // example, a selection of 4..6 dropped at 5 returns false.
                if (position >= source.getFirstIndex()
                        && position <= source.getLastIndex()) {
                    // source is pasted to its current position
                    return false;
                }

                // Mode 2 on a locked destination returns here, skipping both the overlap check and
                // the end-of-list check.
                if (transmitMode == 2) {
                    return true;
                }
                // With first index 4 and size 3, position 2 gives 2+3=5 > 4 and is refused.
                // Position 1 gives 4 and is allowed.
                if (position < source.getFirstIndex()
                        && position + source.size() > source
                                .getFirstIndex()) {
                    // target range overlaps the selection
                    return false;
                }

            }
            // With 64 waves and a selection of size 3, position 62 gives 65 > 64 and is refused.
            // Position 61 fits exactly.
            if (position + source.size() > dest.getWaves().size()) {
                // selection extends beyond the end of the destination
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean canAcceptDrop(SynthDataFile dest, SynthObject elem,
            int transmitMode) {

        // An IntWave is refused only when the destination is locked and the wave is the dragged
        // object itself.
        if (elem instanceof IntWave) {
            if (DragFeedback.isDragSource(dest)) {
                if (elem == DragFeedback.getTransferable()) {
                    return false;
                }
                return true;
            }
            return true;
        }
        // Awm and drum elements are accepted only in mode 1 and only by files that support voices.
        if (elem instanceof AwmElement
                && dest.hasVoices()
                && transmitMode == 1) {
            return true;
        }
        if (elem instanceof DrumElement
                && dest.hasVoices()
                && transmitMode == 1) {
            return true;
        }
        return false;
    }


    /**
     * Pastes a wave collection into another wave collection.
     */
    
    public static void pasteMovedSelection(int transmitMode,
            WaveCollection source, WaveCollection dest, UndoGroup undoGroup) {

        // The source must be owned by a SynthDataFile, or this cast fails.
        SynthDataFile sourceFile = (SynthDataFile) source.getOwner();

        paste(transmitMode, source, dest, undoGroup);

        SampleUtils.copySelection(undoGroup, sourceFile, (SynthDataFile) dest.getOwner(), source);
        
    }

    /**
     * Pastes a wave selection at the given destination wave.
     */
    
    static void pasteWaveData(int transmitMode, WaveSelection source,
            IntWave destination, UndoGroup undoGroup) {
    	
        SynthDataFile sourceFile = (SynthDataFile) source
                .getOwner();

        // This snapshot must precede recordPaste so the mode 2 remap can compare the old order
        // with the new one.
        SynthObject[] oldList = destination.getParent().toArray();

        paste(transmitMode, source, destination, undoGroup);

        if (DragFeedback.isDragSource(destination.getOwner())) {
            if (transmitMode == 2) {
                moveWave((SynthDataFile) destination.getOwner(),
                        undoGroup, oldList, destination.getParent()
                                .toArray());
            }
        } else {
            // The flag array is sized to the destination list, so destination index plus source
            // size must not exceed it. canDropAtPosition rejects drops that overrun the end.
            boolean[] flags = createFlags(destination.getParent()
                    .size(), false);
            // For destination index 10 and three source waves, flags 10, 11 and 12 are set.
            for (int i = 0; i < source.size(); i++) {
                flags[destination.getIndex() + i] = true;
            }
            SampleUtils.copyRanges(undoGroup, sourceFile, (SynthDataFile) destination
                    .getOwner(), source, flags);
        }
    }

    /**
     * Copy the voices in the given collection to the destination file. Any
     * waves used by the voices that are missing in the destination are also
     * copied.
     * 
     * @param undoGroup
     *            The CompoundEdit to add edit operations to
     * @param sourceFile
     *            The file from which voices are copied
     * @param destinationFile
     *            The file to which voices are copied
     * @param selected
     *            The voices to copy
     * @param acceptedFlags
     *            Flags passed on to the voice edit
     * @return True if the voices were copied/pasted successfully, false
     *         otherwise
     */
    public static boolean copyVoices(UndoGroup undoGroup,
            SynthDataFile sourceFile, SynthDataFile destinationFile,
            SynthObject selected, boolean[] acceptedFlags) {

        // Anything other than a single Voice, DrumCommon or DrumElement is walked item by item:
        // voices, drum voices and drum elements.
        assert (selected instanceof Voice || selected instanceof DrumCommon
                || selected instanceof DrumElement || selected instanceof DrumElementSelection
                || selected instanceof DrumElementCollection
                || selected instanceof VoiceSelection 
                || selected instanceof VoiceCollection);

        // Both early exits return false before anything is added to undoGroup.
        if (!SynthSettings.copyWavesWithVoice) {
            return false;
        }

        if (!destinationFile.hasWaves()) {
            return false;
        }

        // This collects waves used by the voices that are absent from the destination. Each is
        // added once, keyed by wave key.
        WaveSelection nonExistingWaves = new WaveSelection(sourceFile.getWaves());

        // destWaveIndexes maps a source wave index to its index in the
        // destination file; destTempoWaveWaveIndex maps it to its index in
        // nonExistingWaves until those waves have been pasted.

        int[] destWaveIndexes = createIndexArray(64);
        // Both buffers are indexed by source wave number and hold 64 entries. -1 marks an entry
        // with no mapping, which the update loop below relies on.
        int destTempoWaveWaveIndex[] = createIndexArray(64);

        if (selected instanceof Voice) {
            collectEntryReferences(sourceFile, destinationFile,
                    ((Voice) selected).getElements(),
                    nonExistingWaves, destWaveIndexes, destTempoWaveWaveIndex);
        } else if (selected instanceof DrumCommon) {
            collectEntryReferences(sourceFile, destinationFile,
                    ((DrumCommon) selected).getVoice(),
                    nonExistingWaves, destWaveIndexes,  destTempoWaveWaveIndex);
        } else if (selected instanceof DrumElement) {
            collectReference(sourceFile, destinationFile, nonExistingWaves,
                    selected, destWaveIndexes, destTempoWaveWaveIndex);
        } else {
            for (int i = 0; i < selected.size(); i++) {
                if ((selected.get(i)) instanceof Voice) {
                    collectEntryReferences(sourceFile, destinationFile,
                            ((Voice) selected.get(i)).getElements(),
                            nonExistingWaves, destWaveIndexes,
                            destTempoWaveWaveIndex);
                } else if ((selected.get(i)) instanceof DrumCommon) {
                    collectEntryReferences(sourceFile, destinationFile,
                            ((DrumCommon) selected.get(i)).getVoice(),
                            nonExistingWaves, destWaveIndexes,
                            destTempoWaveWaveIndex);
                } else {
                    // the drum elements of a selection or element list
                    collectReference(sourceFile, destinationFile, nonExistingWaves,
                            selected.get(i), destWaveIndexes, destTempoWaveWaveIndex);
                }
            }
        }

        // paste the missing waves into the destination file
        if (nonExistingWaves.size() != 0) {

            boolean ok;
            // This reserves one block of slots for all missing waves. A null result makes the
            // method return false, and no voice edit is added.
            IntWave destWave = (IntWave) findEmptySlots(destinationFile.getWaves(),
                    nonExistingWaves.size(), 0, "INT-WAVE");

            if ((destWave != null)) {
                // Mode 1 is always used here, so the mode 2 remap in pasteWaveData never runs on
                // this path.
                pasteWaveData(1, nonExistingWaves, destWave,
                        undoGroup);

                //update index buffer
                for (int i = 0; i < destTempoWaveWaveIndex.length; i++) {
                    if (destTempoWaveWaveIndex[i] != -1) {
                        destWaveIndexes[i] = destTempoWaveWaveIndex[i]
                                + destWave.getIndex();
                    }
                }
                ok = true;
            } else {
                ok = false;
            }

            if (!ok) {
                return false;
            }
        }

        MultiParamEdit edit = new MultiParamEdit(
                destinationFile.getVoices(), destWaveIndexes, "copy Voices", acceptedFlags);
        // The edit is applied now and then recorded, so undoing the group reverts it.
        edit.redo();
        undoGroup.addEdit(edit);

        return true;
    }


    /**
     * Collects the wave references of all elements in the given group.
     */
    private static void collectEntryReferences(SynthDataFile sourceFile,
            SynthDataFile destinationFile, SynthCollection entry,
            WaveSelection waves, int[] destinationWaveIndexes, int[] destTempoWaveWaveIndex ) {
        for (int i = 0; i < entry.size(); i++) {
            collectReference(sourceFile, destinationFile, waves,
                    entry.get(i),
                    destinationWaveIndexes,destTempoWaveWaveIndex);
        }
    }

    /**
     * If param refers to a wave that is present in the destinationFile, store
     * that wave's index in destinationWaveIndexes. Otherwise add the wave to
     * the waves selection and store its index in that selection.
     */
    static void collectReference(SynthDataFile sourceFile,
            SynthDataFile destinationFile, WaveSelection waves,
            SynthObject param, int[] destinationWaveIndexes, int[] destTempoWaveWaveIndex) {

        SynthObject wave = null;

        // Other element kinds, and elements that use no wave, leave both buffers untouched.
        if ((param instanceof AwmElement)) {
            AwmElement awmParam = (AwmElement) param;
            if (awmParam.getWaveSource() == 3) {
                wave = sourceFile.getWaves().getWave(awmParam.getWaveNumber());
            }

        } else if (param instanceof DrumElement) {
            DrumElement drumParam = (DrumElement) param;
            if (drumParam.getWaveSource() == 3) {
                wave = sourceFile.getWaves().getWave(drumParam.getWaveNumber());
            }

        } else {
            return;
        }

        if (wave == null) {
            return;
        }

        IntWave destWave;

        // First look in the destinationFile: if it is present, then
        // we don't need to copy it and can just find the correct index.
        if (((destWave = (IntWave) destinationFile.getWaves().findChild(wave
                .getName())) != null)) {
            // Waves are matched by key, so the destination index can differ from the source index.
            destinationWaveIndexes[wave.getIndex()] = destWave.getIndex();
        } else {
            // Wave does not exist; we must add this wave to the waves
            // selection.

            // do not add if duplicate
            if (waves.findChild(wave.getName()) == null) {
                // A wave used by several elements is added only once.
                waves.add(wave);
            }

            // index in the waves selection; resolved when pasting
            destTempoWaveWaveIndex[wave.getIndex()] = waves.indexOf(wave.getName());
        }
    }

    /**
     * Updates the voice wave references after waves were deleted.
     */
    public static void deleteWave(SynthDataFile sourceFile, UndoGroup undoGroup, int[] tempMap) {
        // Each of these reference updaters does nothing while updateWaveReferences is off.
        if (SynthSettings.updateVoicesAfterWaveMove) {
            addWaveEdit(sourceFile, deletionIndices(sourceFile.getWaves().size(), tempMap),
                    undoGroup, "delete Wave");
        }
    }

    /**
     * Updates the voice wave references after waves were inserted.
     */
    public static void insertWave(SynthDataFile sourceFile, UndoGroup undoGroup,
            SynthObject[] oldList, SynthObject[] newList) {
        if (SynthSettings.updateVoicesAfterWaveMove) {
            addWaveEdit(sourceFile, insertionIndices(sourceFile.getWaves().size(), oldList,
                    newList), undoGroup, "insert Wave");
        }
    }

    /**
     * Updates the voice wave references after waves were sorted.
     */
    public static void sortWaves(SynthDataFile sourceFile, SynthObject[] oldList,
            SynthObject[] newList, UndoGroup undoGroup) {
        if (SynthSettings.updateVoicesAfterWaveMove) {
            addWaveEdit(sourceFile, sortIndices(oldList, newList), undoGroup,
                    "sort Waves");
        }
    }

    /**
     * Add a new wave edit to the given compound edit
     */
    private static void addWaveEdit(SynthDataFile df, int[] pasteWaveMap,
            CompoundEdit ce, String name) {
        if (!SynthSettings.updateVoicesAfterWaveMove) {
            return;
        }
        // A file without voices gets no edit, since it holds no references to update.
        if (df.hasVoices()) {
            MultiParamEdit edit = new MultiParamEdit(
                    df.getVoices(), pasteWaveMap, name);
            ce.addEdit(edit);
            edit.redo();
        }
    }

    /**
     * Updates the voice wave references after waves were moved.
     */
    public static void moveWave(SynthDataFile sourceFile, UndoGroup undoGroup,
            SynthObject[] oldList, SynthObject[] newList) {
        if (SynthSettings.updateVoicesAfterWaveMove) {
            addWaveEdit(sourceFile, moveIndices(oldList, newList), undoGroup,
                    "move Wave");
        }
    }

    /**
     * Executes a paste operation by moving a range of waves.
     * 
     * 
     * @param undoGroup
     * @param selection
     * @param currentIndex
     * @param moveIndex
     */
    private static void addMoveEdit(UndoGroup undoGroup, IntWave selection,
            int currentIndex, int moveIndex) {

        // The edit is applied immediately and then recorded in the group, so the group's undo
        // reverts it.
        WaveRangeEdit edit = new WaveRangeEdit(selection, currentIndex, moveIndex);
        edit.redo();
        undoGroup.addEdit(edit);
    }


}
