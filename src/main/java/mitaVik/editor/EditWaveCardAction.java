/*
 * Edits the project root's name and id, not the event's item: a dialog prefilled from the root
 * feeds a WaveCardEdit unless cancelled.
 */
package mitaVik.editor;

import common.undo.UndoEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import app.edit.WaveCardEdit;

final class EditWaveCardAction extends SampleAction
{
    private ProjectTree tree;

    EditWaveCardAction(ProjectTree tree)
    {
        super(tree, "Edit Wave Card Parameters");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        // The name bytes become a String with the platform's default charset.
        WaveCardDialog d = new WaveCardDialog(tree.parent, new String(tree.root.getNameBytes()), tree.root.getWaveNumber());
        d.setVisible(true);
        if (!d.wasCancelled())
        {
            UndoEdit c = new WaveCardEdit(tree.root, d.getCardName(), d.getId());
            execute(c);
        }
    }
}
