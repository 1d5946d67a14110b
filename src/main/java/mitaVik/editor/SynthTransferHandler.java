/*
 * Tells the tree's drag-and-drop support which data flavors it accepts and what object a drag of
 * tree nodes carries. isSupportedFlavor accepts the data-file flavor plus the listed collection,
 * single-item and selection flavors for voices, multis, waves, samples, pan data, microtuning,
 * sequencer data and masters. filterSelection turns the dragged node into a transfer object based
 * on the selection state of window, which is kept apart from the tree handed to the base class.
 */
package mitaVik.editor;

import common.synth.SynthTree;

import java.awt.datatransfer.DataFlavor;

/**
  * Transfer handler for the synth tree. It accepts the supported
  * data flavors and wraps multiple selected entries in a selection.
  * @see SynthTree
  */
final class SynthTransferHandler extends common.synth.TreeTransferHandler {
  /**
   * The source of the selection count and the selection paths that filterSelection uses.
   */
  private SynthTree window;

  public SynthTransferHandler(SynthTree window, common.SynthWindow app, SynthTree tree) {
    super(app, tree);
    this.window = window;
  }

  protected final boolean isSupportedFlavor(DataFlavor flavor) {
    // Only exact equals matches count; any flavor missing from this list is refused.
    if (flavor.equals(mitaVik.SynthDataFile.FLAVOR)
       || flavor.equals(app.voice.VoiceCollection.flavor)
       || flavor.equals(app.voice.VoiceBase.flavor)
       || flavor.equals(mitaVik.selection.VoiceSelection.flavor)
       || flavor.equals(synth.multi.MultiCollection.flavor)
       || flavor.equals(synth.multi.MultiPatch.flavor)
       || flavor.equals(mitaVik.selection.MultiSelection.flavor)
       || flavor.equals(synth.wave.WaveCollection.flavor)
       || flavor.equals(synth.wave.IntWave.flavor)
       || flavor.equals(mitaVik.selection.WaveSelection.flavor)
       || flavor.equals(sample.SampleCollection.SAMPLE_COLLECTION_FLAVOR)
       || flavor.equals(sample.Sample.SAMPLE_FLAVOR)
       || flavor.equals(mitaVik.selection.SampleSelection.flavor)
       || flavor.equals(synth.pandata.PanDataCollection.panDataCollectionFlavor)
       || flavor.equals(synth.pandata.PanData.panDataFlavor)
       || flavor.equals(mitaVik.selection.PanDataSelection.flavor)
       || flavor.equals(synth.microtuning.MicrotuningCollection.flavor)
       || flavor.equals(synth.microtuning.MicrotuningData.flavor)
       || flavor.equals(mitaVik.selection.MicroTuningDataSelection.flavor)
       || flavor.equals(app.sequencer.Song.FLAVOR)
       || flavor.equals(mitaVik.selection.SequencerSelection.flavor)
       || flavor.equals(app.sequencer.Sequencer.flavor)
       || flavor.equals(sysex.master.MasterPart.flavor)
       || flavor.equals(mitaVik.selection.MasterSelection.flavor)
       || flavor.equals(sysex.master.MasterCollection.flavor)) {
      return true;
    }
    return false;
  }

  /**
   * With exactly one row selected, a node of one of the eight entry types is returned as it is,
   * and any other node gives null. With any other selection count, the node's class picks a
   * Database*Selection that wraps every selected path; e.g. dragging with three VoiceEntry rows
   * selected yields one DatabaseVoiceSelection over those three paths.
   */
  protected final common.synth.SynthObject filterSelection(common.synth.SynthObject node) {
    if (window.getSelectionCount() == 1) {
      if (node instanceof app.database.VoiceEntry
         || node instanceof app.database.MultiEntry
         || node instanceof app.database.MasterEntry
         || node instanceof app.database.WaveEntry
         || node instanceof app.database.SampleEntry
         || node instanceof app.database.PanEntry
         || node instanceof app.database.MicrotuningEntry
         || node instanceof app.database.SequencerEntry) {
        return node;
      }
    }
    else if (node instanceof app.database.VoiceEntry) {
      return (new mitaVik.selection.DatabaseVoiceSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.MultiEntry) {
      return (new mitaVik.selection.DatabaseMultiSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.MasterEntry) {
      return (new mitaVik.selection.DatabaseMasterSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.WaveEntry) {
      return (new mitaVik.selection.DatabaseWaveSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.SampleEntry) {
      return (new mitaVik.selection.DatabaseSampleSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.PanEntry) {
      return (new mitaVik.selection.DatabasePanSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.MicrotuningEntry) {
      return (new mitaVik.selection.DatabaseMicroTuningSelection(window.getSelectionPaths()));
    }
    else if (node instanceof app.database.SequencerEntry) {
      return (new mitaVik.selection.DatabaseSequencerSelection(window.getSelectionPaths()));
    }
    // Reached for a single selection of any other type, or for a multiple selection whose node
    // matches none of the entry types.
    return null;
  }

  /**
   * The body is empty, so this handler takes no action for such nodes.
   */
  protected final void handleUnknown(common.synth.SynthObject node, String source) {
  }
}
