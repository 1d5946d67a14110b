/*
 * Pastes or drops clipboard and drag content into a SynthDataFile, with every change going into
 * one undo group. pasteInto picks the first data flavor the Transferable supports. It takes the
 * source object from DragFeedback rather than from the Transferable, and passes it with the
 * matching part of the target to a type-specific paste helper that adds its edits to the shared
 * group. A whole-file source goes through copySynth, which copies each section present in both
 * files and returns its own ended group. canPaste is a separate check on model families that
 * pasteInto itself does not call.
 */
package mitaVik.paste;

import common.DragFeedback;
import common.FileType;
import common.synth.SynthCollection;
import common.undo.UndoGroup;
import sysex.master.MasterCollection;
import sample.SampleCollection;
import synth.microtuning.MicrotuningCollection;
import synth.mdr.MdrCollection;
import synth.multi.MultiCollection;
import synth.pandata.PanDataCollection;
import synth.system.SystemSettings;
import synth.wave.WaveCollection;
import app.sequencer.Sequencer;
import app.voice.VoiceCollection;
import mitaVik.SynthDataFile;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

public final class FilePasteHandler {

    public static void pasteInto(

            final SynthDataFile targetFile,
            final int mode,
            final Transferable transferable,
            final UndoableEditSupport undoSupport) {

        // Runs first so DragFeedback is set up for the target before the dragged source object is
        // read back through DragFeedback.getTransferable in the branches below.
        DragFeedback.startDragFor(targetFile, targetFile);

        // The group name comes from the mode as passed, even outside a drag; copySynth and
        // PatchPaste.pasteSingle instead name their groups after a mode forced to copy.
        final UndoGroup group = new UndoGroup(PasteBase.editName(mode));


        // Flavors are tried in this order and only the first match is pasted, so a Transferable
        // that also offers the SynthDataFile flavor is always handled as a whole file.
        if (transferable.isDataFlavorSupported(SynthDataFile.FLAVOR)) {
            // The cast depends on DragFeedback holding an object of the type whose flavor matched;
            // any other object makes it throw ClassCastException.
            final SynthDataFile sourceFile = (SynthDataFile) DragFeedback.getTransferable();
            // copySynth builds its own undo group, kept in this one, and works out its own mode
            // from the drag state, so the mode passed here only applies while dragging.
            group.addEdit(copySynth(mode, sourceFile, targetFile));

        } else if (transferable.isDataFlavorSupported(VoiceCollection.flavor)) {
            final VoiceCollection sourceFile = (VoiceCollection) DragFeedback.getTransferable();
            VoiceTransfer.copyVoiceTree(mode, sourceFile, targetFile.getVoices(), group);

        } else if (transferable.isDataFlavorSupported(MultiCollection.flavor)) {
            final MultiCollection source = (MultiCollection) DragFeedback.getTransferable();
            PasteHandler.pasteSlotEdit(mode, source, targetFile.getMultis(), group);

        } else if (transferable.isDataFlavorSupported(MasterCollection.flavor)) {
            final MasterCollection source = (MasterCollection) DragFeedback.getTransferable();
            PasteOperations.moveBlockB(mode, source, targetFile.getMasters(), group);

        } else if (transferable.isDataFlavorSupported(WaveCollection.flavor)) {
            final WaveCollection source = (WaveCollection) DragFeedback.getTransferable();
            PasteHandler3.pasteMovedSelection(mode, source, targetFile.getWaves(), group);

        } else if (transferable.isDataFlavorSupported(SampleCollection.SAMPLE_COLLECTION_FLAVOR)) {
            final SampleCollection source = (SampleCollection) DragFeedback.getTransferable();
            SampleUtils.insertWaves(mode, source, targetFile.getSampleList(), group);

        } else if (transferable.isDataFlavorSupported(MicrotuningCollection.flavor)) {
            final MicrotuningCollection source = (MicrotuningCollection) DragFeedback.getTransferable();
            MicroTuningPaste.moveBlock(mode, source, targetFile.getMicroTunings(), group);

        } else if (transferable.isDataFlavorSupported(MdrCollection.flavor)) {
            final MdrCollection source = (MdrCollection) DragFeedback.getTransferable();
            PasteDispatch.moveBlock(mode, source, targetFile.getDataList(), group);

        } else if (transferable.isDataFlavorSupported(PanDataCollection.panDataCollectionFlavor)) {
            final PanDataCollection source = (PanDataCollection) DragFeedback.getTransferable();
            PanningTransfer.applyPaste(mode, source, targetFile.getPans(), group);

        } else if (transferable.isDataFlavorSupported(Sequencer.flavor)) {
            final Sequencer source = (Sequencer) DragFeedback.getTransferable();
            SequencePaste.paste(mode, source, targetFile.getSequencer(), group);

        } else if (transferable.isDataFlavorSupported(SystemSettings.DATA_FLAVOR)) {
            final SystemSettings source = (SystemSettings) DragFeedback.getTransferable();
            PatchPaste.pasteSingleTo(mode, source, targetFile.getSystemSettings(), group);
        }

        // The group is ended even when no flavor matched, and it is posted as one edit only when
        // it reports itself significant.
        group.end();
        if (group.isSignificant()) {
            undoSupport.postEdit(group);
        }
    }

    /**
     * Copies the contents of one SynthDataFile to another.
     *
     * @param targetFile the SynthDataFile to receive the copied content
     * @return the ended undo group of the copy
     */
    public static UndoGroup copySynth(final int mode, final SynthDataFile sourceFile, final SynthDataFile targetFile) {
        String contextString;
        // Outside a drag the requested mode is ignored and copy is used; for example, a paste
        // asked for with ACTION_MOVE still copies, under the name paste Synth.
        int actualMode = mode;
        if (DragFeedback.isDragging()) {
            if (mode == DnDConstants.ACTION_MOVE) {
                contextString = "move Synth";
            } else {
                contextString = "copy Synth";
            }
        } else {
            actualMode = DnDConstants.ACTION_COPY;
            contextString = "paste Synth";
        }
        final UndoGroup group = new UndoGroup(contextString);

        // Each section is copied only when both files have it; sequencer and waves are tested with
        // null checks instead of a has method.
        if (sourceFile.hasPans() && targetFile.hasPans()) {
            PanningTransfer.paste(actualMode, (SynthCollection) sourceFile.getPans(), (SynthCollection) targetFile.getPans(), group);
        }
        if (sourceFile.hasMicroTunings() && targetFile.hasMicroTunings()) {
            MicroTuningPaste.paste(actualMode, (SynthCollection) sourceFile.getMicroTunings(), (SynthCollection) targetFile.getMicroTunings(), group);
        }
        if (sourceFile.hasVoices() && targetFile.hasVoices()) {
            // When isSy99Type agrees for both files, the whole voice collection is copied;
            // otherwise only voice 0 of the source goes to voice 0 of the target.
            if (sourceFile.isSy99Type() == targetFile.isSy99Type()) {
                VoiceTransfer.paste(actualMode, (SynthCollection) sourceFile.getVoices(), (SynthCollection) targetFile.getVoices(), group);
            } else {
                VoiceTransfer.paste(actualMode, sourceFile.getVoices().getVoice(0), targetFile.getVoices().getVoice(0), group);
            }
        }
        // Multis keep their model's layout, so they go only between files of one family.
        if (sourceFile.hasMultis() && targetFile.hasMultis() && sourceFile.isSy99Type() == targetFile.isSy99Type()) {
            PasteHandler.paste(actualMode, (SynthCollection) sourceFile.getMultis(), (SynthCollection) targetFile.getMultis(), group);
        }
        if (sourceFile.hasMasters() && targetFile.hasMasters()) {
            PasteOperations.paste(actualMode, (SynthCollection) sourceFile.getMasters(), (SynthCollection) targetFile.getMasters(), group);
        }
        if (sourceFile.getSequencer() != null && targetFile.getSequencer() != null) {
            SequencePaste.paste(actualMode, (SynthCollection) sourceFile.getSequencer(), (SynthCollection) targetFile.getSequencer(), group);
        }
        if (sourceFile.hasSystemSettings() && targetFile.hasSystemSettings()) {
            PatchPaste.paste(actualMode, sourceFile.getSystemSettings(), targetFile.getSystemSettings(), group);

        }
        if (sourceFile.getWaves() != null && targetFile.getWaves() != null) {
            PasteHandler3.paste(actualMode, (SynthCollection) sourceFile.getWaves(), (SynthCollection) targetFile.getWaves(), group);
        }
        if (sourceFile.hasSampleList() && targetFile.hasSampleList()) {
            SampleUtils.insertWaves(actualMode, (SampleCollection) sourceFile.getSampleList(), targetFile.getSampleList(), group);
        }
        if (sourceFile.hasDataList() && targetFile.hasDataList()) {
            PasteBase.paste(actualMode, sourceFile.getDataList(), targetFile.getDataList(), group);
        }
        if (sourceFile.hasWaveList() && targetFile.hasWaveList()) {
            PasteBase.paste(actualMode, sourceFile.getWaveList(), targetFile.getWaveList(), group);
        }
        // For a source in SY_WAVE_CARD format, the header, name bytes, footer and wave number are
        // set straight on the target with plain setters, outside any call that takes the group.
        if (sourceFile.getFormat() == FileType.SY_WAVE_CARD) {
            targetFile.setWaveHeader(sourceFile.getWaveHeader());
            targetFile.setNameBytes(sourceFile.getNameBytes());
            targetFile.setWaveFooter(sourceFile.getWaveFooter());
            targetFile.setWaveNumber(sourceFile.getWaveNumber());
        }
        // Returned already ended: pasteInto nests it in its own group, while any other caller has
        // to post it itself.
        group.end();
        return group;
    }

    /**
     * A source for which isSy77Type or isTg77Type holds may go to any target except one where
     * isSy99Type holds; any other source may go to any target except an isSy77Type or isTg77Type
     * one. For example, Sy77 to Tg77 is allowed, while Sy99 to Tg77 returns false.
     */
    public static boolean canPaste(final SynthDataFile sourceFile, final SynthDataFile targetFile) {

        if (sourceFile.isSy77Type() || sourceFile.isTg77Type()) {
            if (targetFile.isSy99Type()) {
                return false;
            }
        } else if (targetFile.isSy77Type() || targetFile.isTg77Type()) {
            return false;
        }
        return true;
    }
}
