/*
 * Runs a card sample import: the user picks one or more WAV files, starting in the project file's
 * folder, and the files go to a SamplePaster method chosen by the event item's type. A CardSample
 * receives them in sequence, a CardWave as slices and a CardWaveCollection as a track; for any
 * other item the chosen files are not used.
 */
package mitaVik.editor;

import java.io.File;

import common.FileType;
import common.synth.SampleEvent;
import mitaVik.paste.SamplePaster;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;

final class ImportCardSampleTask implements Runnable
{
    private SampleEvent e;
    private ImportCardSampleAction action;

    ImportCardSampleTask(ImportCardSampleAction action, SampleEvent e)
    {
        this.action = action;
        this.e = e;
    }

    @Override
    public final void run()
    {
        SyFileChooser fc = new SyFileChooser();
        fc.setMultiSelectionEnabled(true);
        // Cancelling the chooser ends the task before anything is imported.
        if (!fc.choose(action.tree.parent, "Open File", action.tree.root.getFile().getParentFile(), null, FileType.WAV, "SampleImport"))
        {
            return;
        }
        File[] infs = fc.getSelectedFiles();
        if (e.getItem() instanceof CardSample)
        {
            CardSample cS = (CardSample)e.getItem();
            // All three paths pass the parent window, the chosen files and the action's edit
            // support.
            SamplePaster.importFilesSequentially(action.tree.parent, infs, cS, action.editSupport);
        }
        else if (e.getItem() instanceof CardWave)
        {
            CardWave c;
            if (e.getItem() instanceof CardWave)
            {
                c = (CardWave)e.getItem();
            }
            else
            {
                c = (CardWave)e.getItem().getParent();
            }
            SamplePaster.importFilesToSlice(action.tree.parent, infs, c, action.editSupport);
        }
        else if (e.getItem() instanceof CardWaveCollection)
        {
            CardWaveCollection c;
            if (e.getItem() instanceof CardWaveCollection)
            {
                c = (CardWaveCollection)e.getItem();
            }
            else
            {
                c = (CardWaveCollection)e.getItem().getParent();
            }
            SamplePaster.importFilesToTrack(action.tree.parent, infs, c, action.editSupport);
        }
    }
}
