package alveVio.operations;

import alveVio.DxDataFile;
import common.Application;
import common.ErrorLog;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Writes a DX data file to disk as a DX7 sysex file (see DxDataFile.writeFile), to the file given,
 * else (no file, or the bare temporary name a new document gets) to the one the user picks, which
 * becomes the data file's file.
 */
public final class WriteToDiskOperation {
	public void run(Application app, DxDataFile synth, File file, File otherFile) {
		File target = file;
		if (target == null || !target.isAbsolute()) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(app) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			target = chooser.getSelectedFile();
		}
		try {
			synth.setFile(target);
			synth.writeFile();
			app.refreshViews();
		} catch (IOException e) {
			synth.setFile(file);
			ErrorLog.log("File Error", e);
			JOptionPane.showMessageDialog(app, target.getName() + ": " + e.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
