package alveVio.wizard;

import alveVio.DxDataFile;
import catalog.DxFiles;
import common.Application;
import common.ErrorLog;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Batch conversion of DX7 files: every DX7 file (sysex, bulk, MIDI Quest bulk or library) in a
 * source directory is written to a destination directory as a DX7 sysex file (.syx) of the same
 * name.
 */
public final class DxWizard {
	public void run(Application app) {
		File source = chooseDirectory(app, "Source Directory");
		if (source == null) {
			return;
		}
		File destination = chooseDirectory(app, "Destination Directory");
		if (destination == null) {
			return;
		}
		int converted = 0;
		int failed = 0;
		Set<File> written = new HashSet<>();
		File[] files = source.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (!file.isFile()) {
				continue;
			}
			try {
				DxDataFile data = DxFiles.read(file);
				if (data == null) {
					continue;
				}
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				String base = dot > 0 ? name.substring(0, dot) : name;
				File target = new File(destination, base + ".syx");
				// A second source of the same base name (BANK.syx, BANK.sql) gets BANK-2.syx, not the first one's file.
				for (int n = 2; !written.add(target); n++) {
					target = new File(destination, base + "-" + n + ".syx");
				}
				data.setFile(target);
				data.writeFile();
				converted++;
			} catch (IOException e) {
				ErrorLog.log("File Error", e);
				failed++;
			}
		}
		JOptionPane.showMessageDialog(app, "Files converted: " + converted + "\nFile errors: " + failed, Application.getAppName(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	private static File chooseDirectory(Application app, String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser.showOpenDialog(app) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
