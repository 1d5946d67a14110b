/*
 * Asks for two different voice numbers through VoiceNumbers.ask, swaps those two list entries in
 * place, then marks the file modified and refreshes the views.
 */
package alveVio.operations;

import alveVio.DxDataFile;
import common.Application;

import java.io.File;
import java.util.Collections;

/**
 * Exchanges two voices of a DX data file.
 */
public final class ExchangeVoicesOperation {
	public void run(Application app, DxDataFile synth, File file, File otherFile) {
		int first = VoiceNumbers.ask(app, synth, "Exchange voice");
		if (first < 0) {
			return;
		}
		int second = VoiceNumbers.ask(app, synth, "Exchange voice " + (first + 1) + " with voice");
		// Cancelling, or naming the same voice twice, returns without marking anything changed.
		if (second < 0 || second == first) {
			return;
		}
		Collections.swap(synth.getVoices(), first, second);
		synth.setModified(true);
		app.refreshViews();
	}
}
