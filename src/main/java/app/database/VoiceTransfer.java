package app.database;

import common.DragFeedback;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.library.LibraryEntry;
import common.synth.library.LinkTable;
import common.synth.library.PasteMapping;
import common.undo.EditCommand;
import common.undo.UndoGroup;
import app.edit.MultiParamEdit;
import javax.swing.TransferHandler;
import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseWaveSelection;
import app.voice.AwmElement;
import app.voice.DrumCommon;
import app.voice.DrumElement;
import app.voice.DrumElementCollection;
import app.voice.Voice;
import app.voice.VoiceElementCollection;
import synth.wave.IntWave;

/**
 * Static helpers that paste waves and voices into a synth data file. Each voice element that uses
 * a custom wave keeps a link to an entry in the library's wave database.
 */
public final class VoiceTransfer extends PasteBase {

  /**
   * Accepts only COPY, and never onto the file that is itself the drag source. For a wave target
   * the dragged block must fit: index 60 plus 5 waves against 64 slots gives 65 > 64, so it is
   * refused.
   */
  public static boolean canPasteSelection(SynthDataFile sf, SynthObject item, int pasteAction) {
    if (pasteAction != TransferHandler.COPY) {
      return false;
    }

    if (DragFeedback.isDragSource(sf)) {
      return false;
    } else if (item instanceof IntWave) {
      // Assumes the current transferable is a DatabaseWaveSelection whenever the target is an
      // IntWave; any other transferable throws ClassCastException here.
      DatabaseWaveSelection wave = (DatabaseWaveSelection) DragFeedback.getTransferable();

      int index = ((IntWave) item).getIndex();

      if (index + wave.getChildCount() > sf.getWaves().getChildCount()) {
        return false;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Same rules as canPasteSelection but without the fit check, since only one wave is dropped.
   */
  public static boolean canPasteEntry(SynthDataFile sf, SynthObject item, int pasteAction) {
    if (pasteAction != TransferHandler.COPY) {
      return false;
    }

    if (DragFeedback.isDragSource(sf)) {
      return false;
    } else if (item instanceof IntWave) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Pastes the database entry first, then copies the waveform data. The copy is skipped when the
   * target file is the drag source.
   */
  public static void pasteIntWave(
      int pasteAction,
      WaveEntry node,
      IntWave item,
      UndoGroup undoGroup) {
    // copy waveform?
    SynthObject sf = item.getParent();

    SyLibrary snl = (SyLibrary) node.getRoot();

    paste(pasteAction, node, item, undoGroup);

    if (DragFeedback.isDragSource(sf.getSynthFile()) == false) {
      // paste waveform
      int n = item.getParent().getChildCount();

      // One flag per wave slot, with only the target slot set.
      boolean[] param = createFlags(n, false);

      param[item.getIndex()] = true;

      PasteWaves.pasteWaves(undoGroup, snl, (SynthDataFile) item.getRoot(), node, param);
    }
  }

  /**
   * Precondition: the selection fits from item's index onward, as canPasteSelection checks. Otherwise
   * the flag loop runs past the array.
   */
  public static void pasteSelection(
      int pasteAction,
      DatabaseWaveSelection selection,
      IntWave item,
      UndoGroup undoGroup) {
    SyLibrary snl = (SyLibrary) selection.getRoot();

    paste(pasteAction, selection, item, undoGroup);

    // copy waveform?
    SynthObject sf = item.getRoot();

    if (DragFeedback.isDragSource(sf.getSynthFile()) == false) {
      // paste waveform

      boolean[] param = createFlags(item.getParent().getChildCount(), false);

      // Marks a contiguous block: index 10 with 3 waves sets flags 10, 11 and 12.
      for (int i = 0; i < selection.getChildCount(); i++) {
        param[item.getIndex() + i] = true;
      }

      PasteWaves.pasteWaves(undoGroup, snl, (SynthDataFile) item.getRoot(), selection, param);
    }
  }

  /**
   * Does nothing unless linking is enabled. For each AWM element with a custom wave, stores the
   * database entry id in link table slot element index + 5, only when the file holds waves.
   */
  public static void linkVoice(
      SyLibrary snl, Voice voice, LinkTable table, PasteMapping undoGroup) {
    if (!SynthSettings.linkEnabled) {
      return;
    }

    // if voice has wave, add link to wave db

    for (int i = 0; i < voice.getElements().getChildCount(); i++) {
      if (voice.getElements().getElement(i) instanceof AwmElement) {
        AwmElement e =
            (AwmElement) voice.getElements().getElement(i);

        SynthDataFile sf = (SynthDataFile) voice.getRoot();

        if (e.isCustomWave()) {
          if (sf.hasWaves()) {
            IntWave w = sf.getWaves().getWave(e.getWaveNumber());

            LibraryEntry link =
                linkIntWave(snl, w, undoGroup);

            // Offset 5 puts element 2 in slot 7; linkVoiceEntry reads the same slots back with i +
            // 5.
            table.set(e.getIndex() + 5, link.getId());
          }
        }
      }
    }
  }

  /**
   * Drum counterpart of linkVoice with the same slot layout; every element is a DrumElement, so
   * there is no type check.
   */
  public static void linkDrum(SyLibrary snl, DrumCommon voice, LinkTable table, PasteMapping undoGroup) {
    if (!SynthSettings.linkEnabled) {
      return;
    }

    // if voice has wave, add link to wave db

    for (int i = 0; i < voice.getVoice().getChildCount(); i++) {
      DrumElement e = voice.getVoice().getElement(i);

      SynthDataFile sf = (SynthDataFile) voice.getRoot();

      if (e.isCustomWave()) {
        if (sf.hasWaves()) {
          IntWave w = sf.getWaves().getWave(e.getWaveNumber());

          LibraryEntry link =
              linkIntWave(snl, w, undoGroup);

          table.set(e.getIndex() + 5, link.getId());
        }
      }
    }
  }

  /**
   * Reuses the database entry already held for this wave. If none exists, creates a linked one and
   * adds it. If one exists but is unlinked, restores and relinks it. Either way the id is recorded
   * in undoGroup when one is given.
   */
  private static WaveEntry linkIntWave(SyLibrary snl, IntWave w, PasteMapping undoGroup) {
    WaveEntry link = (WaveEntry) snl.getIntWaves().findEntry(w);

    if (link == null) {
      link = new WaveEntry(w);

      link.setLinked(true);

      // The link range is filled before the entry enters the database.
      PasteWaves.linkWaveRange(snl, w, link.getLinkTable(), undoGroup);

      // add to database

      snl.addEntry(snl.getIntWaves(), link);
    } else if (link.isLinked() == false) {
      link.restore();

      link.setLinked(true);

      snl.findUsages(link);

      snl.refresh((SynthObject) link);
    }

    // Value slot is 223 + wave index, so wave 3 goes to slot 226.
    if (undoGroup != null) {
      // add new link
      undoGroup.map(223 + w.getIndex(), link.getId());
    }

    return link;
  }

  /**
   * i is a wave database index read from a link table. If the target file already has a wave with
   * the linked name, its index goes into linkwaves. Otherwise the entry is queued in the selection
   * and its queue position goes into waves, to be offset once slots are allocated. Both arrays are
   * indexed by the link's index.
   */
  private static void linkElement(
      SyLibrary snl,
      SynthDataFile sf,
      DatabaseWaveSelection wave,
      SynthObject obj,
      int[] linkwaves,
      int[] waves,
      int i) {
    // get awm db node
    WaveEntry node = (WaveEntry) snl.getIntWaves().getEntry(i);

    SynthObject link = node.getWave();

    if (link == null) {
      // entry has no wave
      return;
    }

    // get wave number for linked sample

    if (obj instanceof AwmElement) {
      // The element's wave number must be set on the link before it is looked up by name.
      link.setNumber(((AwmElement) obj).getWaveNumber());
    } else {
      link.setNumber(((DrumElement) obj).getWaveNumber());
    }

    // find wave entry in wave db

    IntWave w = (IntWave) sf.getWaves().findChild(link.getName());

    if (w != null) {
      linkwaves[link.getIndex()] = w.getIndex();

      return;
    }

    // find wave entry in paste selection

    if (wave.findChild(link.getName()) == null) {
      // Each name is queued only once, so elements sharing a wave share one queue position.
      wave.addChild(node);
    }

    waves[link.getIndex()] = wave.indexOf(link.getName());
  }

  /**
   * A link table value of -1 means the element has no link and is skipped. Normal voices also skip
   * non-AWM elements.
   */
  private static void linkVoiceEntry(
      SyLibrary snl,
      SynthDataFile sf,
      DatabaseWaveSelection wave,
      VoiceEntry node,
      int[] linkwaves,
      int[] waves) {
    if (node.getVoice().isDrum() == false) {
      Voice voice = (Voice) node.getVoice();

      LinkTable table = node.getLinkTable();

      VoiceElementCollection elements = voice.getElements();

      for (int i = 0; i < elements.getChildCount(); i++) {
        if (elements.getElement(i) instanceof AwmElement == false) {
          continue;
        }

        int index = table.get(i + 5);

        if (index == -1) {
          continue;
        }

        linkElement(
            snl,
            sf,
            wave,
            elements.getElement(i),
            linkwaves,
            waves,
            index);
      }
    } else {
      DrumCommon drum = (DrumCommon) node.getVoice();

      LinkTable table = node.getLinkTable();

      DrumElementCollection elements = drum.getVoice();

      for (int i = 0; i < elements.getChildCount(); i++) {
        int index = table.get(i + 5);

        if (index == -1) {
          continue;
        }

        linkElement(
            snl,
            sf,
            wave,
            elements.getElement(i),
            linkwaves,
            waves,
            index);
      }
    }
  }

  /**
   * Returns false only when copying is disabled or no free wave slots are found. It returns true
   * when the file has no waves, and then nothing changes. Missing waves go into one contiguous
   * block, and each pasted voice's links are then applied as one undoable edit for its slot.
   */
  public static boolean pasteVoices(
      UndoGroup undoGroup, SyLibrary snl, SynthDataFile sf, SynthObject node, boolean[] param) {
    if (!SynthSettings.copyWavesWithVoice) {
      return false;
    }

    if (sf.hasWaves()) {
      DatabaseWaveSelection wave = new DatabaseWaveSelection();

      wave.setLibrary(snl);

      // One pair of 64-entry arrays per pasted voice, indexed by its old wave number. In waves, -1
      // marks no queued wave, and the loop below skips those entries.
      int count = node instanceof VoiceEntry ? 1 : node.getChildCount();
      int[][] linkwaves = new int[count][];
      int[][] waves = new int[count][];

      for (int n = 0; n < count; n++) {
        VoiceEntry entry = (VoiceEntry) (node instanceof VoiceEntry ? node : node.getChild(n));
        linkwaves[n] = createIndexArray(64);
        waves[n] = createIndexArray(64);

        linkVoiceEntry(snl, sf, wave, entry, linkwaves[n], waves[n]);
      }

      if (wave.getChildCount() != 0) {
        IntWave w = (IntWave) findEmptySlots(
            sf.getWaves(),
            wave.getChildCount(),
            0,
            "INT-WAVE");

        if (w == null) {
          return false;
        }

        // copy wave
        pasteSelection(TransferHandler.COPY, wave, w, undoGroup);

        // link waves
        resolveQueued(linkwaves, waves, w.getIndex());
      }

      // point the elements of each pasted voice (the n-th flagged slot) at its own waves
      for (int n = 0; n < count; n++) {
        boolean[] one = nthFlagOnly(param, n);
        if (one == null) {
          break;
        }

        EditCommand undo = new MultiParamEdit(sf.getVoices(), linkwaves[n], "copy Waves", one);

        // Applied at once and then registered in the group, so undo reverts them with the paste.
        undo.redo();

        undoGroup.addEdit(undo);
      }
    }
    return true;
  }
}
