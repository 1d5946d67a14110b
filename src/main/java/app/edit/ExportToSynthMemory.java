/*
 * Sends synth objects to synth memory as an undoable command, and can also copy them into a second
 * mirror file. The constructor clones the mirror items the export will overwrite. Redo copies each
 * target onto the matching mirror item with a CardEdit, refreshes the mirror once, then transmits
 * every target through the first target's file. Undo copies the clones back. The mirror steps run
 * only when a mirror is given and it is not the first target's file; undo restores the mirror
 * alone and sends nothing to the synth.
 */
package app.edit;

import app.sequencer.Song;
import app.sequencer.Sequencer;
import app.voice.VoiceBase;
import common.undo.CardEdit;
import common.undo.EditCommand;
import common.synth.SynthObject;
import common.synth.midi.PlaybackMode;
import sample.Sample;
import sysex.SampleTransfer;
import sysex.master.MasterCollection;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.system.SystemSettings;
import synth.wave.IntWave;
import mitaVik.SynthDataFile;

import java.awt.Component;

/**
* An (immutable) transfer of an element to a Synth's Memory.
*/
public final class ExportToSynthMemory extends EditCommand {

  /**
   * Dialog parent handed to transmitObjects when redo sends the targets.
   */
  private Component parent;
  /**
   * Optional mirror file that also receives the exported items; null, or the first target's own
   * file, turns off every mirror step in all three methods.
   */
  private SynthDataFile synth;
  /** Original states of the replaced Element items. */
  private SynthObject[] undoParts;

  /**
   * MIDI port to use.
   */
  private PlaybackMode editBuffer;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new ExportToSynthMemory.
   * 
   * @param target array of items to send.
   */
  public ExportToSynthMemory(
      Component parent,
      SynthDataFile synth,
      PlaybackMode editBuffer,
      SynthObject[] target) {
    this.parent = parent;

    this.targets = target;
    // One saved copy per target, at the same position; an entry stays null when there is no mirror
    // or its target matches none of the types below, and undo skips it because instanceof is false
    // for null.
    this.undoParts = new SynthObject[target.length];
    this.synth = synth;

    this.editBuffer = editBuffer;
    // Only the first target's file is compared with the mirror, and redo later transmits every
    // target through it, so the array must hold at least one item or this line throws.
    SynthDataFile target_synth = (SynthDataFile)this.targets[0].getSynthFile();
    if ((synth != null) && (synth != target_synth)) {
      for (int i = 0; i < this.targets.length; i++) {
        if (this.targets[i] instanceof VoiceBase) {
          SynthObject cur = this.targets[i];
          // Items kept in indexed collections are looked up in the mirror at the target's own
          // index, so a voice at index 5 in the source snapshots the mirror's voice at index 5.
          this.undoParts[i] = synth.getVoices().getVoice(
            cur.getIndex());
        } else if (this.targets[i] instanceof MultiPatch) {
          SynthObject cur = this.targets[i];
          this.undoParts[i] = synth.getMultis().getMulti(
            cur.getIndex());
        } else if (this.targets[i] instanceof PanData) {
          SynthObject cur = this.targets[i];
          this.undoParts[i] = synth.getPans().getPanData(
            cur.getIndex());
        } else if (this.targets[i] instanceof IntWave) {
          SynthObject cur = this.targets[i];
          this.undoParts[i] = synth.getWaves().getWave(
            cur.getIndex());
        } else if (this.targets[i] instanceof Sample) {
          SynthObject cur = this.targets[i];
          this.undoParts[i] = synth.getSampleList().getSample(
            cur.getIndex());
        } else if (this.targets[i] instanceof MicrotuningData) {
          SynthObject cur = this.targets[i];
          this.undoParts[i] = synth.getMicroTunings()
                                        .getMicrotuning(cur.getIndex());
        } else if (this.targets[i] instanceof MasterCollection) {
          // Masters, the sequencer and system settings are single objects per file, so the
          // mirror's whole object is snapshotted without an index.
          this.undoParts[i] = synth.getMasters();
        } else if (this.targets[i] instanceof Sequencer) {
          this.undoParts[i] = synth.getSequencer();
        } else if (this.targets[i] instanceof Song) {
          SynthObject cur = this.targets[i];
          // On an SY77 port every song is taken from mirror slot 0 instead of its own slot; redo
          // writes to the same slot, so the snapshot matches what gets overwritten.
          this.undoParts[i] = synth.getSequencer().getSlot(
            SampleTransfer.isSy77(editBuffer) ? 0 : cur.getIndex());
        } else if (this.targets[i] instanceof SystemSettings) {
          this.undoParts[i] = synth.getSystemSettings();
        }
        // redo overwrites the mirror's items in place, so their old states are kept as copies.
        if (this.undoParts[i] != null) {
          // The index is read before cloning so it can be put back on the copy, which undo uses to
          // find the slot to restore.
          int slot = this.undoParts[i].getIndex();
          this.undoParts[i] = (SynthObject) this.undoParts[i].clone();
          // A song's clone starts at index 0; undo needs the slot it was taken from.
          this.undoParts[i].setIndex(slot);
        }
      }
    }

    // Uses the first target's type name plus an s, so a type name of Voice gives "export Voices to
    // Synth Memory".
    this.caption = "export " + this.targets[0].getTypeName() + "s to Synth Memory";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the element export edit.
   */
  public final void redo() {

    SynthDataFile target_synth = (SynthDataFile)this.targets[0].getSynthFile();
    // Repeats the constructor's test on the mirror and the first target's file, so the mirror is
    // written in the same case that snapshots were taken.
    if ((this.synth != null) && (this.synth != target_synth)) {
      for (int i = 0; i < this.targets.length; i++) {
        if (this.targets[i] instanceof VoiceBase) {
          SynthObject cur = this.targets[i];
          VoiceBase tmp = this.synth.getVoices().getVoice(cur.getIndex());
          // CardEdit takes the state to apply first and the mirror's item second; it runs at once
          // and is not kept, because this command's undo does the reverse with its own snapshots.
          CardEdit e = new CardEdit(this.targets[i], tmp);
          e.redo();
        } else if (this.targets[i] instanceof MultiPatch) {
          SynthObject cur = this.targets[i];
          MultiPatch tmp = this.synth.getMultis().getMulti(cur.getIndex());
          CardEdit e = new CardEdit(this.targets[i], tmp);
          e.redo();
        } else if (this.targets[i] instanceof PanData) {
          SynthObject cur = this.targets[i];
          PanData tmp = this.synth.getPans().getPanData(cur.getIndex());
          CardEdit e = new CardEdit(this.targets[i], tmp);
          e.redo();
        } else if (this.targets[i] instanceof MicrotuningData) {
          SynthObject cur = this.targets[i];
          MicrotuningData tmp = this.synth.getMicroTunings().getMicrotuning(
            cur.getIndex());
          CardEdit e = new CardEdit(this.targets[i], tmp);
          e.redo();
        } else if (this.targets[i] instanceof IntWave) {
          SynthObject cur = this.targets[i];
          IntWave tmp = this.synth.getWaves().getWave(cur.getIndex());
          CardEdit e = new CardEdit(this.targets[i], tmp);
          e.redo();
        } else if (this.targets[i] instanceof Sample) {
          SynthObject cur = this.targets[i];
          Sample tmp = this.synth.getSampleList().getSample(cur.getIndex());
          CardEdit e = new CardEdit(this.targets[i], tmp);
          e.redo();
        } else if (this.targets[i] instanceof Sequencer) {
          // The sequencer, masters and system settings have no index, so the mirror's single
          // object is the destination.
          CardEdit e = new CardEdit(this.targets[i], this.synth.getSequencer());
          e.redo();
        } else if (this.targets[i] instanceof Song) {
          // SY77 ports put any exported song into mirror slot 0, matching the slot the constructor
          // snapshotted.
          if (SampleTransfer.isSy77(this.editBuffer)) {
            SynthObject cur = this.targets[i];
            Song tmp = this.synth.getSequencer().getSlot(0);
            CardEdit e = new CardEdit(cur, tmp);
            e.redo();
          } else {
            SynthObject cur = this.targets[i];
            Song tmp = this.synth.getSequencer().getSlot(cur.getIndex());
            CardEdit e = new CardEdit(cur, tmp);
            e.redo();
          }
        } else if (this.targets[i] instanceof MasterCollection) {
          CardEdit e = new CardEdit(
            this.targets[i],
            this.synth.getMasters());
          e.redo();
        } else if (this.targets[i] instanceof SystemSettings) {
          CardEdit e = new CardEdit(
              this.targets[i],
              this.synth.getSystemSettings());
          e.redo();
        }
      }
      // The mirror is refreshed once after all copies, not per item.
      this.synth.refresh();
    }
    // Transmission happens whether or not there is a mirror, and always after the mirror copies.
    target_synth.transmitObjects(this.parent, this.targets, this.editBuffer);

    return;
  }

  /**
   * Undoes the element export edit.
   */
  public final void undo() {
    
    SynthDataFile target_synth = (SynthDataFile)this.targets[0].getSynthFile();
    // Same mirror test as redo; without a mirror there is nothing to restore.
    if ((this.synth != null) && (this.synth != target_synth)) {
      for (int i = 0; i < this.targets.length; i++) {
        // Dispatch is on the snapshot's type, not the target's, so targets whose snapshot stayed
        // null are skipped.
        if (undoParts[i] instanceof VoiceBase) {
          SynthObject part = this.undoParts[i];
          VoiceBase item = this.synth.getVoices().getVoice(part.getIndex());
          // Same argument order as redo: the saved clone is applied onto the item now at the
          // snapshot's index in the mirror.
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof MultiPatch) {
          SynthObject part = this.undoParts[i];
          MultiPatch item = this.synth.getMultis().getMulti(part.getIndex());
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof PanData) {
          SynthObject part = this.undoParts[i];
          PanData item = this.synth.getPans().getPanData(part.getIndex());
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof MicrotuningData) {
          SynthObject part = this.undoParts[i];
          MicrotuningData item = this.synth.getMicroTunings().getMicrotuning(
            part.getIndex());
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof IntWave) {
          SynthObject part = this.undoParts[i];
          IntWave item = this.synth.getWaves().getWave(part.getIndex());
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof Sample) {
          SynthObject part = this.undoParts[i];
          Sample item = this.synth.getSampleList().getSample(
            part.getIndex());
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof Sequencer) {
          CardEdit tmp = new CardEdit(this.undoParts[i], this.synth.getSequencer());
          tmp.redo();
        } else if (undoParts[i] instanceof Song) {
          SynthObject part = this.undoParts[i];
          // The index kept in the constructor picks the slot, so a song taken from mirror slot 0
          // on an SY77 port goes back to slot 0.
          Song item = this.synth.getSequencer().getSlot(part.getIndex());
          CardEdit tmp = new CardEdit(this.undoParts[i], item);
          tmp.redo();
        } else if (undoParts[i] instanceof MasterCollection) {
          CardEdit tmp = new CardEdit(this.undoParts[i], this.synth.getMasters());
          tmp.redo();
        } else if (undoParts[i] instanceof SystemSettings) {
          CardEdit tmp = new CardEdit(this.undoParts[i], this.synth.getSystemSettings());
          tmp.redo();
        }
      }
      // Refreshed once after all restores, as in redo.
      this.synth.refresh();
    }

    return;
  }

}
