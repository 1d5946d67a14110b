/*
 * Button listener that copies the type panel's current format into selectedType, then hides and
 * disposes the dialog's window.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmSelection implements ActionListener {

	private NewFileDialog dialog;


	ConfirmSelection(NewFileDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		dialog.selectedType = dialog.typePanel.getFormat();

		dialog.dialog.setVisible(false);
		dialog.dialog.dispose();
	}
}
