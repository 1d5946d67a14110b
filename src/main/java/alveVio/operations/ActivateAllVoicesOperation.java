package alveVio.operations;

import alveVio.DxDataFile;
import common.Application;
import common.synth.midi.PlaybackMode;

import java.io.File;

/**
 * Makes every voice of a DX data file active on the synthesizer: sends them all to it.
 */
public final class ActivateAllVoicesOperation {
	public void run(Application app, DxDataFile synth, File file, File otherFile) {
		synth.send(app, PlaybackMode.PRIMARY);
	}
}
