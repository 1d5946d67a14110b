package alveVio.ui;

import common.Application;
import common.ErrorLog;
import common.synth.SynthSettings;
import common.synth.midi.MidiSupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The DX librarian's preferences: the synthesizer model and its transfers (page 0), the library
 * directory (page 1), the MIDI ports to the synthesizer (page 2). OK keeps the changes in
 * SynthSettings and opens the ports chosen; Cancel drops them.
 */
public final class PreferencesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private boolean cancelled = true;
	private final JTabbedPane pages = new JTabbedPane();
	private final JComboBox<String> model = new JComboBox<String>(new String[] { "DX7", "DX7II" });
	private final JCheckBox loadOnStartup = new JCheckBox("Read the synthesizer at startup", SynthSettings.loadSynthOnStartup);
	private final JCheckBox transferSupplements = new JCheckBox("Transfer voice supplements", SynthSettings.transferSupplements);
	private final JTextField libraryDirectory = new JTextField(SynthSettings.libraryDirectory, 30);
	private final JComboBox<String> inputPort = new JComboBox<String>();
	private final JComboBox<String> outputPort = new JComboBox<String>();

	public PreferencesDialog(Application owner) {
		super(owner, "Preferences", true);
		model.setSelectedIndex(SynthSettings.synthModel == 1 ? 1 : 0);
		Box synth = Box.createVerticalBox();
		synth.add(model);
		synth.add(loadOnStartup);
		synth.add(transferSupplements);
		JPanel library = new JPanel(new FlowLayout(FlowLayout.LEFT));
		library.add(new JLabel("Library directory:"));
		library.add(libraryDirectory);
		pages.addTab("Synthesizer", synth);
		pages.addTab("Library", library);
		try {
			for (String name : MidiSupport.getInputPortNames()) {
				inputPort.addItem(name);
			}
			for (String name : MidiSupport.getOutputPortNames()) {
				outputPort.addItem(name);
			}
		} catch (MidiUnavailableException e) {
			ErrorLog.report("Application Error", e);
		}
		// A port not chosen yet (or no longer listed) stays unselected, not the first listed.
		inputPort.setSelectedIndex(-1);
		outputPort.setSelectedIndex(-1);
		inputPort.setSelectedItem(SynthSettings.inputPortPrimary);
		outputPort.setSelectedItem(SynthSettings.outputPortPrimary);
		JPanel midi = new JPanel(new GridLayout(2, 2));
		midi.add(new JLabel("Input MIDI Port"));
		midi.add(inputPort);
		midi.add(new JLabel("Output MIDI Port"));
		midi.add(outputPort);
		pages.addTab("MIDI", midi);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			SynthSettings.synthModel = model.getSelectedIndex();
			SynthSettings.loadSynthOnStartup = loadOnStartup.isSelected();
			SynthSettings.transferSupplements = transferSupplements.isSelected();
			SynthSettings.libraryDirectory = libraryDirectory.getText().trim();
			// No selection (no port chosen, or none listed) keeps the stored port name.
			if (inputPort.getSelectedItem() != null) {
				SynthSettings.inputPortPrimary = (String) inputPort.getSelectedItem();
			}
			if (outputPort.getSelectedItem() != null) {
				SynthSettings.outputPortPrimary = (String) outputPort.getSelectedItem();
			}
			try {
				MidiSupport.openPrimaryIn(SynthSettings.inputPortPrimary);
				MidiSupport.openPrimaryOut(SynthSettings.outputPortPrimary);
			} catch (MidiUnavailableException e1) {
				// A port that cannot be found is logged; the port opened before stays in use.
				ErrorLog.log("Application Error", e1);
			}
			cancelled = false;
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(pages, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the given page first; an unknown page shows the first. */
	public void selectPage(int page) {
		pages.setSelectedIndex(page >= 0 && page < pages.getTabCount() ? page : 0);
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
