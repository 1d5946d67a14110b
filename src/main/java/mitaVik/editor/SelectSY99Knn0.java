/*
 * Listener that sets the shared FileTypePanel to format SY99_KNN, with a slot count of 0 and a
 * start index of 0.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSY99Knn0 implements ActionListener {

	private FileTypePanel settings;


	SelectSY99Knn0(FileTypePanel settings) {
		this.settings = settings;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		settings.format = FileType.SY99_KNN;
		settings.slotCount = 0;
		settings.startIndex = 0;
	}
}
