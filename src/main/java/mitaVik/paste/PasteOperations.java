/*
 * Handles drops and pastes of master parts and master zones into a file. Master parts and part
 * selections pass confirmPaste and become a CardReplaceEdit on MOVE or a CardEdit otherwise, while
 * database entries are handed to ToneCopy. Whole collections go to the file's master list and
 * zones into the given zone. Each entry point starts the drag state, reads the payload from
 * DragFeedback, gathers edits into one UndoGroup and posts it only when significant.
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

import app.database.MasterEntry;
import app.database.ToneCopy;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import sysex.master.MasterCollection;
import sysex.master.MasterPart;
import sysex.master.MasterZone;

import mitaVik.SynthDataFile;
import mitaVik.selection.DatabaseMasterSelection;
import mitaVik.selection.MasterSelection;
import mitaVik.selection.MasterZoneSelection;

public final class PasteOperations extends PasteBase {
    public static void pasteElement(SynthWindow w, SynthDataFile f, int mode,
        Transferable transferable, MasterPart destination, UndoableEditSupport undoSupport)
    {
        DragFeedback.startDragFor(destination, f);
        // Outside an active drag the mode is forced to 1, so a plain paste can never take the mode
        // 2 CardReplaceEdit path.
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));

        // Flavors are tried in this order, and only the first supported one is pasted.
        if (transferable.isDataFlavorSupported(MasterPart.flavor)) {
            MasterPart source = (MasterPart)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMasters(), source)) {
                EditCommand cmd;
                if (mode == TransferHandler.MOVE) cmd = new CardReplaceEdit(source, destination);
                else cmd = new CardEdit(source, destination);

                cmd.redo();
                undoGroup.addEdit(cmd);
            }
        }
        else if (transferable.isDataFlavorSupported(MasterSelection.flavor)) {
            MasterSelection source = (MasterSelection)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMasters(), source)) {
                EditCommand cmd;
                if (mode == TransferHandler.MOVE) cmd = new CardReplaceEdit(source, destination);
                else cmd = new CardEdit(source, destination);

                cmd.redo();
                undoGroup.addEdit(cmd);
            }
        }
        else if (transferable.isDataFlavorSupported(MasterEntry.FLAVOR)) {
            // Database entries go through ToneCopy.paste with the caller's mode instead of a card
            // edit.
            MasterEntry source = (MasterEntry)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMasters(), source))
                ToneCopy.paste(mode, source, destination, undoGroup);
        }
        else if (transferable.isDataFlavorSupported(DatabaseMasterSelection.flavor)) {
            DatabaseMasterSelection source = (DatabaseMasterSelection)DragFeedback.getTransferable();
            if (confirmPaste(w, f.getMasters(), source))
                ToneCopy.paste(mode, source, destination, undoGroup);
        }

        undoGroup.end();
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    public static void pasteBlockB(SynthDataFile f, int mode, Transferable transferable,
        MasterCollection destination, UndoableEditSupport undoSupport)
    {
        DragFeedback.startDragFor(destination, f);
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));

        if (transferable.isDataFlavorSupported(MasterCollection.flavor)) {
            MasterCollection source = (MasterCollection)DragFeedback.getTransferable();
            // The passed destination is used only for startDragFor; the paste always targets the
            // file's masters.
            destination = f.getMasters();
            paste(mode, source, destination, undoGroup);
        }

        undoGroup.end();
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    public static void pasteBlockC(SynthDataFile f, int mode, Transferable transferable,
        MasterZone destination, UndoableEditSupport undoSupport)
    {
        DragFeedback.startDragFor(destination, f);
        if (!DragFeedback.isDragging()) mode = 1;
        UndoGroup undoGroup = new UndoGroup(editName(mode));

        if (transferable.isDataFlavorSupported(MasterZone.flavor)) {
            MasterZone source = (MasterZone)DragFeedback.getTransferable();
            // Unlike the part and collection paths, zone pastes skip confirmPaste and paste into
            // the given zone directly.
            paste(mode, source, destination, undoGroup);
        }
        else if (transferable.isDataFlavorSupported(MasterZoneSelection.flavor)) {
            MasterZoneSelection source = (MasterZoneSelection)DragFeedback.getTransferable();
            paste(mode, source, destination, undoGroup);
        }

        undoGroup.end();
        if (undoGroup.isSignificant()) undoSupport.postEdit(undoGroup);
    }

    public static boolean canPasteBlockC(SynthDataFile tree, SynthObject element, int mode) {
        if (element instanceof MasterZone) {
            MasterZoneSelection selectedCollection = (MasterZoneSelection) DragFeedback.getTransferable();

            // The limit here is the constant 4, where canPasteElement passes the master count.
            if (isDropAllowed(tree, selectedCollection, element, 4, mode)) return true;
        }

        return false;
    }

    public static boolean canPasteElement(SynthDataFile tree, SynthObject element, int mode){
        if (element instanceof MasterPart) {
            // The file's master count is the limit the dragged selection has to fit within.
            return isDropAllowed(tree, (MasterSelection)DragFeedback.getTransferable(), element, tree.getMasters().size(), mode);
        }
        return false;
    }

    public static boolean canReplaceElement(SynthDataFile tree, SynthObject element){
        // Only a drop of a part onto itself inside the file being dragged from is refused.
        if (element instanceof MasterPart) {
            if(DragFeedback.isDragSource(tree)) {
                if (element == DragFeedback.getTransferable()) return false;
                else return true;
            } else return true;
        } else return false;
    }

    public static void moveBlockB(int mode, MasterCollection oldSource, MasterCollection newSource, UndoGroup undoGroup) {
        // Plain delegation to paste, with no confirmation or remapping.
        paste(mode, oldSource, newSource, undoGroup);
    }
}
