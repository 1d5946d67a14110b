/*
 * Background task behind a drop or import on the project tree, with two modes picked by
 * importOrDrop. In import mode the files are imported as samples: into a card sample, a card wave,
 * the wave list or free sample slots. All of it goes into one undo group, posted once. In paste
 * mode it finds the target node from the drop point or the selection, picks a paste helper by the
 * node's class, and then refreshes the project root and views. onFinished clears the drag feedback
 * in both modes.
 */
package mitaVik.editor;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import common.Application;
import common.BackgroundTask;
import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.UndoGroup;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;
import effects.ChorusEffect;
import effects.EffectUnit1;
import effects.EffectUnit2;
import effects.Effects;
import effects.EffectsUnit;
import effects.ReverbEffect;
import sysex.master.MasterCollection;
import sysex.master.MasterPart;
import sysex.master.MasterZone;
import synth.mdr.MdrCollection;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningCollection;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiCollection;
import synth.multi.MultiPart;
import synth.multi.MultiPartCollection;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import sample.Sample;
import sample.SampleCollection;
import app.sequencer.Pattern;
import app.sequencer.PatternChain;
import app.sequencer.PatternChainCollection;
import app.sequencer.PatternCollection;
import app.sequencer.Song;
import app.sequencer.Sequencer;
import app.sequencer.TimeSignature;
import app.sequencer.TimeSignatureCollection;
import app.sequencer.Track;
import app.sequencer.TrackCollection;
import synth.system.SystemSettings;
import app.voice.DrumElement;
import app.voice.DrumElementCollection;
import app.voice.VoiceElementCollection;
import app.voice.SyOperator;
import app.voice.Voice;
import app.voice.VoiceCollection;
import app.voice.VoiceControllers;
import app.voice.VoiceElement;
import app.voice.VoiceElementCollection;
import synth.wave.IntWave;
import synth.wave.WaveCollection;
import mitaVik.SynthDataFile;
import mitaVik.paste.ElementPasteHandler;
import mitaVik.paste.EnvelopePaster;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.OperatorPasteHandler;
import mitaVik.paste.PanningTransfer;
import mitaVik.paste.ParamPaster;
import mitaVik.paste.PasteDispatch;
import mitaVik.paste.PasteHandler;
import mitaVik.paste.FilePasteHandler;
import mitaVik.paste.PasteHandler3;
import mitaVik.paste.PasteBase;
import mitaVik.paste.PasteOperations;
import mitaVik.paste.PatchPaste;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.SampleUtils;
import mitaVik.paste.SequencePaste;
import mitaVik.paste.TrackPaster;
import mitaVik.paste.VoiceTransfer;

final class DropTransferAction extends BackgroundTask {
    /**
     * Read only in import mode, where it is cast to a List whose elements must be File objects.
     */
    private Object files;
    private boolean importOrDrop;
    /**
     * In import mode a null point falls back to the selection. In paste mode it is read only while
     * a drag is in progress.
     */
    private Point point;
    /**
     * Used only in paste mode, where it is handed unchanged to the chosen paste helper.
     */
    private Transferable transferable;
    /**
     * Passed unchanged to every paste helper; this class never reads it itself.
     */
    private int index;
    private ProjectTree tree;
    DropTransferAction(ProjectTree tree, Application app, boolean importOrDrop,
        Object files, Point point, int index, Transferable transferable) {
        super(app);
        this.tree = tree;
        this.importOrDrop = importOrDrop;
        this.files = files;
        this.point = point;
        this.index = index;
        this.transferable = transferable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void doInBackground() {
        // dropped files: import each one as a new sample
        if (importOrDrop) {
            // One group for every file in the drop, so a single undo reverts the whole import.
            UndoGroup addSampleEdit = new UndoGroup("Import WAV file");
            List fileList = (List) files;
            Iterator i = fileList.iterator();
            TreePath at = point != null ? tree.getPathForLocation(point.x, point.y) : tree.getSelectionPath();
            // node stays null when nothing lies under the drop point and nothing is selected; then
            // none of the instanceof branches below match.
            Object node = at == null ? null : at.getLastPathComponent();
            // dropped holds the same files the iterator i walks; the three branches below use the
            // array, the loop uses the iterator.
            File[] dropped = (File[]) fileList.toArray(new File[0]);
            // A wave card has no sample list: the files become card samples of the node dropped
            // on, as its Import does.
            if (node instanceof CardSample)
                SamplePaster.importFilesSequentially(tree, dropped, (CardSample) node, addSampleEdit);
            else if (node instanceof CardWave)
                SamplePaster.importFilesToSlice(tree.window, dropped, (CardWave) node, addSampleEdit);
            else if (tree.root.hasWaveList())
                SamplePaster.importFilesToTrack(tree, dropped, tree.root.getWaveList(), addSampleEdit);
            // The slot search starts at the dropped-on sample's index, or at 0 for any other node.
            int start = node instanceof Sample ? ((Sample) node).getIndex() : 0;
            // The loop runs only while the root has no wave list, whichever branch above ran.
            while (!tree.root.hasWaveList() && i.hasNext()) {
                File file = (File) i.next();
                // The first file goes into the sample dropped on, each other one into the next
                // empty slot after it. A null slot (or a file without samples) means no more
                // could be added: the loop stops, and files imported so far stay in the group.
                Sample waveCard = !tree.root.hasSampleList() ? null : node instanceof Sample ? (Sample) node
                    : (Sample) PasteBase.findEmptySlots(tree.root.getSampleList(), 1, start, "------");
                // Clearing node means only the first file lands in the sample dropped on; each
                // later file goes through findEmptySlots from start.
                node = null;
                if (waveCard == null) {
                    JOptionPane.showMessageDialog(tree.window, "Not all Sample files could be imported",
                        "sy.factory", JOptionPane.ERROR_MESSAGE);
                    break;
                } else {
                    SampleUtils.importFile(file, waveCard, addSampleEdit);
                }
            }
            // The group is closed first. It is posted only if significant, so an import that
            // changed nothing adds no undo step.
            addSampleEdit.end();
            if (addSampleEdit.isSignificant()) {
                tree.undoSupport.postEdit(addSampleEdit);
            }
            // Import mode returns here, skipping the paste dispatch and the refresh at the end.
            return;
        }

        TreePath dropPath;
        // During a drag the node under the drop point is the target; otherwise the current
        // selection is.
        if (DragFeedback.isDragging()) {
            dropPath = tree.getPathForLocation(point.x, point.y);
        } else {
            dropPath = tree.getSelectionPath();
        }
        // With no target there is nothing to paste and no refresh.
        if (dropPath == null) {
            return;
        }

        // paste onto the node at the drop location
        Object data = dropPath.getLastPathComponent();

        // The instanceof tests run top to bottom, so a node whose class matches several branches
        // takes the first one. Reordering the branches changes which helper runs.
        if (data instanceof SynthDataFile) {
            // Dropping on the file node pastes at the project root level.
            FilePasteHandler.pasteInto(tree.root, index, transferable, tree.undoSupport);

        } else if (data instanceof VoiceCollection) {
            VoiceCollection vc = (VoiceCollection) data;
            VoiceTransfer.pasteAllVoices(tree.root, index, transferable, vc, tree.undoSupport);

        } else if (data instanceof Voice) {
            Voice v = (Voice) data;
            // This branch also passes the window, which the helper can use as a parent for
            // dialogs.
            VoiceTransfer.pasteTransferable(tree.window, tree.root, index, transferable, v, tree.undoSupport);

        } else if (data instanceof VoiceControllers) {
            VoiceControllers vc = (VoiceControllers) data;
            VoiceTransfer.pasteVoiceControllers(tree.root, index, transferable, vc, tree.undoSupport);

        } else if (data instanceof VoiceElementCollection) {
            VoiceElementCollection vec = (VoiceElementCollection)data;
            ElementPasteHandler.pasteAllElements(tree.root, index, transferable, vec, tree.undoSupport);

        } else if (data instanceof VoiceElement) {
            VoiceElement ve = (VoiceElement)data;
            ElementPasteHandler.pasteElement(tree.root, index, transferable, ve, tree.undoSupport);

        } else if (data instanceof SyOperator) {
            SyOperator op = (SyOperator)data;
            OperatorPasteHandler.pasteOperator(tree.root, index, transferable, op, tree.undoSupport);

        } else if (data instanceof DrumElementCollection) {
            DrumElementCollection dec = (DrumElementCollection)data;
            ParamPaster.pasteAllParams(tree.root, index, transferable, dec, tree.undoSupport);

        } else if (data instanceof DrumElement) {
            DrumElement de = (DrumElement)data;
            ParamPaster.pasteParams(tree.root, index, transferable, de, tree.undoSupport);

        } else if (data instanceof VoiceElementCollection) {
            Voice voice = (Voice) ((SynthObject) data).getParent();
            VoiceTransfer.pasteTransferable(tree.window, tree.root, index, transferable, voice, tree.undoSupport);

        } else if (data instanceof EffectsUnit) {
            EffectsUnit eu = (EffectsUnit)data;
            EnvelopePaster.pasteEnvelopeSegments(tree.root, index, transferable, eu, tree.undoSupport);          
            
        } else if (data instanceof ReverbEffect) {
            ReverbEffect re = (ReverbEffect)data;
            EnvelopePaster.pasteEnvelopeTargets(tree.root, index, transferable, re, tree.undoSupport);

        } else if (data instanceof ChorusEffect) {
            ChorusEffect ce = (ChorusEffect)data;
            EnvelopePaster.pasteEnvelopePoints(tree.root, index, transferable, ce, tree.undoSupport);

        } else if (data instanceof Effects || data instanceof EffectUnit1 || data instanceof EffectUnit2) {
            // The three effect node types share one helper, so the node is passed as its common
            // SynthObject type.
            EnvelopePaster.pasteEffects(tree.root, index, transferable, (SynthObject) data, tree.undoSupport);

        } else if (data instanceof MultiCollection) {
            MultiCollection mc = (MultiCollection)data;
            // Each node class has its own helper and method. Mixing the collection-level and
            // element-level calls would paste at the wrong level.
            PasteHandler.pasteSlot(tree.root, index, transferable, mc, tree.undoSupport);

        } else if (data instanceof MultiPatch) {
            MultiPatch mp = (MultiPatch)data;
            PasteHandler.pasteCell(tree.window, tree.root, index, transferable, mp, tree.undoSupport);

        } else if (data instanceof MultiPart) {
            MultiPart p = (MultiPart)data;
            PasteHandler.pasteWire(tree.root, index, transferable, p, tree.undoSupport);

        } else if (data instanceof MultiPartCollection) {
            MultiPartCollection mpc = (MultiPartCollection)data;
            PasteHandler.pasteLink(tree.root, index, transferable, mpc, tree.undoSupport);

        } else if (data instanceof MasterCollection) {
            MasterCollection mc = (MasterCollection)data;
            PasteOperations.pasteBlockB(tree.root, index, transferable, mc, tree.undoSupport);

        } else if (data instanceof MasterPart) {
            MasterPart mp = (MasterPart)data;
            PasteOperations.pasteElement(tree.window, tree.root, index, transferable, mp, tree.undoSupport);

        } else if (data instanceof MasterZone) {
            MasterZone mz = (MasterZone)data;
            PasteOperations.pasteBlockC(tree.root, index, transferable, mz, tree.undoSupport);

        } else if (data instanceof WaveCollection) {
            WaveCollection coll = (WaveCollection)data;
            PasteHandler3.pasteSelection(tree.root, index, transferable, coll, tree.undoSupport);

        } else if (data instanceof IntWave) {
            IntWave wave = (IntWave)data;
            PasteHandler3.pasteTransferable(tree.window, tree.root, index, transferable, wave, tree.undoSupport);

        } else if (data instanceof CardWaveCollection) {
            CardWaveCollection cwc = (CardWaveCollection) data;
            // A card wave collection and a single card wave go to different TrackPaster methods,
            // for whole slots and for tracks.
            TrackPaster.pasteTrackSlots(tree.window, tree.root, index, transferable, cwc, tree.undoSupport);

        } else if (data instanceof CardWave) {
            CardWave cw = (CardWave) data;
            TrackPaster.pasteTracks(tree.window, tree.root, index, transferable, cw, tree.undoSupport);

        } else if (data instanceof SampleCollection) {
            SampleCollection scc = (SampleCollection) data;
            // Sample and SampleCollection are tested before CardSample, so a node that is both is
            // treated as a Sample here.
            SampleUtils.pasteWaves(tree.root, index, transferable, scc, tree.undoSupport);

        } else if (data instanceof Sample) {
            Sample waveCard = (Sample) data;
            SampleUtils.pasteTransferable(tree.window, tree.root, index, transferable, waveCard,
                tree.undoSupport);

        } else if (data instanceof CardSample) {
            CardSample cs = (CardSample) data;
            SamplePaster.pasteSamples(tree.window, tree.root, index, transferable, cs, tree.undoSupport);

        } else if (data instanceof PanDataCollection) {
            PanDataCollection pdc = (PanDataCollection) data;
            PanningTransfer.pasteAll(tree.root, index, transferable, pdc, tree.undoSupport);

        } else if (data instanceof PanData) {
            PanData pd = (PanData) data;
            PanningTransfer.paste(tree.window, tree.root, index, transferable, pd, tree.undoSupport);

        } else if (data instanceof MicrotuningCollection) {
            MicrotuningCollection mc = (MicrotuningCollection) data;
            MicroTuningPaste.pasteBlock(tree.root, index, transferable, mc, tree.undoSupport);

        } else if (data instanceof MicrotuningData) {
            MicrotuningData md = (MicrotuningData) data;
            MicroTuningPaste.pasteElement(tree.window, tree.root, index, transferable, md, tree.undoSupport);

        } else if (data instanceof MdrCollection) {
            MdrCollection mc = (MdrCollection) data;
            PasteDispatch.pasteBlock(tree.root, index, transferable, mc, tree.undoSupport);

        } else if (data instanceof MdrData) {
            MdrData md = (MdrData) data;
            PasteDispatch.pasteElement(tree.window, tree.root, index, transferable, md, tree.undoSupport);

        } else if (data instanceof Song) {
            Song song = (Song) data;
            // All sequencer nodes go to SequencePaste.paste. Java picks the overload at compile
            // time from the static type of each cast variable, so each cast selects the matching
            // overload.
            SequencePaste.paste(tree.root, index, transferable, song, tree.undoSupport);
            
        } else if (data instanceof Sequencer) {
            Sequencer song = (Sequencer) data;
            SequencePaste.paste(tree.root, index, transferable, song, tree.undoSupport);
            
        } else if (data instanceof TrackCollection) {
            TrackCollection coll = (TrackCollection) data;
            SequencePaste.paste(tree.root, index, transferable, coll, tree.undoSupport);

        } else if (data instanceof Track) {
            Track track = (Track) data;
            SequencePaste.paste(tree.root, index, transferable, track, tree.undoSupport);

        } else if (data instanceof PatternCollection) {
            PatternCollection coll = (PatternCollection) data;
            SequencePaste.paste(tree.root, index, transferable, coll, tree.undoSupport);

        } else if (data instanceof Pattern) {
            Pattern pattern2 = (Pattern) data;
            SequencePaste.paste(tree.root, index, transferable, pattern2, tree.undoSupport);

        } else if (data instanceof PatternChainCollection) {
            PatternChainCollection coll = (PatternChainCollection) data;
            SequencePaste.paste(tree.root, index, transferable, coll, tree.undoSupport);

        } else if (data instanceof PatternChain) {
            PatternChain pc = (PatternChain) data;
            SequencePaste.paste(tree.root, index, transferable, pc, tree.undoSupport);

        } else if (data instanceof TimeSignatureCollection) {
            TimeSignatureCollection coll = (TimeSignatureCollection) data;
            SequencePaste.paste(tree.root, index, transferable, coll, tree.undoSupport);

        } else if (data instanceof TimeSignature) {
            TimeSignature sig = (TimeSignature) data;
            SequencePaste.paste(tree.root, index, transferable, sig, tree.undoSupport);

        } else if (data instanceof SystemSettings) {
            SystemSettings settings = (SystemSettings) data;
            PatchPaste.pasteSingle(tree.root, index, transferable, settings, tree.undoSupport);

        } else {
            // Unknown node types return without a refresh, so a refused drop does not repaint the
            // views.
            return;
        }

        // Runs only after one of the paste branches above has run.
        tree.root.refresh();
        tree.window.getFrame().refreshViews();
    }

    @Override
    public final void onFinished() {
        DragFeedback.stopDragging();
        DragFeedback.repaintDrag(tree);
    }
}
