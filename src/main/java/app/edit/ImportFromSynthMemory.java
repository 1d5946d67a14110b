/*
 * Reads items from a synth over MIDI into the file that owns the first target, as an undoable
 * command, and can also copy each received item into a second mirror file. Redo opens the ports,
 * shows a progress monitor and handles the targets in order. Each one is fetched by type, stored
 * at its index, marked changed and copied onto the mirror with a CardEdit. An error on one item
 * asks the user whether to continue, and cancelling stops after the current item. Undo puts the
 * objects captured at construction back; the mirror stays as redo left it.
 */
package app.edit;

import app.sequencer.Song;
import app.sequencer.Sequencer;
import app.sequencer.SongFormat;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import common.FileType;
import common.ErrorLog;
import common.undo.CardEdit;
import common.undo.EditCommand;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.midi.ChecksumException;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;
import sample.Sample;
import sample.SampleCollection;
import sysex.BaseMessage;
import sysex.FullDumpMessage;
import sysex.AreaParamMessage;
import sysex.SampleTransfer;
import sysex.SequenceDataMessage;
import sysex.ParameterChangeMessage;
import sysex.PatchCommonMessage;
import sysex.SystemSettingsMessage;
import sysex.SystemParamMessage;
import sysex.master.MasterCollection;
import sysex.master.MasterPart;
import synth.microtuning.MicrotuningCollection;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiCollection;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import synth.system.SystemSettings;
import synth.wave.IntWave;
import synth.wave.WaveCollection;
import mitaVik.SynthDataFile;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.ProgressMonitor;

/**
* An (immutable) transfer of a part of an element from a Synth's Memory
* operation.
*/
public final class ImportFromSynthMemory extends EditCommand {

  /**
   * Dialog parent for the progress monitor, the error prompts and the sample import.
   */
  private Component parent;
  /**
   * Optional mirror file; when null or the same file as the first target's, no mirror copies are
   * made.
   */
  private SynthDataFile synth;
  /**
   * MIDI port to use.
   */
  private PlaybackMode editBuffer;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new ImportFromSynthMemory.
   * @param target array of items to read from the synth's memory.
   */
  public ImportFromSynthMemory(
      Component parent,
      SynthDataFile synth,
      PlaybackMode editBuffer,
      SynthObject[] target) {
    this.parent = parent;

    // The array itself is kept. Its entries are the objects undo restores, because redo stores
    // newly imported objects in the collections and leaves these references as they are.
    this.targets = target;
    this.synth = synth;

    this.editBuffer = editBuffer;

    this.caption = "import " + this.targets[0].getTypeName() + "s from Synth Memory";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the element import edit.
   */
  public final void redo() {
    ProgressMonitor monitor = null;
    // Every import lands in the first target's file, even for targets whose own file is a
    // different one.
    SynthDataFile current = (SynthDataFile)targets[0].getSynthFile();
    VoiceCollection voices = current.getVoices();
    MultiCollection multis = current.getMultis();
    current.getMasters();
    WaveCollection waves = current.getWaves();
    SampleCollection samples = current.getSampleList();
    MicrotuningCollection microtunings = current.getMicroTunings();
    PanDataCollection pans = current.getPans();
    if (current.hasSequencer()) {
      current.getSequencer().getSlot(0);
    }
    current.getSystemSettings();
    try {
      //.. try and get the object from the synth
      MidiSupport.openPorts(this.editBuffer);
      // The monitor's range runs from 0 to the number of targets, one step per item.
      monitor = new ProgressMonitor(
        this.parent,
        "Reading Data From SY. Please Wait ...",
        "",
        0,
        this.targets.length);
      monitor.setProgress(0);
      // Zero delays make the monitor appear at once instead of after the default wait.
      monitor.setMillisToDecideToPopup(0);
      monitor.setMillisToPopup(0);
      // Label for the item last handled; a target of a type that no branch matches imports nothing
      // and leaves the previous label, which is null on the first pass.
      String note = null;
      //.. for all the objects we're importing
      for (int i = 0; i < this.targets.length; i++) {
        SynthObject cur = this.targets[i];
        //.. get the appropriate object from the synth
        if (SynthSettings.logTransfers) {
          ErrorLog.log("Receiving " + cur.getTypeName() + " "
            + cur.getNumber());
        }
        // Each item has its own try block, so one failed transfer ends the run only if the user
        // chooses to stop.
        try {
          if (cur instanceof VoiceBase) {
            SynthObject v = current.importVoice(cur.getIndex(),
              this.editBuffer);
            // The new object goes into the collection at the target's index, while the target
            // reference held in targets is kept for undo.
            voices.setItem(v, cur.getIndex());
            current.markChanged(v);
            note = "Voices: " + v.getNumber() + ": " + v.getName();
            if ((this.synth != null) && (this.synth != current)) {
              // The copy source is the item now in the collection, and the destination is the
              // mirror's item at the same index.
              CardEdit ce = new CardEdit(voices.getVoice(cur.getIndex()),
                this.synth.getVoices().getVoice(cur.getIndex()));
              ce.redo();
            }
          } else if (cur instanceof MultiPatch) {
            SynthObject m = current.importMulti(cur.getIndex(),
              this.editBuffer);
            multis.setItem(m, cur.getIndex());
            current.markChanged(m);
            note = "Multi: " + m.getNumber() + ": " + m.getName();
            if ((this.synth != null) && (this.synth != current)) {
              CardEdit ce = new CardEdit(multis.getMulti(cur.getIndex()),
                this.synth.getMultis().getMulti(cur.getIndex()));
              ce.redo();
            }
          } else if (cur instanceof MicrotuningData) {
            SynthObject m = current.importMicroTuning(
              cur.getIndex(), this.editBuffer);
            microtunings.setItem(m, cur.getIndex());
            current.markChanged(m);
            note = "Microtuning: " + m.getNumber() + ": " + m.getName();
            if ((this.synth != null) && (this.synth != current)) {
              CardEdit ce = new CardEdit(microtunings.getMicrotuning(cur.getIndex()),
                this.synth.getMicroTunings().getMicrotuning(cur.getIndex()));
              ce.redo();
            }
          } else if (cur instanceof PanData) {
            SynthObject o = current.importPan(cur.getIndex(), this.editBuffer);
            pans.setItem(o, cur.getIndex());
            current.markChanged(o);
            note = "Pan: " + o.getNumber() + ": " + o.getName();
            if ((this.synth != null) && (this.synth != current)) {
              CardEdit ce = new CardEdit(pans.getPanData(cur.getIndex()),
                this.synth.getPans().getPanData(cur.getIndex()));
              ce.redo();
            }
          } else if (cur instanceof IntWave) {
            SynthObject o = current.importWave(cur.getIndex(), this.editBuffer);
            waves.setItem(o, cur.getIndex());
            current.markChanged(o);
            note = "Wave: " + o.getNumber() + ": " + o.getName();
            if ((this.synth != null) && (this.synth != current)) {
              CardEdit ce = new CardEdit(waves.getWave(cur.getIndex()),
                this.synth.getWaves().getWave(cur.getIndex()));
              ce.redo();
            }
          } else if (cur instanceof Sample) {
            // For samples the note is shown before the transfer starts; the other types update the
            // monitor only after their item is done.
            note = "Sample: " + cur.getNumber();
            monitor.setProgress(i);
            monitor.setNote(note);
            Sample s = current.importSample(this.parent,
                cur.getIndex(), this.editBuffer);
            // A null sample stores nothing, marks nothing, skips the mirror copy and skips the 500
            // ms pause.
            if (s != null) {
              samples.setItem(s, cur.getIndex());
              current.markChanged(s);
              if ((this.synth != null) && (this.synth != current)) {
                CardEdit ce = new CardEdit(samples.getSample(cur.getIndex()),
                  this.synth.getSampleList().getSample(cur.getIndex()));
                ce.redo();
              }
              // This comes on top of the 200 ms pause after every item, so each stored sample is
              // followed by 700 ms of waiting.
              MidiSupport.pause(500);
            }
          } else if (cur instanceof Sequencer) {
            note = "Sequencer";
            monitor.setProgress(i);
            monitor.setNote(note);
            // The sequencer branch stores, marks and mirrors nothing here; this import call is its
            // only step.
            current.importSequencer(this.editBuffer);
          } else if (cur instanceof Song) {
            // The synth is first told which song slot to dump, then given 100 ms, before the song
            // dump is requested.
            current.sendSequencerAt(cur.getIndex(), this.editBuffer);
            MidiSupport.pause(100);
            note = "Song " + cur.getNumber();
            monitor.setProgress(i);
            monitor.setNote(note);
            Song s = importSong(current, cur.getIndex(), this.editBuffer);
            current.getSequencer().setItem(s, cur.getIndex());
            current.markChanged(s);
            if ((this.synth != null) && (this.synth != current)) {
              // On SY77 ports the song goes into the mirror's slot 0, the same slot
              // ExportToSynthMemory uses for songs.
              if (SampleTransfer.isSy77(this.editBuffer)) {
                CardEdit ce = new CardEdit(s, this.synth.getSequencer()
                  .getSlot(0));
                ce.redo();
              } else {
                CardEdit ce = new CardEdit(s, this.synth.getSequencer()
                  .getSlot(cur.getIndex()));
                ce.redo();
              }
            }
          } else if (cur instanceof SystemSettings) {
            SystemSettings o = importSystemSettings(current, this.editBuffer);
            // System settings replace the file's single object instead of going into an indexed
            // collection.
            current.setSystemSettings(o);
            current.markChanged((SynthObject)o);
            note = "System Data";
            if ((this.synth != null) && (this.synth != current)) {
              CardEdit ce = new CardEdit(o, this.synth.getSystemSettings());
              ce.redo();
            }
          } else if (cur instanceof MasterCollection) {
            MasterCollection m = importMasters(current, this.editBuffer);
            // replaceMasters swaps the new collection into every masters child of the node that
            // holds the file's masters ("User Synth Data" in a bank).
            replaceMasters(current.getMasters().getParent(), m);
            current.markChanged(m);
            note = "Masters";
            if ((this.synth != null) && (this.synth != current)) {
              CardEdit ce = new CardEdit(m, this.synth.getMasters());
              ce.redo();
            }
          }
          // These three models are refreshed after every item and once more after the loop.
          if ((current.getModel() == FileType.SY77_SYNTHESIZER)
          || (current.getModel() == FileType.SY99_SYNTHESIZER)
          || (current.getModel() == FileType.TG77_SYNTHESIZER)) {
            current.refresh();
          }
          if ((this.synth != null) && (this.synth != current)) {
            this.synth.refresh();
          }
          //.. jump ahead and check to see if the cancel button
          //.. was pressed
          if (monitor.isCanceled()) {
            // Cancel is checked only after an item has finished, so the item in progress always
            // completes.
            break;
          } else {
            // Progress is set to the index just finished, so with 3 targets the monitor reads 0,
            // 1, then 2 of 3 before it closes.
            monitor.setProgress(i);
            monitor.setNote(note);
          }
        } catch (Exception ex) {
          // The user's answer decides: false stops the loop and skips the remaining items and the
          // pause, while true moves on to the next target after the usual pause.
          boolean result = MidiSupport.showImportError(parent,
              ex, this.targets.length);
          if (result == false) {
            break;
          }
        }
        //.. pause between transmissions
        MidiSupport.pause(200);
      }
      if ((current.getModel() == FileType.SY77_SYNTHESIZER)
      || (current.getModel() == FileType.SY99_SYNTHESIZER)
      || (current.getModel() == FileType.TG77_SYNTHESIZER)) {
        current.refresh();
      }
      if ((this.synth != null) && (this.synth != current)) {
        this.synth.refresh();
      }
    } catch (Exception ex) {
      // Reached for failures outside the per-item try, such as opening the ports or building the
      // monitor.
      MidiSupport.showOpenPortsError(this.parent, ex);
    } finally {
      //.. tidy up
      if (monitor != null) {
        monitor.close();
      }
      // The ports are closed even when opening them or creating the monitor failed.
      MidiSupport.closePorts(this.editBuffer);
    }
    return;
  }

  /**
   * Undoes the element import edit. Puts the original items back in
   *   place.
   */
  public final void undo() {
    // Only the file that owns each target is restored; mirror copies made by redo remain.
    for (int i = 0; i < this.targets.length; i++) {
      // Each original object goes back at its own index in its own parent, replacing the object
      // redo stored there.
      targets[i].getParent().setItem(targets[i], targets[i].getIndex());
      targets[i].getSynthFile().replaceItem(targets[i], targets[i]);
    }

    return;
  }

  //------------------------------------------------------------
  //. Transfer Helpers
  //------------------------------------------------------------

  /**
   * Reads a song dump from the synth.
   */
  private static Song importSong(SynthDataFile synth, int slot,
      PlaybackMode port) throws Exception {
    Song song = new Song(synth);
    SequenceDataMessage message = new SequenceDataMessage();
    // The same message object is sent and then read, so its validity and stream are checked after
    // send returns.
    message.send(port);
    if (!message.isValid()) {
      // A failed check throws, and redo's per-item handler turns that into the continue-or-stop
      // prompt.
      throw new ChecksumException("Checksum Error importing Sequencer");
    }
    // The length passed on is the message length less 34, so a 1034-byte message loads 1000 bytes.
    song.load(message.getInputStream(), message.getLength() - 34,
      SongFormat.SYSEX);
    return song;
  }

  /**
   * Reads the system settings dumps from the synth.
   */
  private static SystemSettings importSystemSettings(SynthDataFile synth,
      PlaybackMode port) throws Exception {
    SystemSettings settings = new SystemSettings(synth);
    //.. some models send an additional setup dump
    if (SampleTransfer.isTg77(port)) {
      BaseMessage setup = new ParameterChangeMessage();
      PatchCommonMessage setupRequest = new PatchCommonMessage();
      // The request is sent and the reply is received into setup, using the port's timeout.
      setupRequest.queryOnRole(setup, port, MidiSupport.getTimeout(port));
      // Either failed check throws ChecksumException, which ends this method before the settings
      // are returned.
      if (!setup.isValid()) {
        throw new ChecksumException("Checksum Error importing System Settings ");
      }
      settings.readBuffer(setup.getInputStream());
      // A 50 ms pause separates the setup request from the system request.
      SampleTransfer.pause(50);
    }
    BaseMessage system = new SystemSettingsMessage();
    SystemParamMessage request = new SystemParamMessage();
    request.queryOnRole(system, port, MidiSupport.getTimeout(port));
    if (!system.isValid()) {
      throw new ChecksumException("Checksum Error importing System Settings ");
    }
    settings.read(system.getInputStream());
    return settings;
  }

  /**
   * Reads the masters dump from the synth.
   */
  private static MasterCollection importMasters(SynthDataFile synth,
      PlaybackMode port) throws Exception {
    BaseMessage message = new FullDumpMessage();
    // The request is addressed on the port's MIDI channel.
    AreaParamMessage request =
      new AreaParamMessage(MidiSupport.getChannel(port));
    request.queryOnRole(message, port, MidiSupport.getTimeout(port));
    if (!message.isValid()) {
      throw new ChecksumException("Checksum Error importing Masters");
    }
    // A fresh collection is built here; the file is not changed until redo calls replaceMasters.
    MasterCollection masters = new MasterCollection(synth);
    InputStream stream = message.getInputStream();
    // The dump is one stream read in order: collection header, then each part's entries, then
    // every part's name, then every part's settings. A different order misreads the data.
    masters.readPacked(stream, true);
    for (int i = 0; i < masters.size(); i++) {
      MasterPart part = masters.getPart(i);
      for (int j = 0; j < part.size(); j++) {
        part.getZone(j).readFrom(stream);
      }
    }
    for (int i = 0; i < masters.size(); i++) {
      masters.getPart(i).readName(stream);
    }
    for (int i = 0; i < masters.size(); i++) {
      masters.getPart(i).readSettings(stream);
    }
    return masters;
  }

  /**
   * Puts the given masters in place of any masters held by the parent.
   */
  private static void replaceMasters(SynthObject parent,
      MasterCollection masters) {
    // Every masters child of the parent is replaced, so a parent that holds none is left
    // unchanged.
    for (int i = 0; i < parent.size(); i++) {
      if (parent.getItem(i) instanceof MasterCollection) {
        // replaceItem also points the file's masters field at the new collection.
        parent.getSynthFile().replaceItem(parent.getItem(i), masters);
      }
    }
  }

}
