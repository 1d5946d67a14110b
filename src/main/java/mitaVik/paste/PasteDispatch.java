/*
 * Handles drops and pastes of MdrData cards into a file's data list and turns each accepted drop
 * into an undoable edit. A single card or a card selection passes confirmPaste and then becomes a
 * CardReplaceEdit for MOVE or a CardEdit otherwise, while a whole collection is pasted into the
 * file's data list. Edits run at once and are gathered so that one undo step reverses the drop.
 */
package mitaVik.paste;

import javax.swing.TransferHandler;
import common.DragFeedback;
import common.SynthWindow;
import common.synth.SynthObject;
import common.undo.CardEdit;
import common.undo.EditCommand;
import common.undo.CardReplaceEdit;
import common.undo.UndoGroup;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import synth.mdr.MdrCollection;
import synth.mdr.MdrData;

import mitaVik.SynthDataFile;
import mitaVik.selection.MidiDataRecordingSelection;

public final class PasteDispatch extends PasteBase {
    public static void pasteElement(SynthWindow w, SynthDataFile f, int mode,
        Transferable transferable, MdrData destination, UndoableEditSupport undoSupport)
    {
        // The payload is read from DragFeedback after this call; the Transferable serves only for
        // the flavor checks.
        DragFeedback.startDragFor(destination, f);
        // Without an active drag the mode falls back to 1, so CardReplaceEdit is never chosen.
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));

        if (transferable.isDataFlavorSupported(MdrData.flavor)) {
            MdrData source = (MdrData)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getDataList(), source)) {
                EditCommand cmd;
                // MOVE (2) builds a CardReplaceEdit and any other mode a CardEdit.
                if (mode == TransferHandler.MOVE) cmd = new CardReplaceEdit(source, destination);
                else cmd = new CardEdit(source, destination);

                // redo applies the edit now; adding it to the group afterwards lets one undo
                // reverse it.
                cmd.redo();
                undoGroup.addEdit(cmd);
            }
        }
        else if (transferable.isDataFlavorSupported(MidiDataRecordingSelection.flavor)) {
            MidiDataRecordingSelection source = (MidiDataRecordingSelection)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getDataList(), source)) {
                EditCommand cmd;
                if (mode == TransferHandler.MOVE) cmd = new CardReplaceEdit(source, destination);
                else cmd = new CardEdit(source, destination);

                cmd.redo();
                undoGroup.addEdit(cmd);
            }
        }

        undoGroup.end();
        // Posted only when significant, so an unsupported flavor or a declined confirmation adds
        // no empty undo step.
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    public static void pasteBlock(SynthDataFile f, int mode,
        Transferable transferable, MdrCollection destination, UndoableEditSupport undoSupport)
    {
        DragFeedback.startDragFor(destination, f);
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));

        if (transferable.isDataFlavorSupported(MdrCollection.flavor)) {
            MdrCollection source = (MdrCollection)DragFeedback.getTransferable();
            // The destination argument only seeds the drag state; the block always goes to the
            // file's data list.
            destination = f.getDataList();
            paste(mode, source, destination, undoGroup);
        }

        undoGroup.end();
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    public static boolean canReplaceElement(SynthDataFile tree, SynthObject element){
        // Refuses only dropping a card onto itself within the file being dragged from; a card from
        // another file is always accepted.
        if (element instanceof MdrData) {
            if (DragFeedback.isDragSource(tree)) {
                if (element == DragFeedback.getTransferable()) return false;
                else return true;
            } else return true;
        } else return false;
    }

    public static boolean canPasteElement(SynthDataFile tree, SynthObject element, int mode){
        if (element instanceof MdrData) {
            // Within the drag's file the target may not lie in or overlap the selection, and the
            // block must end within the data list.
            return isDropAllowed(tree, (MidiDataRecordingSelection)DragFeedback.getTransferable(), element, tree.getDataList().size(), mode);
        }
        return false;
    }

    public static void moveBlock(int mode, MdrCollection oldSource, MdrCollection newSource, UndoGroup undoGroup) {
        // Delegates to paste with no further bookkeeping.
        paste(mode, oldSource, newSource, undoGroup);
    }
}
