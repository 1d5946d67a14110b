/*
 * A background task that, while a sample edit dialog is open, routes messages arriving on the
 * dialog's secondary input port to an EditReceiveListener. It swaps the port's receiver for that
 * listener, waits while the dialog's playbackRunning flag stays true, and then puts the earlier
 * receiver back.
 */
package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

import common.BackgroundTask;
import common.ErrorLog;
import sysex.SampleTransfer;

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
            // before stays null when there is no secondary port, and in that case nothing is
            // swapped or restored.
            Receiver before = null;
            if (sampleEditor.secondaryPort != null)
                {
                EditReceiveListener playbackListener = new EditReceiveListener(sampleEditor);
                before = sampleEditor.secondaryPort.getReceiver();
                sampleEditor.secondaryPort.setReceiver(playbackListener);
                }

            // Polls the flag every 50 ms; the dialog's apply and cancel clear it, which lets the
            // task finish.
            while (sampleEditor.playbackRunning)
                SampleTransfer.pause(50);

            // A port the dialog leaves open (the wave editor's keyboard input) gets its listener back.
            if ((sampleEditor.secondaryPort != null) && sampleEditor.secondaryPort.isOpen())
                sampleEditor.secondaryPort.setReceiver(before);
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
