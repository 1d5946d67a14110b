/*
 * Listener that sets the shared FileTypePanel to format SY_DATA_CARD, with a slot count of 64 and
 * a start index of 0.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSYDataCard implements ActionListener {

	private FileTypePanel settings;


	SelectSYDataCard(FileTypePanel settings) {
		this.settings = settings;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		settings.format = FileType.SY_DATA_CARD;
		settings.slotCount = 64;
		settings.startIndex = 0;
	}
}
