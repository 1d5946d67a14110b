/*
 * perform queues an ImportCardSampleTask with invokeLater, so the file chooser opens after the
 * current event finishes; the task reads tree through this action.
 */
package mitaVik.editor;

import javax.swing.SwingUtilities;

import common.synth.SampleAction;
import common.synth.SampleEvent;

final class ImportCardSampleAction extends SampleAction
{
    final ProjectTree tree;

    ImportCardSampleAction(ProjectTree tree)
    {
        super(tree, "import Card Sample");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        SwingUtilities.invokeLater(new ImportCardSampleTask(this, e));
    }
}
