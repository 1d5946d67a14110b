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

/**
 * Imports dropped or pasted objects into the library off the event thread.
 */
final class PasteTask
  extends BackgroundTask
{
  private Transferable transferable;
  private ObjectTable2 table;
  
  PasteTask(ObjectTable2 paramObjectTable2, Application paramApplication, Transferable paramTransferable)
  {
    super(paramApplication);
    table = paramObjectTable2;
    transferable = paramTransferable;
  }
  
  @Override
  public final void doInBackground()
  {
    try
    {
      SampleEvent localSampleEvent;
      // A selection flavor already carries a SampleEvent. Any other flavor holds one object, which
      // is wrapped so the import always gets a SampleEvent. The data comes from the drag state;
      // the transferable is only checked for flavors.
      if ((transferable.isDataFlavorSupported(VoiceSelection.flavor)) || (transferable.isDataFlavorSupported(MultiSelection.flavor)) || (transferable.isDataFlavorSupported(WaveSelection.flavor)) || (transferable.isDataFlavorSupported(SampleSelection.flavor)) || (transferable.isDataFlavorSupported(SequencerSelection.flavor)) || (transferable.isDataFlavorSupported(MicroTuningDataSelection.flavor)) || (transferable.isDataFlavorSupported(PanDataSelection.flavor)) || (transferable.isDataFlavorSupported(MasterSelection.flavor))) {
        localSampleEvent = (SampleEvent)DragFeedback.getTransferable();
      } else {
        (localSampleEvent = new SampleEvent()).add((SynthObject)DragFeedback.getTransferable());
      }
      table.library.importObjects(table.owner.getFrame(), localSampleEvent);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      JOptionPane.showMessageDialog(table.owner, "Out of Memory - the last operation probably failed", Application.getAppName() + " Error", 0);
      ErrorLog.log("Application Out of Memory Error", localOutOfMemoryError);
    }
  }
  
  @Override
  public final void onFinished()
  {
    // Clears the drag state once the task finishes.
    DragFeedback.stopDragging();
    DragFeedback.repaintDrag(table);
  }
}
