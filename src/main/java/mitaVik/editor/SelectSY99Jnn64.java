/*
 * Listener that sets the shared FileTypePanel to format SY99_JNN, with a slot count of 64 and a
 * start index of 0.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSY99Jnn64 implements ActionListener {

	private FileTypePanel settings;


	SelectSY99Jnn64(FileTypePanel settings) {
		this.settings = settings;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		settings.format = FileType.SY99_JNN;
		settings.slotCount = 64;
		settings.startIndex = 0;
	}
}
