/*
 * Listener that sets the shared FileTypePanel to format SY99_SYX, with a slot count of 1 and a
 * start index of 0.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSY99Syx1 implements ActionListener {

	private FileTypePanel settings;


	SelectSY99Syx1(FileTypePanel settings) {
		this.settings = settings;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		settings.format = FileType.SY99_SYX;
		settings.slotCount = 1;
		settings.startIndex = 0;
	}
}
