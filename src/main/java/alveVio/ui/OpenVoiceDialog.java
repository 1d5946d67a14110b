package alveVio.ui;

import alveVio.DxDataFile;
import catalog.DxFiles;
import common.Application;
import common.ErrorLog;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;
import dxdata.voice.VoiceData;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import sysex.ParameterRequestQ;
import sysex.SendMessage;

/**
 * Opens one voice of a DX7 file into the synthesizer's edit buffer: the user picks the file and
 * the voice, which is sent as a single voice (with its DX7II supplement first when it has one).
 */
public final class OpenVoiceDialog {
	public void open(Application app, PlaybackMode mode) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(app) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			DxDataFile data = DxFiles.read(file);
			if (data == null || data.getVoices().isEmpty()) {
				JOptionPane.showMessageDialog(app, file.getName() + ": Is not a DX7 File", Application.getAppName(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			String[] names = new String[data.getVoices().size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = (i + 1) + " " + data.getVoices().get(i).getName();
			}
			Object choice = JOptionPane.showInputDialog(app, "Voice", "Open Voice", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
			if (choice == null) {
				return;
			}
			VoiceData voice = data.getVoices().get(java.util.Arrays.asList(names).indexOf(choice));
			MidiSupport.openPorts(mode);
			try {
				if (voice.hasExtendedData()) {
					new SendMessage(voice).sendOn(mode);
				}
				new ParameterRequestQ(voice).sendOn(mode);
			} finally {
				MidiSupport.closePorts(mode);
			}
		} catch (Exception e) {
			ErrorLog.log("Application Error", e);
			JOptionPane.showMessageDialog(app, e.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
