/*
 * Adds one or more card samples to a card wave as a tree action. With modifier bit 8 set it first
 * asks for a count. It then runs two undoable edits in order: the sample addition, and a keymap
 * rebuilt over the index range the new samples take. Any exception is logged and shown to the user
 * in an error dialog.
 */
package mitaVik.editor;

import javax.swing.JOptionPane;

import common.Application;
import common.ErrorLog;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import app.edit.CardSampleAddEdit;
import app.edit.CardWaveKeymapEdit;
import app.synth.card.CardWave;
import mitaVik.paste.TrackPaster;

@SuppressWarnings("rawtypes")
final class AddSampleAction extends SampleAction {
    private ProjectTree tree;
    AddSampleAction(ProjectTree tree) {
        super(tree, "Add Card Sample");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent sampleEvent) {
        try {
            // with modifier bit 8 set, ask how many samples to add
            int numSamples = 1;
            if ((modifiers & 8) != 0) {
                AddCardSamplesDialog dialog = new AddCardSamplesDialog(tree.window);
                dialog.setVisible(true);
                // Cancelling returns before any edit runs, so nothing reaches the undo history.
                if (dialog.wasCancelled()) {
                    return;
                } else {
                    numSamples = dialog.getCount();
                }
            }
            CardWave cardWave = null;
            // The event node may be the card wave itself or one of its children; either way
            // cardWave ends up as the wave.
            if (sampleEvent.getNode() instanceof CardWave) {
                cardWave = (CardWave) sampleEvent.getNode();
            } else {
                cardWave = (CardWave) sampleEvent.getNode().getParent();
            }

            // The new samples are appended, so the range starts at the wave's old sample count and
            // spans numSamples. For example, 3 samples and 2 more give first 3 and last 5.
            int first = cardWave.getChildCount();
            int last = first + numSamples;

            execute(new CardSampleAddEdit(cardWave, numSamples));

            // The keymap is built after the add edit has run, from the range first to last
            // computed beforehand.
            byte[] keyMap = TrackPaster.remapStepIndices(cardWave, first, last);
            execute(new CardWaveKeymapEdit(cardWave, keyMap));
        } catch (Exception e) {
            ErrorLog.log("Application Error", e);
            JOptionPane.showMessageDialog(tree.window, e.getMessage(),
                Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
