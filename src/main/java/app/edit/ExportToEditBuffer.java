package app.edit;

import app.voice.VoiceBase;
import common.Application;
import common.ErrorLog;
import common.undo.EditCommand;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;
import synth.multi.MultiPatch;
import mitaVik.SynthDataFile;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
* A transfer of a voice or multi to a Synth's Edit Buffer.
*/
public final class ExportToEditBuffer extends EditCommand {

  private Component parent;

  /**
   * MIDI port to use.
   */
  private PlaybackMode editBuffer;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new ExportToEditBuffer.
   * @param val object to send
   */
  public ExportToEditBuffer(Component parent, PlaybackMode editBuffer,
      SynthObject val) {
    this.parent = parent;
    this.editBuffer = editBuffer;

    this.targets = new SynthObject[1];
    this.targets[0] = val;

    // The caption names the target's type.
    this.caption = "export " + val.getTypeName() + " to Synth Edit Buffer";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the synth edit buffer transfer.
   */
  public final void redo() {
    // The cast assumes the target belongs to a SynthDataFile.
    SynthDataFile synth = (SynthDataFile)this.targets[0].getSynthFile();

    try {
      //.. try and send the object to the synth
      if (SynthSettings.logTransfers) {
        ErrorLog.log("Transmitting to Edit Buffer "
          + this.targets[0].getTypeName() + " " + this.targets[0].getNumber());
      }
      // The ports are opened inside the try, so the finally closes them even if opening fails.
      MidiSupport.openPorts(this.editBuffer);
      // Only voices and multis are sent. Any other target opens and closes the ports with nothing
      // sent.
      if (this.targets[0] instanceof VoiceBase) {
        VoiceBase present = (VoiceBase)this.targets[0];
        synth.sendVoice(present, this.editBuffer);
      } else if (this.targets[0] instanceof MultiPatch) {
        MultiPatch multi = (MultiPatch)this.targets[0];
        synth.sendMulti(multi, this.editBuffer);
      }
    //.. handle any exceptions thrown along the way
    } catch (Exception ex) {
      // Failures are logged and shown to the user, not rethrown. The finally still closes the
      // ports.
      ErrorLog.logError("Error Whilst Exporting MIDI Data", ex);
      JOptionPane.showMessageDialog(this.parent,
        ex.getMessage(),
        Application.getAppName() + " Error",
        JOptionPane.ERROR_MESSAGE);
      return;
    //.. tidy up
    } finally {
      MidiSupport.closePorts(this.editBuffer);
    }

    return;
  }

  /**
   * No operation for this edit (cannot undo it).
   */
  public final void undo() {
    // Nothing is taken back: the data sent to the edit buffer stays on the synth.
    return;
  }

}
