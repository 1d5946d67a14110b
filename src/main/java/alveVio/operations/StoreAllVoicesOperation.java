package alveVio.operations;

import alveVio.AlveVio;
import alveVio.DxDataFile;
import common.Application;
import common.synth.midi.PlaybackMode;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Stores all voices of a DX data file into the primary synthesizer, replacing its voices, after
 * asking; the synthesizer is then sent the voices.
 */
public final class StoreAllVoicesOperation {
	public void run(Application app, DxDataFile synth, File file, File otherFile) {
		DxDataFile target = AlveVio.getSynth();
		if (target == synth || JOptionPane.showConfirmDialog(app, "Store all " + synth.getVoices().size() + " voices in the synthesizer?",
				Application.getAppName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		target.getVoices().clear();
		for (int i = 0; i < synth.getVoices().size(); i++) {
			target.getVoices().add(synth.getVoices().get(i).copy());
		}
		target.setModified(true);
		app.refreshViews();
		target.send(app, PlaybackMode.PRIMARY);
	}
}
