/*
 * On a click of the SY77 edit buffer MID button, sets the panel to the SY77 MID format with 1 slot
 * from index 0.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Sy77EditMidListener implements ActionListener {
  private FileTypePanel panel;

  Sy77EditMidListener(FileTypePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    panel.format = common.FileType.SY77_MID;
    panel.slotCount = 1;
    panel.startIndex = 0;
  }
}
