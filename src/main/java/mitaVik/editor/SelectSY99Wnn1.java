/*
 * Listener that sets the shared FileTypePanel to format SY99_WNN, with a slot count of 0 and a
 * start index of 1.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSY99Wnn1 implements ActionListener {

	private FileTypePanel settings;


	SelectSY99Wnn1(FileTypePanel settings) {
		this.settings = settings;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		settings.format = FileType.SY99_WNN;
		settings.slotCount = 0;
		settings.startIndex = 1;
	}
}
