/*
 * Imports WAV files into consecutive samples, starting at the event's Sample and following getNext
 * from each slot. Items that are not a Sample are ignored, and no chooser is shown for them.
 */
package mitaVik.editor;

import java.io.File;

import javax.swing.JOptionPane;

import common.FileType;
import common.synth.SampleEvent;
import mitaVik.paste.SampleUtils;
import sample.Sample;

final class ImportSampleTask implements Runnable
{
    private SampleEvent e;
    private ImportSampleAction action;

    ImportSampleTask(ImportSampleAction action, SampleEvent e)
    {
        this.action = action;
        this.e = e;
    }

    @Override
    public final void run()
    {
        if (e.getItem() instanceof Sample)
        {
            Sample s = (Sample)e.getItem();
            SyFileChooser fc = new SyFileChooser();
            fc.setMultiSelectionEnabled(true);
            if (!fc.choose(action.tree.parent, "Open File", action.tree.root.getFile().getParentFile(), null, FileType.WAV, "SampleImport"))
            {
                return;
            }
            File[] infs = fc.getSelectedFiles();
            // With three files and one sample after the start, the first two are imported; getNext
            // then returns null at i 1, below 2, so the error shows and the third file is skipped.
            for (int i = 0; i < infs.length; i++)
            {
                SampleUtils.importFile(infs[i], s, action.editSupport);
                // only an error when files are left over for the missing slots
                if (null == (s = (Sample)s.getNext()) && i < infs.length - 1)
                {
                    JOptionPane.showMessageDialog(action.tree.parent, "Not all Sample files could be imported", "sy.factory", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
    }
}
