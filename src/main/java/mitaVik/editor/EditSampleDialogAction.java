/*
 * Opens the sample editor dialog for the event's CardSample and, unless it is cancelled, executes
 * a CardEdit pairing the dialog's result with the original item.
 */
package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import app.synth.card.CardSample;

final class EditSampleDialogAction extends SampleAction
{
    private ProjectTree tree;

    EditSampleDialogAction(ProjectTree tree)
    {
        super(tree, "edit Sample");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        // The event's item must be a CardSample, or this cast throws.
        CardSample i = (CardSample)e.getItem();
        tree.paint(tree.getGraphics());
        SampleEditorDialog d = new SampleEditorDialog(tree.parent.getFrame(), i);
        d.setVisible(true);
        if (!d.wasCancelled())
        {
            CardSample s = d.getResult();
            execute(new CardEdit(s, i));
        }
    }
}
