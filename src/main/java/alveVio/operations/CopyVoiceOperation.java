package alveVio.operations;

import alveVio.DxDataFile;
import common.Application;

import java.io.File;

/**
 * Copies one voice of a DX data file over another voice of the same file.
 */
public final class CopyVoiceOperation {
	public void run(Application app, DxDataFile synth, File file, File otherFile) {
		int from = VoiceNumbers.ask(app, synth, "Copy voice");
		if (from < 0) {
			return;
		}
		int to = VoiceNumbers.ask(app, synth, "Copy voice " + (from + 1) + " to voice");
		if (to < 0 || to == from) {
			return;
		}
		synth.getVoices().set(to, synth.getVoices().get(from).copy());
		synth.setModified(true);
		app.refreshViews();
	}
}
