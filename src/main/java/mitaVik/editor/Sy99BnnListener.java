/*
 * On a click of the SY99 BNN button, sets the panel to the SY99 BNN format with 0 slots from index
 * 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy99BnnListener implements ActionListener {
  private FileTypePanel panel;

  Sy99BnnListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY99_BNN;
    panel.slotCount = 0;
    panel.startIndex = 0;
  }
}
