/*
 * Escape-key action for the export dialog: it marks the options as cancelled, then hides and
 * disposes the dialog, which ends the modal show call.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
  private ExportOptions exportOptions;

  CancelAction(ExportOptions exportOptions, String actionName) {
    super(actionName);
    this.exportOptions = exportOptions;
  }

  public final void actionPerformed(ActionEvent ev) {
    exportOptions.cancelled = true;
    exportOptions.dialog.setVisible(false);
    exportOptions.dialog.dispose();
  }
}
