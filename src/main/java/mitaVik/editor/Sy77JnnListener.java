/*
 * On a click of the SY77 JNN button, sets the panel to the SY77 JNN format with 64 slots from
 * index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77JnnListener implements ActionListener {
  private FileTypePanel panel;

  Sy77JnnListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY77_JNN;
    panel.slotCount = 64;
    panel.startIndex = 0;
  }
}
