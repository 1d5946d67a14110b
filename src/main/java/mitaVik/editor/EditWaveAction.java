/*
 * Opens a wave dialog for the event's CardWave, handing it the action's edit support. Unless the
 * dialog is cancelled, executes a CardEdit pairing the built wave with the original.
 */
package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import app.synth.card.CardWave;

/**
 * This action allows to edit a wave's parameters.
 */
final class EditWaveAction extends SampleAction
{
    private ProjectTree tree;

    EditWaveAction(ProjectTree tree)
    {
        super(tree, "edit Wave");
        this.tree = tree;
    }
 
    @Override
    protected final void perform(SampleEvent e)
    {
        CardWave w = (CardWave)e.getItem();
        // The tree is painted immediately, before the dialog opens.
        tree.paint(tree.getGraphics());
        WaveEditDialog d = new WaveEditDialog(tree.parent.getFrame(), w, editSupport);
        d.setVisible(true);
        if (!d.wasCancelled())
        {
            CardWave r = d.buildWave();
            execute(new CardEdit(r, w));
        }
    }
}
