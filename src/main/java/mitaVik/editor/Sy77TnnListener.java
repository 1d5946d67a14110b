/*
 * On a click of the SY77 TNN button, sets the panel to the SY77 TNN format with 64 slots from
 * index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77TnnListener implements ActionListener {
  private FileTypePanel panel;

  Sy77TnnListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY77_TNN;
    panel.slotCount = 64;
    panel.startIndex = 0;
  }
}
