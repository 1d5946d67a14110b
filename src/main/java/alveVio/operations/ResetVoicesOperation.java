package alveVio.operations;

import alveVio.DxDataFile;
import common.Application;
import dxdata.voice.VoiceData;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Sets every voice of a DX data file back to the initial voice, after asking.
 */
public final class ResetVoicesOperation {
	public void run(Application app, DxDataFile synth, File file, File otherFile) {
		List<VoiceData> voices = synth.getVoices();
		if (voices.isEmpty() || JOptionPane.showConfirmDialog(app, "Reset all " + voices.size() + " voices to INIT VOICE?",
				Application.getAppName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		for (int i = 0; i < voices.size(); i++) {
			voices.set(i, new VoiceData(null, 0));
		}
		synth.setModified(true);
		app.refreshViews();
	}
}
