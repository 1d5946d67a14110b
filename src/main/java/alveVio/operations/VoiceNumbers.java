package alveVio.operations;

import alveVio.DxDataFile;
import common.Application;

import javax.swing.JOptionPane;

/**
 * Asks the user for voice numbers (1 to the number of voices) of a DX data file.
 */
final class VoiceNumbers {
	private VoiceNumbers() {
	}

	/** The voice index (0-based) the user names, or -1 when cancelled or out of range. */
	static int ask(Application app, DxDataFile synth, String question) {
		int count = synth.getVoices().size();
		if (count == 0) {
			JOptionPane.showMessageDialog(app, "There are no voices.", Application.getAppName(), JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}
		String answer = JOptionPane.showInputDialog(app, question + " (1-" + count + ")", Application.getAppName(), JOptionPane.QUESTION_MESSAGE);
		if (answer == null) {
			return -1;
		}
		try {
			int number = Integer.parseInt(answer.trim());
			if (number >= 1 && number <= count) {
				return number - 1;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		JOptionPane.showMessageDialog(app, "Not a voice number: " + answer, Application.getAppName(), JOptionPane.ERROR_MESSAGE);
		return -1;
	}
}
