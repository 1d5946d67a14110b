/*
 * Opens a sample editing dialog for the event's Sample and, unless it is cancelled, executes a
 * CardEdit pairing the dialog's built Sample with the original.
 */
package mitaVik.editor;

import common.undo.CardEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import sample.Sample;

final class EditSampleAction extends SampleAction
{
    private ProjectTree tree;

    EditSampleAction(ProjectTree tree)
    {
        super(tree, "edit Sample");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        Sample i = ((Sample)e.getItem());
        // The tree is painted at once, before the dialog appears.
        tree.paint(tree.getGraphics());
        SampleEditDialog d = new SampleEditDialog(tree.parent.getFrame(), i);
        d.setVisible(true);
        if (!d.wasCancelled())
        {
            Sample s = d.buildSample();
            execute(new CardEdit(s, i));
        }
    }
}
