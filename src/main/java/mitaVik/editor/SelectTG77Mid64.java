/*
 * Listener that sets the shared FileTypePanel to format TG77_MID, with a slot count of 64 and a
 * start index of 0.
 */
package mitaVik.editor;

import common.FileType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectTG77Mid64 implements ActionListener {

	private FileTypePanel settings;


	SelectTG77Mid64(FileTypePanel settings) {
		this.settings = settings;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {

		settings.format = FileType.TG77_MID;
		settings.slotCount = 64;
		settings.startIndex = 0;
	}
}
