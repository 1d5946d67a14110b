/*
 * Opens an edit dialog for the event's IntWave, passing it the edit support. Unless the dialog is
 * cancelled, executes a CardEdit pairing the edited wave with the original.
 */
package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import synth.wave.IntWave;

/**
 * This action allows to edit a wave's parameters.
 */
final class EditWaveMAction extends SampleAction
{
    private ProjectTree tree;

    EditWaveMAction(ProjectTree tree)
    {
        super(tree, "edit Wave");
        this.tree = tree;
    }
 
    @Override
    protected final void perform(SampleEvent e)
    {
        // The event's item must be an IntWave, or the cast throws.
        IntWave w = (IntWave)e.getItem();
        tree.paint(tree.getGraphics());
        EditWaveDialog d = new EditWaveDialog(tree.parent.getFrame(), w, editSupport);
        d.setVisible(true);
        if (!d.wasCancelled())
        {
            IntWave r = d.getEditedCard();
            execute(new CardEdit(r, w));
        }
    }
}
