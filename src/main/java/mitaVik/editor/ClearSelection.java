/*
 * Button listener that sets the dialog's selectedType to FileType.EMPTY, then hides and disposes
 * the dialog's window.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSelection implements ActionListener {

	private NewFileDialog dialog;


	ClearSelection(NewFileDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		dialog.selectedType = FileType.EMPTY;

		dialog.dialog.setVisible(false);
		dialog.dialog.dispose();
	}
}
