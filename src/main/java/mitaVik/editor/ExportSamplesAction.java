/*
 * Exports selected samples through SampleUtils.exportWav into one directory picked by the user.
 * Nothing happens without a selection or when the directory chooser is cancelled; the chooser
 * starts in the project file's folder.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import mitaVik.paste.SampleUtils;
import sample.Sample;
import sample.SampleCollection;

final class ExportSamplesAction implements ActionListener
{
    private ProjectTree tree;

    ExportSamplesAction(ProjectTree tree)
    {
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null)
        {
            return;
        }
        SwingUtilities.updateComponentTreeUI(tree.parent);
        SyFileChooser fc = new SyFileChooser();
        if (!fc.chooseDirectory(tree.parent, tree.root.getFile().getParentFile(), "SampleExport"))
        {
            return;
        }
        // Each selected path is handled on its own, so a sample selected together with a
        // collection may be written twice.
        for (int b = 0; b < paths.length; b++)
        {
            if (paths[b] != null)
            {
                Object last = paths[b].getLastPathComponent();
                // A selected sample collection exports indices 0 through 98 of the root's sample
                // list, not of the selected node; other node types are skipped.
                if (last instanceof SampleCollection)
                {
                    // export all samples to same directory
                    for (int i = 0; i < 99; i++)
                    {
                        Sample s = tree.root.getSampleList().getSample(i);
                        SampleUtils.exportWav(fc.getDirectory(), s);
                    }
                }
                else if (last instanceof Sample)
                {
                    Sample s = (Sample)last;
                    SampleUtils.exportWav(fc.getDirectory(), s);
                }
            }
        }
    }
}
