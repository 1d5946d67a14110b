/*
 * Runs a paste or drop into the library on a background task. doInBackground wraps the data held
 * by DragFeedback as a list of objects and imports it into the table's library. onFinished then
 * ends the drag display.
 */
package mitaVik.editor;

import java.awt.datatransfer.Transferable;

import javax.swing.JOptionPane;

import common.Application;
import common.BackgroundTask;
import common.DragFeedback;
import common.ErrorLog;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import mitaVik.selection.MasterSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.MultiSelection;
import mitaVik.selection.PanDataSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.SequencerSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;

final class PasteTask
  extends BackgroundTask
{
  private Transferable transferable;
  private LibraryObjectTable table;
  
  PasteTask(LibraryObjectTable target, Application app, Transferable contents)
  {
    super(app);
    table = target;
    transferable = contents;
  }
  
  @Override
  public final void doInBackground()
  {
    try
    {
      SampleEvent items;
      // A selection flavor means the held data is already a SampleEvent list; any other data is
      // taken as a single object and wrapped in a new one-item list.
      if ((transferable.isDataFlavorSupported(VoiceSelection.flavor)) || (transferable.isDataFlavorSupported(MultiSelection.flavor)) || (transferable.isDataFlavorSupported(WaveSelection.flavor)) || (transferable.isDataFlavorSupported(SampleSelection.flavor)) || (transferable.isDataFlavorSupported(SequencerSelection.flavor)) || (transferable.isDataFlavorSupported(MicroTuningDataSelection.flavor)) || (transferable.isDataFlavorSupported(PanDataSelection.flavor)) || (transferable.isDataFlavorSupported(MasterSelection.flavor))) {
        items = (SampleEvent)DragFeedback.getTransferable();
      } else {
        (items = new SampleEvent()).add((SynthObject)DragFeedback.getTransferable());
      }
      table.library.importObjects(table.owner.getFrame(), items);
    }
    catch (OutOfMemoryError e)
    {
      JOptionPane.showMessageDialog(table.owner, "Out of Memory - the last operation probably failed", Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);
      ErrorLog.log("Application Out of Memory Error", e);
    }
  }
  
  @Override
  public final void onFinished()
  {
    // Runs whether or not the import succeeded, so the drop indicator is always cleared.
    DragFeedback.stopDragging();
    DragFeedback.repaintDrag(table);
  }
}
