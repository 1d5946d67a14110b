/*
 * On a click of the SY77 KNN button, sets the panel to the SY77 KNN format with 0 slots from index
 * 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77KnnListener implements ActionListener {
  private FileTypePanel panel;

  Sy77KnnListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY77_KNN;
    panel.slotCount = 0;
    panel.startIndex = 0;
  }
}
