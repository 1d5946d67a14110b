/*
 * Cancel-button listener that does the same as CancelAction: it flags the export options as
 * cancelled, then hides and disposes their dialog.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
  private ExportOptions exportOptions;

  CancelListener(ExportOptions exportOptions) {
    this.exportOptions = exportOptions;
  }

  public final void actionPerformed(ActionEvent ev) {
    exportOptions.cancelled = true;
    exportOptions.dialog.setVisible(false);
    exportOptions.dialog.dispose();
  }
}
