/*
 * Handles drops and pastes of microtuning data into a synth data file, and keeps voices pointing
 * at the right tunings when tunings are moved or copied along with voices. Each paste entry point
 * starts the drag state on DragFeedback, reads the payload from DragFeedback rather than from the
 * Transferable, gathers the resulting edits into one UndoGroup and posts it only if something
 * changed. The can… methods and isTuningTarget decide whether a drop is accepted during a drag.
 * The insert, delete, move and sort helpers turn a before and after tuning order into a
 * VoiceRemapEdit that is applied at once and recorded for undo, each gated by a setting.
 */
package mitaVik.paste;

import javax.swing.TransferHandler;
import common.DragFeedback;
import common.SynthWindow;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.undo.EditCommand;
import common.undo.UndoGroup;

import app.database.MicrotuningEntry;
import app.database.VoiceCopy;

import app.edit.VoiceRemapEdit;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import synth.microtuning.MicrotuningCollection;
import synth.microtuning.MicrotuningData;
import app.voice.Voice;
import app.voice.VoiceCollection;
import app.voice.VoiceBase;
import app.voice.VoiceMicrotuning;

import mitaVik.SynthDataFile;
import mitaVik.selection.DatabaseMicroTuningSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.VoiceSelection;

public class MicroTuningPaste extends PasteBase {
    public static void pasteElement(SynthWindow w, SynthDataFile f, int mode,
        Transferable transferable, MicrotuningData dest, UndoableEditSupport undoSupport)
    {
        // The Transferable is used below only to test flavors; the payload itself is fetched from
        // DragFeedback after this call.
        DragFeedback.startDragFor(dest, f);
        // Without an active drag the mode becomes 1, TransferHandler.COPY, so a clipboard paste
        // never reaches the MOVE remap branch.
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));
        if (transferable.isDataFlavorSupported(MicrotuningData.flavor)) {
            MicrotuningData source = (MicrotuningData)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMicroTunings(), source)) {
                SynthObject destination = dest;

                SynthObject dData = destination.getParent();
                // The parent and its child array are captured before paste so this array can serve
                // as the before-order; calling getChildren again after paste gives the after-order
                // for the remap.
                SynthObject[] oldCollection = destination.getParent().getChildren();
                paste(mode, source, destination, undoGroup);
                // Voices are remapped only when tunings were moved within this same file; a copy,
                // or a drag from another file, leaves existing voice references unchanged.
                if(DragFeedback.isDragSource(dData.getSynthFile()) && (mode == TransferHandler.MOVE)) {
                    moveMicroTunings((SynthDataFile)dData.getSynthFile(), undoGroup, oldCollection, destination.getParent().getChildren());
                }
            }
        }
        else if (transferable.isDataFlavorSupported(MicroTuningDataSelection.flavor)){
            MicroTuningDataSelection source = (MicroTuningDataSelection)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMicroTunings(), source)) {
                pasteTuningElement(mode, source, dest, undoGroup);
            }
        }
        else if (transferable.isDataFlavorSupported(MicrotuningEntry.FLAVOR)) {
            MicrotuningEntry source = (MicrotuningEntry)DragFeedback.getTransferable();

            // confirmPaste looks for the entry's tuning among the file's microtunings.
            if (confirmPaste(w, f.getMicroTunings(), source))
                VoiceCopy.paste(mode, source, dest, undoGroup);
        }
        else if (transferable.isDataFlavorSupported(DatabaseMicroTuningSelection.flavor)) {
            DatabaseMicroTuningSelection source = (DatabaseMicroTuningSelection)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMicroTunings(), source))
                VoiceCopy.paste(mode, source, dest, undoGroup);
        }

        // The group is posted only if it holds a significant edit, so a declined confirmation or
        // an unsupported flavor adds nothing to the undo history.
        undoGroup.end();
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    public static void pasteBlock(SynthDataFile f, int mode,
                                  Transferable transferable, MicrotuningCollection dest, UndoableEditSupport undoSupport) {
        DragFeedback.startDragFor(dest, f);
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));

        if (transferable.isDataFlavorSupported(MicrotuningCollection.flavor)) {
            MicrotuningCollection source = (MicrotuningCollection)DragFeedback.getTransferable();
            // The dest argument only seeds startDragFor; the block always lands in the file's own
            // microtuning collection.
            dest = f.getMicroTunings();
            paste(mode, source, dest, undoGroup);
        }

        undoGroup.end();
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    /**
     * Example: COPY (1) onto a Voice returns true, while MOVE (2) onto the same Voice returns
     * false, and any other element type is refused in every mode.
     */
    public static boolean isTuningTarget(SynthObject element, int mode) {
        if(!(element instanceof Voice || element instanceof VoiceMicrotuning))	return false;
        if(mode == TransferHandler.MOVE) return false;
        return true;
    }

    public static boolean canPasteTuning(SynthDataFile tree, SynthObject element) {
        // Tunings may be dropped on the file node or its microtuning collection, but only from
        // another file; a drag started in this tree is refused.
        if(DragFeedback.isDragSource(tree)) return false;
        if (!(element instanceof SynthDataFile || element instanceof MicrotuningCollection)) return false;
        return true;
    }

    public static boolean canPasteElement(SynthDataFile tree, SynthObject element, int mode) {
        // The file's tuning count is passed as the limit the dragged block has to fit within.
        if (element instanceof MicrotuningData)
            return isDropAllowed(tree, (MicroTuningDataSelection) DragFeedback.getTransferable(), element, tree.getMicroTunings().size(), mode);
        else return false;
    }

    public static boolean canPasteBlock(SynthDataFile tree, SynthObject element, int mode) {
        // A tuning target is refused only when it is the very object being dragged inside its own
        // file; voice targets need a drag that started in this tree and is not a MOVE.
        if (element instanceof MicrotuningData) {
            if (DragFeedback.isDragSource(tree)) {
                if (element == DragFeedback.getTransferable()) return false;
                else return true;
            } else return true;
        } else if(element instanceof Voice || element instanceof VoiceMicrotuning) {
            if (!DragFeedback.isDragSource(tree)) return false;
            if(mode == TransferHandler.MOVE) return false;
            return true;
        } else return false;
    }

    public static void moveBlock(int mode, MicrotuningCollection oldCollection, MicrotuningCollection newCollection, UndoGroup undoGroup) {
        // Delegates straight to paste; no voice remapping is done here.
        paste(mode, oldCollection, newCollection, undoGroup);
    }

    public static void pasteTuningElement(int mode, MicroTuningDataSelection source, MicrotuningData destination, UndoGroup undoGroup) {
        // Before-order of the siblings, compared with the order after paste to build the voice
        // remap.
        SynthObject[] oldCollection = destination.getParent().getChildren();
        paste(mode, source, destination, undoGroup);
        if(DragFeedback.isDragSource(destination.getSynthFile()) && (mode == TransferHandler.MOVE))
            moveMicroTunings((SynthDataFile)destination.getSynthFile(), undoGroup, oldCollection, destination.getParent().getChildren());
    }

    public static void insertMicroTuning(SynthDataFile file, UndoGroup undoGroup, SynthObject[] srcCollection, SynthObject[] destCollection) {
        // Each of these four helpers does nothing when the setting is off; otherwise it derives an
        // index map, applies a VoiceRemapEdit at once with redo and adds it to the group, so
        // undoing the group also reverts the voice references.
        if (!SynthSettings.updateVoicesAfterMicrotuningMove) return;
        int[] sourceIndices = insertionIndices(file.getMicroTunings().size(), srcCollection, destCollection);
        EditCommand cmd = new VoiceRemapEdit(file.getVoices(), sourceIndices, "insert Microtuning");
        cmd.redo();
        undoGroup.addEdit(cmd);
    }

    public static void deleteMicroTuning(SynthDataFile file, UndoGroup undoGroup, int[] sourceIndices) {
        if (!SynthSettings.updateVoicesAfterMicrotuningMove) return;
        // The given indices are replaced by the deletion map derived for the current tuning count
        // before the edit is built.
        sourceIndices = deletionIndices(file.getMicroTunings().size(), sourceIndices);
        EditCommand cmd = new VoiceRemapEdit(file.getVoices(), sourceIndices, "delete MicroTuning");

        cmd.redo();
        undoGroup.addEdit(cmd);
    }

    public static void moveMicroTunings(SynthDataFile file, UndoGroup undoGroup, SynthObject[] oldCollection, SynthObject[] newCollection) {
        if (!SynthSettings.updateVoicesAfterMicrotuningMove) return;
        int[] sourceIndices = moveIndices(oldCollection, newCollection);
        EditCommand cmd = new VoiceRemapEdit(file.getVoices(), sourceIndices, "move MicroTunings");

        cmd.redo();
        undoGroup.addEdit(cmd);
    }

    public static void sortMicroTunings(SynthDataFile file, SynthObject[] oldCollection, SynthObject[] newCollection, UndoGroup undoGroup) {
        if (!SynthSettings.updateVoicesAfterMicrotuningMove) return;
        int[] sourceIndices = sortIndices(oldCollection, newCollection);
        EditCommand cmd = new VoiceRemapEdit(file.getVoices(), sourceIndices, "sort Microtunings");

        cmd.redo();
        undoGroup.addEdit(cmd);
    }

    private static void mapTuningNote(SynthDataFile source, SynthDataFile destination, MicroTuningDataSelection dest, Voice voice, int[] microTuningIndices, int[] copyIndices) {
        MicrotuningData data;
        SynthObject element = null;
        // Only algorithm values 0 and 1 select a source tuning; a value of 2 or more leaves both
        // index arrays untouched.
        if (voice.getAlgorithm() < 2) element = source.getMicroTunings().getMicrotuning(voice.getAlgorithm());
        if (element == null) return;

        // Reuse a matching tuning in the destination, otherwise queue it for copying
        if ((data = (MicrotuningData) destination.getMicroTunings().findChild(element.getName())) != null) {
            // microTuningIndices is keyed by the source tuning's index and holds the matching
            // destination index.
            microTuningIndices[element.getIndex()] = data.getIndex();
        } else {
            // A tuning shared by several voices is queued once; copyIndices stores its position
            // within the pending selection, not a file index, and copyVoices shifts it later.
            if (dest.findChild(element.getName()) == null) dest.add(element);
            copyIndices[element.getIndex()] = dest.indexOf(element.getName());
        }
    }

    /**
     * Returns false without any remap when copyMicrotuningWithVoice is off or the destination has
     * no room for the needed tunings; otherwise it copies missing tunings and remaps the
     * destination's voices.
     */
    public static boolean copyVoices(UndoGroup undoGroup, SynthDataFile sourceFile, SynthDataFile destFile, SynthObject element, boolean[] importFlags) {
        assert (element instanceof VoiceBase || element instanceof VoiceSelection || element instanceof VoiceCollection);

        if (!SynthSettings.copyMicrotuningWithVoice) return false;

        MicroTuningDataSelection dataToCopy = new MicroTuningDataSelection();

        // Both maps hold two entries, one per source tuning index that mapTuningNote can reach.
        int[] microTuningIndices = createIndexArray(2);
        int[] copyIndices = createIndexArray(2);

        if (element instanceof Voice) {
            mapTuningNote(sourceFile, destFile, dataToCopy, (Voice) element, microTuningIndices, copyIndices);
        } else if (!(element instanceof VoiceBase)) {
            // A single drum voice has no microtuning; a selection or collection is walked.
            VoiceBase voice;
            for (int i = 0; i < element.size(); i++) {
                if ((voice = (VoiceBase) element.getElementAt(i)) instanceof Voice) {
                    mapTuningNote(sourceFile, destFile, dataToCopy, (Voice) voice, microTuningIndices, copyIndices);
                }
            }
        }

        boolean success = true;
        // When every used tuning already exists in the destination nothing is pasted, and the
        // remap uses only the reused indices.
        if (dataToCopy.size() != 0) {
            MicroTuningDataSelection mtd = dataToCopy;

            int requiredElements = mtd.size();
            MicrotuningData target;

            // A null result means the destination collection has no room for requiredElements
            // tunings, which makes the whole copy fail.
            if ((target = (MicrotuningData) findEmptySlots(destFile.getMicroTunings(), requiredElements, 0, "INIT MT")) != null) {
                // Mode 1 is a copy, so pasteTuningElement does not start a move remap here.
                pasteTuningElement(1, mtd, target, undoGroup);

                for (int i = 0; i < copyIndices.length; i++) {
                    // Example: source tuning 1 queued first has copyIndices[1] = 0; with target at
                    // index 5 the voices' tuning 1 maps to 5. Entries of -1 were never queued and
                    // keep their reused value.
                    if (copyIndices[i] != -1) microTuningIndices[i] = copyIndices[i] + target.getIndex();
                }
            } else {
                success = false;
            }
        }

        if (success) {
            // The remap is applied only on success, so a failed copy leaves the destination voices
            // untouched.
            EditCommand cmd = new VoiceRemapEdit(destFile.getVoices(), microTuningIndices, "copy Voices", importFlags);
            cmd.redo();
            undoGroup.addEdit(cmd);
        }

        return success;
    }
}
