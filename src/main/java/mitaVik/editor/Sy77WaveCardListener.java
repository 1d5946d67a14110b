/*
 * On a click of the SY77 wave card button, sets the panel to the SY_WAVE_CARD format with 0 slots
 * from index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77WaveCardListener implements ActionListener {
  private FileTypePanel panel;

  Sy77WaveCardListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY_WAVE_CARD;
    panel.slotCount = 0;
    panel.startIndex = 0;
  }
}
