/*
 * Pastes system settings into a single SystemSettings target, either as a standalone edit posted
 * to the caller's UndoableEditSupport or as part of a group the caller already owns; both routes
 * end in PasteBase.paste.
 */
package mitaVik.paste;

import common.DragFeedback;
import common.undo.UndoGroup;
import synth.system.SystemSettings;
import mitaVik.SynthDataFile;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

public final class PatchPaste extends PasteBase {

    /**
     * Pastes transferred system settings into the target system settings.
     */
    public static void pasteSingle(
            final SynthDataFile targetFile,
            final int mode,
            final Transferable transferable,
            final SystemSettings target,
            final UndoableEditSupport undoSupport) {


        // Registers the settings object and its file with DragFeedback before the dragged source
        // is read back below.
        DragFeedback.startDragFor(target, targetFile);

        int actualMode = mode;
        // Outside a drag the mode is forced to copy, and the group is named after that forced
        // mode.
        if (!DragFeedback.isDragging()) {
            actualMode = DnDConstants.ACTION_COPY;
        }
        final UndoGroup group = new UndoGroup(PasteBase.editName(actualMode));

        if (transferable.isDataFlavorSupported(SystemSettings.DATA_FLAVOR)) {
            final SystemSettings source = (SystemSettings) DragFeedback.getTransferable();
            PasteBase.paste(actualMode, source, target, group);
        }
        group.end();
        if (group.isSignificant()) {
            undoSupport.postEdit(group);
        }
    }

    /**
     * Adds its edits to the caller's group without ending or posting it, so the caller must do
     * both.
     */
    public static void pasteSingleTo(
            final int mode,
            final SystemSettings source,
            final SystemSettings target,
            final UndoGroup undoGroup) {

        PasteBase.paste(mode, source, target, undoGroup);
    }
}
