/*
 * On a click of the SY77 bulk dump SYX button, sets the panel to the SY77 SYX format with 64 slots
 * from index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77BulkSyxListener implements ActionListener {
  private FileTypePanel panel;

  Sy77BulkSyxListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY77_SYX;
    panel.slotCount = 64;
    panel.startIndex = 0;
  }
}
