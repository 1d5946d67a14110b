/*
 * On a click of the SY99 bulk dump MID button, sets the panel to the SY99 MID format with 64 slots
 * from index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy99BulkMidListener implements ActionListener {
  private FileTypePanel panel;

  Sy99BulkMidListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY99_MID;
    panel.slotCount = 64;
    panel.startIndex = 0;
  }
}
