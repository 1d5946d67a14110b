/*
 * OK-button listener for the export dialog: it clears cancelled, copies every checkbox state into
 * its ExportOptions flag, then hides and disposes the dialog, which lets the modal show call
 * return.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
  private ExportOptions exportOptions;

  OkListener(ExportOptions exportOptions) {
    this.exportOptions = exportOptions;
  }

  public final void actionPerformed(ActionEvent ev) {
    exportOptions.cancelled = false;
    // All nine boxes are read, including ones the panel never displayed, so ExportPanel has to
    // create every checkbox even for categories the file lacks.
    exportOptions.voices = exportOptions.exportPanel.voicesBox.isSelected();
    exportOptions.multis = exportOptions.exportPanel.multisBox.isSelected();
    exportOptions.masters = exportOptions.exportPanel.mastersBox.isSelected();
    exportOptions.panData = exportOptions.exportPanel.panDataBox.isSelected();
    exportOptions.microtuning = exportOptions.exportPanel.microtuningBox.isSelected();
    exportOptions.waves = exportOptions.exportPanel.wavesBox.isSelected();
    exportOptions.samples = exportOptions.exportPanel.samplesBox.isSelected();
    exportOptions.sequencer = exportOptions.exportPanel.sequencerBox.isSelected();
    exportOptions.midiRecordings = exportOptions.exportPanel.midiRecordingsBox.isSelected();
    exportOptions.dialog.setVisible(false);
    exportOptions.dialog.dispose();
  }
}
