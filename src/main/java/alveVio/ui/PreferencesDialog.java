package alveVio.ui;

import common.Application;
import common.synth.SynthSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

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
 * directory (page 1). OK keeps the changes in SynthSettings; Cancel drops them.
 */
public final class PreferencesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private boolean cancelled = true;
	private final JTabbedPane pages = new JTabbedPane();
	private final JComboBox<String> model = new JComboBox<String>(new String[] { "DX7", "DX7II" });
	private final JCheckBox loadOnStartup = new JCheckBox("Read the synthesizer at startup", SynthSettings.loadSynthOnStartup);
	private final JCheckBox transferSupplements = new JCheckBox("Transfer voice supplements", SynthSettings.transferSupplements);
	private final JTextField libraryDirectory = new JTextField(SynthSettings.libraryDirectory, 30);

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

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			SynthSettings.synthModel = model.getSelectedIndex();
			SynthSettings.loadSynthOnStartup = loadOnStartup.isSelected();
			SynthSettings.transferSupplements = transferSupplements.isSelected();
			SynthSettings.libraryDirectory = libraryDirectory.getText().trim();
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
