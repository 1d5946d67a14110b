/*
 * Adds one or more card waves to a card wave collection as a tree action. With modifier bit 8 set
 * it asks for a count first, and a cancelled dialog ends the action with no edit. Errors are
 * logged and shown in an error dialog.
 */
package mitaVik.editor;

import javax.swing.JOptionPane;

import common.Application;
import common.ErrorLog;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import app.edit.CardWaveAddEdit;
import app.synth.card.CardWaveCollection;

@SuppressWarnings("rawtypes")
final class AddWaveAction extends SampleAction {
    private ProjectTree tree;
    AddWaveAction(ProjectTree tree) {
        super(tree, "Add Card Wave");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent sampleEvent) {
        try {
            // with modifier bit 8 set, ask how many waves to add
            int numWaves = 1;
            if ((modifiers & 8) != 0) {
                AddCardWavesDialog dialog = new AddCardWavesDialog(tree.window);
                dialog.setVisible(true);
                if (dialog.wasCancelled()) {
                    return;
                } else {
                    numWaves = dialog.getCount();
                }
            }
            // The target is the collection when it was clicked directly, otherwise the parent of
            // the clicked node, such as a wave inside the collection.
            if (sampleEvent.getNode() instanceof CardWaveCollection) {
                execute(new CardWaveAddEdit(sampleEvent.getNode(), numWaves));
            } else {
                execute(new CardWaveAddEdit(sampleEvent.getNode().getParent(), numWaves));
            }
        } catch (Exception e) {
            ErrorLog.log("Application Error", e);
            JOptionPane.showMessageDialog(tree.window, e.getMessage(),
                Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
