package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.BackgroundTask;
import common.ErrorLog;
import sysex.SampleTransfer;

/**
 * Attaches an EditReceiveListener to the editor's edit-in port, if it exists, and stays alive
 * while playbackRunning is true.
 */
final class SamplePlayTask extends BackgroundTask {
  private SampleEditDialog sampleEditor;

  SamplePlayTask(SampleEditDialog sampleEditor,Component owner)
      { 
      super(null); 
      this.sampleEditor = sampleEditor;
      }
    
    @Override
    public final void doInBackground()
        {
        try
            {
            if (sampleEditor.secondaryPort != null)
                {
                EditReceiveListener playbackListener = new EditReceiveListener(sampleEditor);
                sampleEditor.secondaryPort.setReceiver(playbackListener);
                }

            // This task never closes the port itself; the dialog's stopPlayback does that.
            while (sampleEditor.playbackRunning)
                SampleTransfer.pause(50);
            }
        catch (MidiUnavailableException mx)
            {
            ErrorLog.report("Application Error",mx);
            }
        }

    @Override
    public final void onFinished()
        {
        // Do nothing
        }

    }
