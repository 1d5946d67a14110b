/*
 * Builds one read-only text report from system properties, Runtime figures and SynthSettings, and
 * shows it in a modal dialog whose Close button only hides it.
 */
package alveVio.ui;

import common.Application;
import common.synth.SynthSettings;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the resources the program uses: memory, Java version, settings and library directory.
 */
public final class ResourceViewerDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public ResourceViewerDialog(Application owner) {
		super(owner, "Resources", true);
		Runtime runtime = Runtime.getRuntime();
		// Divisor for whole megabytes; integer division truncates, so 1,572,864 bytes shows as 1
		// MB.
		long mb = 1024 * 1024;
		// Used memory is total heap minus free heap, and maxMemory is the ceiling the heap may
		// grow to. A synthModel of 1 reads as DX7II, any other value as DX7.
		String text = "Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
				+ "Memory used: " + (runtime.totalMemory() - runtime.freeMemory()) / mb + " MB of " + runtime.maxMemory() / mb + " MB\n"
				+ "Processors: " + runtime.availableProcessors() + "\n"
				+ "Synthesizer: " + (SynthSettings.synthModel == 1 ? "DX7II" : "DX7") + "\n"
				+ "Library directory: " + SynthSettings.libraryDirectory + "\n"
				+ "Temporary directory: " + SynthSettings.tempDir + "\n";
		JTextArea area = new JTextArea(text, 8, 50);
		area.setEditable(false);
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		getContentPane().add(close, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
