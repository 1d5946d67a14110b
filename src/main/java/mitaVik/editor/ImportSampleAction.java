/*
 * Starts a sample import by queuing an ImportSampleTask with invokeLater, so the file dialog opens
 * after the current event is handled.
 */
package mitaVik.editor;

import javax.swing.SwingUtilities;

import common.synth.SampleAction;
import common.synth.SampleEvent;

final class ImportSampleAction extends SampleAction
{
    final ProjectTree tree;

    ImportSampleAction(ProjectTree tree)
    {
        super(tree, "import Sample");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        SwingUtilities.invokeLater(new ImportSampleTask(this, e));
    }
}
