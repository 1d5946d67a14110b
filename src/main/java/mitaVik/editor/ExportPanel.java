/*
 * Builds the checkbox column of the export dialog. All nine checkboxes are always created, each
 * starting in the state of its ExportOptions flag, but only those for categories the data file has
 * are added to the panel. OkListener still reads every box, so a category the file lacks reports
 * unselected as long as show set its flag from the same has* query.
 */
package mitaVik.editor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

final class ExportPanel extends JPanel {
  JCheckBox voicesBox,
       multisBox,
       mastersBox,
       panDataBox,
       microtuningBox,
       wavesBox,
       samplesBox,
       midiRecordingsBox,
       sequencerBox;
  private ExportOptions exportOptions;

  ExportPanel(ExportOptions exportOptions, mitaVik.SynthDataFile app) {
    this.exportOptions = exportOptions;
    {
      voicesBox = new JCheckBox("Voices", exportOptions.voices);
      multisBox = new JCheckBox("Multis", exportOptions.multis);
      mastersBox = new JCheckBox("Masters", exportOptions.masters);
      wavesBox = new JCheckBox("Waves", exportOptions.waves);
      samplesBox = new JCheckBox("Samples", exportOptions.samples);
      sequencerBox = new JCheckBox("Sequencer", exportOptions.sequencer);
      panDataBox = new JCheckBox("Pan Data", exportOptions.panData);
      microtuningBox = new JCheckBox("Microtuning Data", exportOptions.microtuning);
      midiRecordingsBox = new JCheckBox("MIDI Data Recordings", exportOptions.midiRecordings);
    }
    {
      // Non-opaque boxes let the panel's background show through behind them.
      voicesBox.setOpaque(false);
      multisBox.setOpaque(false);
      mastersBox.setOpaque(false);
      wavesBox.setOpaque(false);
      samplesBox.setOpaque(false);
      sequencerBox.setOpaque(false);
      panDataBox.setOpaque(false);
      microtuningBox.setOpaque(false);
      midiRecordingsBox.setOpaque(false);
    }
    // Axis 1 is BoxLayout.Y_AXIS, so the boxes stack in one column.
    this.setLayout(new BoxLayout(this, 1));
    {
      Border border = BorderFactory.createEtchedBorder();
      this.setBorder(BorderFactory.createTitledBorder(border, "Export"));
    }
    {
      this.add(Box.createHorizontalStrut(5));
      // This order, with the sequencer last, is the order shown on screen, and it differs from the
      // order in which the boxes are created.
      if (app.hasVoices()) {
        this.add(voicesBox);
      }
      if (app.hasMultis()) {
        this.add(multisBox);
      }
      if (app.hasMasters()) {
        this.add(mastersBox);
      }
      if (app.hasPans()) {
        this.add(panDataBox);
      }
      if (app.hasMicroTunings()) {
        this.add(microtuningBox);
      }
      if (app.hasWaves()) {
        this.add(wavesBox);
      }
      if (app.hasSampleList()) {
        this.add(samplesBox);
      }
      if (app.hasDataList()) {
        this.add(midiRecordingsBox);
      }
      if (app.hasSequencer()) {
        this.add(sequencerBox);
      }
    }
  }
}
