/*
 * On a click of the SY77 edit buffer SYX button, sets the panel to the SY77 SYX format with 1 slot
 * from index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77EditSyxListener implements ActionListener {
  private FileTypePanel panel;

  Sy77EditSyxListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY77_SYX;
    panel.slotCount = 1;
    panel.startIndex = 0;
  }
}
