/*
 * Builds a tabbed preferences dialog whose controls start from the static fields of SynthSettings
 * and from current MidiSupport and SampleTransfer values, then writes every control back into
 * SynthSettings when apply() runs. The constructor creates and fills the controls, lays them out
 * on panels, and adds the panels as tabs. updateControlStates() shows, hides, enables and relabels
 * controls to match the selected device types, and adds or removes the secondary MIDI tab. apply()
 * stores the choices, records whether either device type changed, then reopens the MIDI ports and
 * pushes timing values from the stored settings. getDeviceTypeChanged() and getSecondaryChanged()
 * are only meaningful after apply() has run.
 */
package mitaVik.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.help.CSH;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import common.AppDialog;
import common.Application;
import common.ErrorLog;
import common.synth.SynthSettings;
import common.synth.midi.MidiSupport;

import mitaVik.MitaVik;
import mitaVik.paste.SampleUtils;

import sysex.SampleTransfer;

import waveBlade.WaveBlade;

/**
 * The dialog holds no settings of its own: SynthSettings is the shared store that the constructor
 * reads and apply() overwrites. Edits stay in the Swing controls until apply() is called.
 */
public final class PreferencesDialog extends AppDialog {

	/**
	 * Used only by updateControlStates() to centre the dialog over the window passed to the
	 * constructor.
	 */
	private JFrame owner;
	/**
	 * True while the secondary MIDI panel is in tabbedPane at index 7. updateControlStates()
	 * checks it so the tab is never inserted twice and remove(7) never drops a different tab.
	 */
	private boolean secondaryTabAdded = false;

	/**
	 * Set by apply() when the primary device type index differs from the stored one; stays false
	 * until apply() has run.
	 */
	private boolean deviceTypeChanged = false;
	/**
	 * Set by apply() when the secondary device type or the secondary enabled flag differs from the
	 * stored value.
	 */
	private boolean secondaryChanged = false;

	private common.LabeledPanel contentPane;

	/**
	 * Tab order matters: indexes 0 to 6 are fixed at construction, and the secondary MIDI tab is
	 * inserted at 7, which pushes the later tabs up by one; selectTab() takes these raw indexes.
	 */
	JTabbedPane tabbedPane;

	private common.LabeledPanel deviceTypePanel;
	private common.LabeledPanel voicePanel;
	private common.LabeledPanel multiPanel;
	private common.LabeledPanel wavePanel;
	private common.LabeledPanel checkPanel;
	private common.LabeledPanel defaultViewPanel;

	 /**
	  * Two-column holder for the primary MIDI settings panel (left) and options panel (right); it
	  * is what the primary MIDI tab shows.
	  */
	 private JPanel primaryMidiPanel;

	private common.LabeledPanel primaryMidiSettingsPanel;
	private common.LabeledPanel primaryMidiOptionsPanel;

	 /**
	  * Built in the constructor like the primary one, but it only reaches tabbedPane through
	  * updateControlStates() when secondaryEnabled is ticked.
	  */
	 private JPanel secondaryMidiPanel;

	private common.LabeledPanel secondaryMidiSettingsPanel;
	private common.LabeledPanel secondaryMidiOptionsPanel;

	private common.LabeledPanel libraryPanel;

	private common.LabeledPanel waveBladePanel;

	private common.LabeledPanel miscPanel;

	// Device Type options

	String[] deviceTypeNames = { "SY77", "SY99", "TG77" };

	/**
	 * Its selected index is stored directly as SynthSettings.deviceTypePrimary, so item order in
	 * deviceTypeNames is part of the stored format. updateControlStates() gives index 1 memory
	 * cards and the extra transfer options, and takes sequencer options away from index 2.
	 */
	JComboBox primaryDeviceType;
	/**
	 * Its items come from portNumberNames, and the selected index is stored as memoryCardsPrimary.
	 * It is visible only while the primary device type is index 1.
	 */
	private JComboBox primaryMemoryCards;

	/**
	 * Both labels are rewritten by updateControlStates(), which adds a "Primary" prefix while a
	 * secondary device is enabled.
	 */
	private JLabel deviceTypeLabel = new JLabel("Device Type");
	private JLabel memoryCardsLabel = new JLabel("Memory Cards Fitted");

	/**
	 * Mirrors primaryDeviceType for the second device; it is hidden while secondaryEnabled is
	 * unticked.
	 */
	JComboBox secondaryDeviceType;
	private JComboBox secondaryMemoryCards;

	private JLabel secondaryDeviceTypeLabel = new JLabel("Secondary Device Type");
	private JLabel secondaryMemoryCardsLabel = new JLabel("Secondary Device Memory Cards Fitted");

	/**
	 * Drives the secondary rows on the device type tab and the presence of the secondary MIDI tab;
	 * apply() compares it with the stored flag to set secondaryChanged.
	 */
	JCheckBox secondaryEnabled;

	// Voice options

	private JCheckBox addReverbDelayToDx7;

	// Multi options

	private JCheckBox updateMultisAfterVoiceMove;
	private JCheckBox copyVoicesWithMulti;

	// Wave options

	private JCheckBox updateWaveAfterSampleMove;
	private JCheckBox copySamplesWithWave;

	// Check options

	private JCheckBox checkDuplicates;
	private JCheckBox warnIfReferenced;

	// Default view options

	JComboBox defaultViewSplitCombo;
	private JComboBox defaultViewFirstPaneCombo;
	JComboBox defaultViewSecondPaneCombo;
	JComboBox defaultLibraryViewSplitCombo;
	private JComboBox defaultLibraryFirstPaneCombo;
	JComboBox defaultLibrarySecondPaneCombo;

	private JCheckBox viewToolBar;
	private JCheckBox viewStatusBar;
	/**
	 * Paired with the first default-view pane combo; its text reads "Pane", "Left Pane" or "Top
	 * Pane" depending on the split mode.
	 */
	JLabel paneLabel;
	/**
	 * Blank when there is no split, otherwise it names the right or bottom pane.
	 */
	JLabel secondPaneLabel;
	/**
	 * Library counterpart of paneLabel, with the same three text variants prefixed by "Library".
	 */
	JLabel libraryPaneLabel;
	JLabel secondLibraryPaneLabel;

	// Primary SY MIDI options

	private JSpinner sysexDeviceNumberSpinner;
	/**
	 * The model shows the device number 1-based, while SynthSettings holds it 0-based; the
	 * constructor adds one and apply() subtracts one.
	 */
	SpinnerNumberModel sysexDeviceNumberModel;

	private JSpinner timeoutDelaySpinner;
	SpinnerNumberModel timeoutDelayModel;

	private JSpinner sequencerTimeoutSpinner;
	private SpinnerNumberModel sequencerTimeoutModel;

	private JSpinner sdsNoSampleTimeoutSpinner;
	private SpinnerNumberModel sdsNoSampleTimeoutModel;

	private JSpinner sdsSampleTimeoutSpinner;
	private SpinnerNumberModel sdsSampleTimeoutModel;

	private JSpinner transmitBufferSpinner;
	private SpinnerNumberModel transmitBufferModel;

	private JSpinner transmitBufferDelaySpinner;
	private SpinnerNumberModel transmitBufferDelayModel;

	private JSpinner transmitObjectDelaySpinner;
	private SpinnerNumberModel transmitObjectDelayModel;

	/**
	 * Unlike the include checkboxes, its label text is replaced by updateControlStates() with the
	 * selected device name.
	 */
	private JCheckBox readMidiOnStartup;

	private JCheckBox includeVoices;
	private JCheckBox includeMultis;
	private JCheckBox includeMasters;
	private JCheckBox includeWaves;
	private JCheckBox includeSamples;
	private JCheckBox includeMicroTunings;
	private JCheckBox includePanSettings;
	private JCheckBox includeSequencer;
	private JCheckBox includeSystemSettings;

	private JCheckBox primaryBulkProtection;

	private JCheckBox sendEdits;
	private JCheckBox receiveEdits;

	private JComboBox keyboardInputPort;
	/**
	 * Its items come from channelNames, so selected index 0 is the source-channel entry and
	 * indexes 1 to 16 equal the channel number; apply() stores that index as-is.
	 */
	private JComboBox keyboardInputChannel;

	/**
	 * Chooses from inputPortNames; apply() stores the name at the selected index, not the index,
	 * so a port list that changes order between runs is still matched by name.
	 */
	JComboBox inputPort;
	JComboBox outputPort;

	private JButton testMidiButton;

	// Secondary SY MIDI options

	private JSpinner secondarySysexDeviceNumberSpinner;
	SpinnerNumberModel secondarySysexDeviceNumberModel;

	private JSpinner secondaryTimeoutDelaySpinner;
	SpinnerNumberModel secondaryTimeoutDelayModel;

	private JSpinner secondarySequencerTimeoutSpinner;
	private SpinnerNumberModel secondarySequencerTimeoutModel;

	private JSpinner secondarySdsNoSampleTimeoutSpinner;
	private SpinnerNumberModel secondarySdsNoSampleTimeoutModel;

	private JSpinner secondarySdsSampleTimeoutSpinner;
	private SpinnerNumberModel secondarySdsSampleTimeoutModel;

	private JSpinner secondaryTransmitBufferSpinner;
	private SpinnerNumberModel secondaryTransmitBufferModel;

	private JSpinner secondaryTransmitBufferDelaySpinner;
	private SpinnerNumberModel secondaryTransmitBufferDelayModel;

	private JSpinner secondaryTransmitObjectDelaySpinner;
	private SpinnerNumberModel secondaryTransmitObjectDelayModel;

	private JCheckBox readSecondaryMidiOnStartup;

	private JCheckBox includeSecondaryVoices;
	private JCheckBox includeSecondaryMultis;
	private JCheckBox includeSecondaryMasters;
	private JCheckBox includeSecondaryWaves;
	private JCheckBox includeSecondarySamples;
	private JCheckBox includeSecondaryMicroTunings;
	private JCheckBox includeSecondaryPanSettings;
	private JCheckBox includeSecondarySequencer;
	private JCheckBox includeSecondarySystemSettings;

	private JCheckBox secondaryBulkProtection;

	private JCheckBox secondarySendEdits;
	private JCheckBox secondaryReceiveEdits;

	private JComboBox secondaryKeyboardInputPort;
	private JComboBox secondaryKeyboardInputChannel;

	JComboBox secondaryInputPort;
	JComboBox secondaryOutputPort;

	private JButton secondaryTestMidiButton;

	/**
	 * Its items are the mixer names from SampleUtils; apply() stores the selected name, or an
	 * empty string when nothing is selected.
	 */
	private JComboBox audioOutput;

	private String[] audioOutputNames;

	// MIDI ports

	String[] outputPortNames;
	/**
	 * Both arrays are empty when MIDI is unavailable, which leaves every port combo with no items
	 * and selected index -1.
	 */
	String[] inputPortNames;

	/**
	 * The entry at index 0 lets index n (1 to 16) line up with MIDI channel n, so no offset is
	 * needed when the index is stored.
	 */
	private String[] channelNames = { "Use Source Channel", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16" };

	// Auto update options

	private JCheckBox primaryAutoUpdate;
	private JCheckBox secondaryAutoUpdate;

	// Library options

	private JComboBox addObjectAction;
	private JComboBox sameNameObjectAction;
	/**
	 * Shared item list for addObjectAction and sameNameObjectAction; the selected index is stored
	 * as an int, so reordering these strings changes what stored values mean.
	 */
	private String[] libraryActionNames = { "Add to Library", "Do not add to Library", "Overwrite Object in the Library", "Ask what to do" };
	private JCheckBox copyReferencedObjects;
	private JCheckBox promptForAuthor;

	/**
	 * Each field takes a caption, two mode captions and the stored filter value, and apply() reads
	 * its value back with getValue().
	 */
	private common.DefaultFilterField ratingFilter;
	private common.DefaultFilterField commentFilter;
	private common.DefaultFilterField authorFilter;
	private common.DefaultFilterField sourceFilter;

	// Misc options

	private DirectoryChooser startupDirectoryChooser;
	private DirectoryChooser libraryDirectoryChooser;
	private DirectoryChooser cubasePatchScriptChooser;
	private JCheckBox loadLastFileOnStartup;
	private JCheckBox viewBackdropInChildWindow;

	private JCheckBox enableWaveBlade;
	private JCheckBox enableMidiLogging;

	private JComboBox waveBladePortCombo;

	private JComboBox baudRateCombo;

	private JSpinner downloadDelaySpinner;
	private SpinnerNumberModel downloadDelayModel;

	/**
	 * Used only for the memory card combos: index 0 is "None" and indexes 1 to 5 match the count
	 * shown.
	 */
	private String[] portNumberNames = { "None", "1", "2", "3", "4", "5" };

	/**
	 * Stored and restored by text, not index, through setSelectedItem() and getSelectedItem().
	 */
	private String[] baudRates = { "38400", "115200", "230400", "333333", "400000", "460800", "500000" };

	/**
	 * Construction order matters: controls are built and seeded from stored settings, the panels
	 * are filled, tabs are added, and the dialog is packed twice before any listeners are added a
	 * second time. Any exception stops construction at that point, and fields not yet assigned
	 * stay null.
	 */
	public PreferencesDialog(MitaVik owner) {
		super(owner, Application.getAppName() + " Preferences");

		// The UIManager entry is global and is read when a tabbed pane is created, so it is set
		// before tabbedPane exists and also affects tabbed panes created later elsewhere.
		UIManager.put("TabbedPane.foreground", Color.black);

		// Everything that reads stored settings is inside this try. An out-of-range stored index
		// passed to setSelectedIndex, or a spinner value outside its model bounds, throws here and
		// ends the whole build.
		try {
			this.owner = owner;

			// Construct options

			primaryDeviceType = new JComboBox(deviceTypeNames);
			// The stored index is used unchecked; a value outside 0 to 2 throws
			// IllegalArgumentException from JComboBox.
			primaryDeviceType.setSelectedIndex(SynthSettings.deviceTypePrimary);
			// Added before the selection above has been applied to other controls, so it only
			// reacts to later user changes.
			primaryDeviceType.addActionListener(new MidiPrefsTitleListener(this));

			primaryMemoryCards = new JComboBox(portNumberNames);
			primaryMemoryCards.setSelectedIndex(SynthSettings.memoryCardsPrimary);

			secondaryDeviceType = new JComboBox(deviceTypeNames);
			secondaryDeviceType.setSelectedIndex(SynthSettings.deviceTypeSecondary);
			secondaryDeviceType.addActionListener(new MidiSendPrefsListener(this));

			secondaryMemoryCards = new JComboBox(portNumberNames);
			secondaryMemoryCards.setSelectedIndex(SynthSettings.memoryCardsSecondary);

			// Its initial state comes straight from the stored flag; updateControlStates() later
			// uses it to decide whether the secondary tab exists.
			secondaryEnabled = new JCheckBox("Enable Secondary Device", SynthSettings.secondaryEnabled);
			updateMultisAfterVoiceMove = new JCheckBox("Update Multis After Voice Move", SynthSettings.updateMultisAfterVoiceMove);

			// These six checkboxes are assigned here, but their fields are declared near the end
			// of the class.
			updateVoicesAfterMicrotuningMove = new JCheckBox("Update Voices After Microtuning Move", SynthSettings.updateVoicesAfterMicrotuningMove);
			updateVoicesAfterPanningMove = new JCheckBox("Update Voices After Panning Move", SynthSettings.updateVoicesAfterPanningMove);
			updateVoicesAfterWaveMove = new JCheckBox("Update Voices/Elements After Wave Move", SynthSettings.updateVoicesAfterWaveMove);
			updateWaveAfterSampleMove = new JCheckBox("Update Wave After Sample Move", SynthSettings.updateWaveAfterSampleMove);

			copyVoicesWithMulti = new JCheckBox("Copy User Voices With Multi", SynthSettings.copyVoicesWithMulti);
			copyMicrotuningWithVoice = new JCheckBox("Copy User Microtuning With Voice", SynthSettings.copyMicrotuningWithVoice);
			copyPanningsWithVoice = new JCheckBox("Copy User Pannings With Voice", SynthSettings.copyPanningsWithVoice);
			copyWavesWithVoice = new JCheckBox("Copy User Waves With Voice/Elements", SynthSettings.copyWavesWithVoice);
			copySamplesWithWave = new JCheckBox("Copy User Samples With Wave", SynthSettings.copySamplesWithWave);

			checkDuplicates = new JCheckBox("Check For Duplicates When Moving or Copying Objects", SynthSettings.checkDuplicates);
			warnIfReferenced = new JCheckBox("Warn if Destination Object is Referenced When Moving or Copying Objects", SynthSettings.warnIfReferenced);

			addReverbDelayToDx7 = new JCheckBox("Add Reverb and Delay to Converted DX7 Voice", SynthSettings.addReverbDelayToDx7);

			viewToolBar = new JCheckBox("View Tool Bar", SynthSettings.viewToolBar);
			viewStatusBar = new JCheckBox("View Status Bar", SynthSettings.viewStatusBar);
			loadLastFileOnStartup = new JCheckBox("Load Last File On Startup", SynthSettings.loadLastFileOnStartup);
			viewBackdropInChildWindow = new JCheckBox("View Backdrop In Child Window", SynthSettings.viewBackdropInChildWindow);

			// The item order defines the stored mapping read in apply(): index 0 means no split, 1
			// horizontal, 2 vertical.
			defaultViewSplitCombo = new JComboBox();
			defaultViewSplitCombo.addItem("No Split");
			defaultViewSplitCombo.addItem("Horizontal Split");
			defaultViewSplitCombo.addItem("Vertical Split");
			defaultViewSplitCombo.addActionListener(new PaneListener(this));

			defaultViewFirstPaneCombo = new JComboBox();
			defaultViewFirstPaneCombo.addItem("Tree View");
			defaultViewFirstPaneCombo.addItem("Table View");
			defaultViewFirstPaneCombo.addActionListener(new PaneListener(this));

			paneLabel = new JLabel("Pane");

			defaultViewSecondPaneCombo = new JComboBox();
			defaultViewSecondPaneCombo.addItem("Tree View");
			defaultViewSecondPaneCombo.addItem("Table View");
			defaultViewSecondPaneCombo.addActionListener(new PaneListener(this));
			// Hidden until a split mode is chosen, because with no split only the first pane is
			// used.
			defaultViewSecondPaneCombo.setVisible(false);

			secondPaneLabel = new JLabel();

			defaultLibraryViewSplitCombo = new JComboBox();
			defaultLibraryViewSplitCombo.addItem("No Split");
			defaultLibraryViewSplitCombo.addItem("Horizontal Split");
			defaultLibraryViewSplitCombo.addItem("Vertical Split");
			defaultLibraryViewSplitCombo.addActionListener(new LibraryPaneListener(this));

			defaultLibraryFirstPaneCombo = new JComboBox();
			defaultLibraryFirstPaneCombo.addItem("Tree View");
			defaultLibraryFirstPaneCombo.addItem("Table View");
			defaultLibraryFirstPaneCombo.addActionListener(new LibraryPaneListener(this));

			libraryPaneLabel = new JLabel("Pane");

			defaultLibrarySecondPaneCombo = new JComboBox();
			defaultLibrarySecondPaneCombo.addItem("Tree View");
			defaultLibrarySecondPaneCombo.addItem("Table View");
			defaultLibrarySecondPaneCombo.addActionListener(new LibraryPaneListener(this));
			defaultLibrarySecondPaneCombo.setVisible(false);

			secondLibraryPaneLabel = new JLabel();

			// Get input ports and output ports

			try {
				// Port names are fetched once per dialog; ports connected after the dialog opens
				// do not appear until a new dialog is built.
				outputPortNames = MidiSupport.getOutputPortNames();
				inputPortNames = MidiSupport.getInputPortNames();
			} catch (MidiUnavailableException e1) {
				// On failure both lists become empty arrays rather than null, so the combos built
				// below and the name-matching loops still run and simply find nothing.
				outputPortNames = new String[0];
				inputPortNames = new String[0];
				JOptionPane.showMessageDialog(this, "MIDI Interface Error: " + e1.getMessage(), "sy.factory", JOptionPane.ERROR_MESSAGE);
				ErrorLog.report("Application Error", e1);
			}

			// Get audio output ports

			audioOutputNames = SampleUtils.getMixerNames();

			// Unlike the MIDI lists, the mixer list is used without a fallback, so a null array
			// from SampleUtils would fail here and end construction.
			audioOutput = new JComboBox(audioOutputNames);

			// Primary SY MIDI options

			sysexDeviceNumberModel = new SpinnerNumberModel(SynthSettings.sysexDevicePrimary + 1, 1, 16, 1);
			// Example: a stored sysexDevicePrimary of 0 shows as 1, and a stored 15 shows as 16; a
			// stored value outside 0 to 15 makes the model constructor throw.
			sysexDeviceNumberSpinner = new JSpinner(sysexDeviceNumberModel);

			// The initial value is read from MidiSupport's current timeout rather than
			// SynthSettings.timeoutPrimary; apply() writes the spinner value to both.
			timeoutDelayModel = new SpinnerNumberModel(MidiSupport.getPrimaryTimeout(), 0, 20000, 1);
			timeoutDelaySpinner = new JSpinner(timeoutDelayModel);

			// This one allows up to 60000, three times the ordinary timeout limit, and starts from
			// SampleTransfer's current value.
			sequencerTimeoutModel = new SpinnerNumberModel(SampleTransfer.getPrimaryTimeout2(), 0, 60000, 1);
			sequencerTimeoutSpinner = new JSpinner(sequencerTimeoutModel);

			// The two SDS timeouts start from SynthSettings directly, so they show stored values
			// even before MidiSupport has been configured.
			sdsNoSampleTimeoutModel = new SpinnerNumberModel(SynthSettings.sdsNoSampleTimeoutPrimary, 0, 20000, 1);
			sdsNoSampleTimeoutSpinner = new JSpinner(sdsNoSampleTimeoutModel);

			sdsSampleTimeoutModel = new SpinnerNumberModel(SynthSettings.sdsSampleTimeoutPrimary, 0, 20000, 1);
			sdsSampleTimeoutSpinner = new JSpinner(sdsSampleTimeoutModel);

			// The minimum is 1, so the transmit buffer size can never be set to zero.
			transmitBufferModel = new SpinnerNumberModel(MidiSupport.getChunkSize(), 1, 5000, 1);
			transmitBufferSpinner = new JSpinner(transmitBufferModel);

			transmitBufferDelayModel = new SpinnerNumberModel(MidiSupport.getChunkDelay(), 0, 1000, 1);
			transmitBufferDelaySpinner = new JSpinner(transmitBufferDelayModel);

			// The value shown as the delay between objects is the primary response timeout;
			// apply() stores it as objectDelayPrimary and hands it to setPrimaryResponseTimeout().
			transmitObjectDelayModel = new SpinnerNumberModel(MidiSupport.getPrimaryResponseTimeout(), 0, 1000, 1);
			transmitObjectDelaySpinner = new JSpinner(transmitObjectDelayModel);

			readMidiOnStartup = new JCheckBox("Read SY MIDI Data On sy.factory Startup", SynthSettings.readMidiOnStartupPrimary);

			// Each JComboBox built from an array gets its own model, so the three combos that
			// share inputPortNames still keep separate selections.
			keyboardInputPort = new JComboBox(inputPortNames);
			keyboardInputChannel = new JComboBox(channelNames);
			inputPort = new JComboBox(inputPortNames);
			outputPort = new JComboBox(outputPortNames);

			// The label set here is temporary; updateControlStates() replaces it with one naming
			// the selected device type.
			primaryAutoUpdate = new JCheckBox("Automatically Update SY after Synth Window Edit", SynthSettings.autoUpdatePrimary);

			primaryBulkProtection = new JCheckBox("Automatically Turn Off SY Bulk Memory Protection", SynthSettings.disableBulkProtectionPrimary);

			sendEdits = new JCheckBox("Send Edits", SynthSettings.sendEditsPrimary);
			receiveEdits = new JCheckBox("Receive Edits", SynthSettings.receiveEditsPrimary);

			testMidiButton = new JButton("Test SY MIDI Settings");

			// Bulk Transfer options

			includeVoices = new JCheckBox("Include Voices in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeVoicesPrimary);
			includeMultis = new JCheckBox("Include Multis in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeMultisPrimary);
			includeMasters = new JCheckBox("Include Masters in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeMastersPrimary);
			includeWaves = new JCheckBox("Include Waves in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeWavesPrimary);
			includeSamples = new JCheckBox("Include Samples in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeSamplesPrimary);
			includeMicroTunings = new JCheckBox("Include MicroTunings in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeMicroTuningsPrimary);
			includePanSettings = new JCheckBox("Include Pan Settings in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includePanSettingsPrimary);
			includeSequencer = new JCheckBox("Include Sequencer in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeSequencerPrimary);
			includeSystemSettings = new JCheckBox("Include System Settings in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeSystemSettingsPrimary);

			// Secondary SY MIDI options

			secondarySysexDeviceNumberModel = new SpinnerNumberModel(SynthSettings.sysexDeviceSecondary + 1, 1, 16, 1);
			// The secondary spinners follow the same ranges and 1-based sysex display as the
			// primary ones, reading the secondary getters.
			secondarySysexDeviceNumberSpinner = new JSpinner(secondarySysexDeviceNumberModel);

			secondaryTimeoutDelayModel = new SpinnerNumberModel(MidiSupport.getSecondaryTimeout(), 0, 20000, 1);
			secondaryTimeoutDelaySpinner = new JSpinner(secondaryTimeoutDelayModel);

			secondarySequencerTimeoutModel = new SpinnerNumberModel(SampleTransfer.getSecondaryTimeout2(), 0, 60000, 1);
			secondarySequencerTimeoutSpinner = new JSpinner(secondarySequencerTimeoutModel);

			secondarySdsNoSampleTimeoutModel = new SpinnerNumberModel(SynthSettings.sdsNoSampleTimeoutSecondary, 0, 20000, 1);
			secondarySdsNoSampleTimeoutSpinner = new JSpinner(secondarySdsNoSampleTimeoutModel);

			secondarySdsSampleTimeoutModel = new SpinnerNumberModel(SynthSettings.sdsSampleTimeoutSecondary, 0, 20000, 1);
			secondarySdsSampleTimeoutSpinner = new JSpinner(secondarySdsSampleTimeoutModel);

			secondaryTransmitBufferModel = new SpinnerNumberModel(MidiSupport.getSecondaryChunkSize(), 1, 5000, 1);
			secondaryTransmitBufferSpinner = new JSpinner(secondaryTransmitBufferModel);

			secondaryTransmitBufferDelayModel = new SpinnerNumberModel(MidiSupport.getSecondaryChunkDelay(), 0, 1000, 1);
			secondaryTransmitBufferDelaySpinner = new JSpinner(secondaryTransmitBufferDelayModel);

			secondaryTransmitObjectDelayModel = new SpinnerNumberModel(MidiSupport.getSecondaryResponseTimeout(), 0, 1000, 1);
			secondaryTransmitObjectDelaySpinner = new JSpinner(secondaryTransmitObjectDelayModel);

			readSecondaryMidiOnStartup = new JCheckBox("Read SY MIDI Data On sy.factory Startup", SynthSettings.readMidiOnStartupSecondary);

			// The secondary port combos use the same name arrays, so both devices choose from the
			// same set of ports.
			secondaryKeyboardInputPort = new JComboBox(inputPortNames);
			secondaryKeyboardInputChannel = new JComboBox(channelNames);
			secondaryInputPort = new JComboBox(inputPortNames);
			secondaryOutputPort = new JComboBox(outputPortNames);

			secondaryAutoUpdate = new JCheckBox("Automatically Update SY after Synth Window Edit", SynthSettings.autoUpdateSecondary);

			secondaryBulkProtection = new JCheckBox("Automatically Turn Off SY Bulk Memory Protection", SynthSettings.disableBulkProtectionSecondary);

			secondarySendEdits = new JCheckBox("Send Edits", SynthSettings.sendEditsSecondary);
			secondaryReceiveEdits = new JCheckBox("Receive Edits", SynthSettings.receiveEditsSecondary);

			secondaryTestMidiButton = new JButton("Test SY MIDI Settings");

			// Bulk Transfer options

			includeSecondaryVoices = new JCheckBox("Include Voices in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeVoicesSecondary);
			includeSecondaryMultis = new JCheckBox("Include Multis in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeMultisSecondary);
			includeSecondaryMasters = new JCheckBox("Include Masters in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeMastersSecondary);
			includeSecondaryWaves = new JCheckBox("Include Waves in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeWavesSecondary);
			includeSecondarySamples = new JCheckBox("Include Samples in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeSamplesSecondary);
			includeSecondaryMicroTunings = new JCheckBox("Include MicroTunings in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeMicroTuningsSecondary);
			includeSecondaryPanSettings = new JCheckBox("Include Pan Settings in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includePanSettingsSecondary);
			includeSecondarySequencer = new JCheckBox("Include Sequencer in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeSequencerSecondary);
			includeSecondarySystemSettings = new JCheckBox("Include System Settings in Bulk Transfer and new MIDI/SYSEX Files", SynthSettings.includeSystemSettingsSecondary);

			// Set MIDI options as defined in SynthSettings

			keyboardInputChannel.setSelectedIndex(MidiSupport.getInterDelay());
			// The keyboard channel combos start from MidiSupport.getInterDelay() and
			// getReceiveDelay(), and apply() sends the chosen channel indexes back through
			// setInterDelay() and setReceiveDelay(), so the channel round-trips through those two
			// values. A value above 16 would throw.
			secondaryKeyboardInputChannel.setSelectedIndex(MidiSupport.getReceiveDelay());

			// Selection is by matching the stored name against the current port list. The loop
			// does not stop at a match, so with duplicate names the last one wins, and with no
			// match the combo keeps its default (index 0, or -1 when the list is empty).
			for (int i = 0; i < inputPortNames.length; i++) {
				if (SynthSettings.keyboardInputPortPrimary.equals(inputPortNames[i])) {
					keyboardInputPort.setSelectedIndex(i);
				}
			}
			for (int i = 0; i < inputPortNames.length; i++) {
				if (SynthSettings.inputPortPrimary.equals(inputPortNames[i])) {
					inputPort.setSelectedIndex(i);
				}
			}

			// Output ports are matched against outputPortNames, which can differ in length and
			// order from the input list.
			for (int i = 0; i < outputPortNames.length; i++) {
				if (SynthSettings.outputPortPrimary.equals(outputPortNames[i])) {
					outputPort.setSelectedIndex(i);
				}
			}

			for (int i = 0; i < inputPortNames.length; i++) {
				if (SynthSettings.keyboardInputPortSecondary.equals(inputPortNames[i])) {
					secondaryKeyboardInputPort.setSelectedIndex(i);
				}
			}
			for (int i = 0; i < inputPortNames.length; i++) {
				if (SynthSettings.inputPortSecondary.equals(inputPortNames[i])) {
					secondaryInputPort.setSelectedIndex(i);
				}
			}

			for (int i = 0; i < outputPortNames.length; i++) {
				if (SynthSettings.outputPortSecondary.equals(outputPortNames[i])) {
					secondaryOutputPort.setSelectedIndex(i);
				}
			}

			// The same name matching restores the audio output; a stored name that is no longer
			// present leaves the first mixer selected.
			for (int i = 0; i < audioOutputNames.length; i++) {
				if (SynthSettings.audioOutput.equals(audioOutputNames[i])) {
					audioOutput.setSelectedIndex(i);
				}
			}

			// Three stored flags map onto the split combo: viewNoSplit gives index 0; otherwise
			// viewHorizontalSplit picks 1 (left and right) or 2 (top and bottom). The pane labels
			// are set to match, as the pane listeners are expected to do later.
			if (SynthSettings.viewNoSplit) {
				defaultViewSplitCombo.setSelectedIndex(0);
				defaultViewSecondPaneCombo.setVisible(false);
				paneLabel.setText("Pane");
				secondPaneLabel.setText("");

				if (SynthSettings.viewFirstPaneTree) {
					defaultViewFirstPaneCombo.setSelectedIndex(0);
				} else {
					defaultViewFirstPaneCombo.setSelectedIndex(1);
				}
			} else {
				// With a split, both pane combos are shown and the second pane's tree or table
				// choice is restored as well.
				defaultViewSecondPaneCombo.setVisible(true);

				if (SynthSettings.viewHorizontalSplit) {
					defaultViewSplitCombo.setSelectedIndex(1);
					paneLabel.setText("Left Pane");
					secondPaneLabel.setText("Right Pane");
				} else {
					defaultViewSplitCombo.setSelectedIndex(2);
					paneLabel.setText("Top Pane");
					secondPaneLabel.setText("Bottom Pane");
				}

				if (SynthSettings.viewFirstPaneTree) {
					defaultViewFirstPaneCombo.setSelectedIndex(0);
				} else {
					defaultViewFirstPaneCombo.setSelectedIndex(1);
				}

				if (SynthSettings.viewSecondPaneTree) {
					defaultViewSecondPaneCombo.setSelectedIndex(0);
				} else {
					defaultViewSecondPaneCombo.setSelectedIndex(1);
				}

			}

			// Same restore as the main view, using the library flags and "Library"-prefixed
			// labels.
			if (SynthSettings.libraryNoSplit) {
				defaultLibraryViewSplitCombo.setSelectedIndex(0);
				defaultLibrarySecondPaneCombo.setVisible(false);
				libraryPaneLabel.setText("Library Pane");
				secondLibraryPaneLabel.setText("");

				if (SynthSettings.libraryFirstPaneTree) {
					defaultLibraryFirstPaneCombo.setSelectedIndex(0);
				} else {
					defaultLibraryFirstPaneCombo.setSelectedIndex(1);
				}
			} else {
				defaultLibrarySecondPaneCombo.setVisible(true);

				if (SynthSettings.libraryHorizontalSplit) {
					defaultLibraryViewSplitCombo.setSelectedIndex(1);
					libraryPaneLabel.setText("Left Library Pane");
					secondLibraryPaneLabel.setText("Right Library Pane");
				} else {
					defaultLibraryViewSplitCombo.setSelectedIndex(2);
					libraryPaneLabel.setText("Top Library Pane");
					secondLibraryPaneLabel.setText("Bottom Library Pane");
				}

				if (SynthSettings.libraryFirstPaneTree) {
					defaultLibraryFirstPaneCombo.setSelectedIndex(0);
				} else {
					defaultLibraryFirstPaneCombo.setSelectedIndex(1);
				}

				if (SynthSettings.librarySecondPaneTree) {
					defaultLibrarySecondPaneCombo.setSelectedIndex(0);
				} else {
					defaultLibrarySecondPaneCombo.setSelectedIndex(1);
				}

			}

			// Library options

			addObjectAction = new JComboBox(libraryActionNames);
			// The stored action is an index into libraryActionNames; a value outside 0 to 3
			// throws.
			addObjectAction.setSelectedIndex(SynthSettings.addObjectAction);

			sameNameObjectAction = new JComboBox(libraryActionNames);
			sameNameObjectAction.setSelectedIndex(SynthSettings.sameNameObjectAction);

			copyReferencedObjects = new JCheckBox("Copy Referenced Objects to Library", SynthSettings.copyReferencedObjects);

			promptForAuthor = new JCheckBox("Prompt for Author of File When Adding a File", SynthSettings.promptForAuthor);

			// The rating filter gets its own pair of mode captions, while the comment, author and
			// source filters share the regular-expression pair.
			ratingFilter = new common.DefaultFilterField("Default Filter for Rating Column", "Match When Equal", "Match when Greater Than Or Equal To", SynthSettings.ratingFilter);

			commentFilter = new common.DefaultFilterField("Default Filter for Comment Column", "Regular Expression", "Match Value", SynthSettings.commentFilter);

			authorFilter = new common.DefaultFilterField("Default Filter for Author Column", "Regular Expression", "Match Value", SynthSettings.authorFilter);

			sourceFilter = new common.DefaultFilterField("Default Filter for Source Column", "Regular Expression", "Match Value", SynthSettings.sourceFilter);

			// WaveBlade options

			enableWaveBlade = new JCheckBox("Enable WaveBlade Support", SynthSettings.waveBladeEnabled);

			// WaveBlade.getPortNames() is called again in the check below and in apply(), so the
			// port list is read afresh each time.
			waveBladePortCombo = new JComboBox(WaveBlade.getPortNames());

			if (WaveBlade.getPortNames().length > 0) {
				// Selection is by name. When the stored port is not in the list, the non-editable
				// combo keeps its current selection.
				waveBladePortCombo.setSelectedItem(SynthSettings.waveBladePort);
			}

			baudRateCombo = new JComboBox(baudRates);

			// The stored baud rate is matched by text; an unlisted value leaves the first rate
			// selected.
			baudRateCombo.setSelectedItem(SynthSettings.waveBladeBaudRate);

			// The download delay is limited to 0 to 9; a stored value outside that range throws.
			downloadDelayModel = new SpinnerNumberModel(SynthSettings.waveBladeDownloadDelay, 0, 9, 1);
			downloadDelaySpinner = new JSpinner(downloadDelayModel);

			// Misc options

			enableMidiLogging = new JCheckBox("Enable MIDI Logging", SynthSettings.midiLoggingEnabled);

			// Every panel is a LabeledPanel; addRow() pairs a label with a control, and an empty
			// string gives a row with no caption.
			contentPane = new common.LabeledPanel();
			tabbedPane = new JTabbedPane();

			deviceTypePanel = new common.LabeledPanel();
			voicePanel = new common.LabeledPanel();
			multiPanel = new common.LabeledPanel();
			wavePanel = new common.LabeledPanel();
			checkPanel = new common.LabeledPanel();
			defaultViewPanel = new common.LabeledPanel();
			primaryMidiSettingsPanel = new common.LabeledPanel();
			primaryMidiOptionsPanel = new common.LabeledPanel();
			secondaryMidiSettingsPanel = new common.LabeledPanel();
			secondaryMidiOptionsPanel = new common.LabeledPanel();
			libraryPanel = new common.LabeledPanel();
			waveBladePanel = new common.LabeledPanel();
			miscPanel = new common.LabeledPanel();

			// Layout tabbedpane

			contentPane.add(tabbedPane);

			// The panels and checkboxes are made non-opaque so the background drawn by the
			// containing panels shows through.
			primaryMidiSettingsPanel.setOpaque(false);
			primaryMidiOptionsPanel.setOpaque(false);
			secondaryMidiSettingsPanel.setOpaque(false);
			secondaryMidiOptionsPanel.setOpaque(false);

			// The row order matters visually: the primary rows come first, then the enable
			// checkbox, then the secondary rows that updateControlStates() hides when it is
			// unticked.
			deviceTypePanel.addRow(deviceTypeLabel, primaryDeviceType);
			deviceTypePanel.addRow(memoryCardsLabel, primaryMemoryCards);

			deviceTypePanel.addRow("", secondaryEnabled);

			deviceTypePanel.addRow(secondaryDeviceTypeLabel, secondaryDeviceType);
			deviceTypePanel.addRow(secondaryMemoryCardsLabel, secondaryMemoryCards);

			voicePanel.addRow("", updateVoicesAfterMicrotuningMove);
			voicePanel.addRow("", updateVoicesAfterPanningMove);
			voicePanel.addRow("", updateVoicesAfterWaveMove);
			voicePanel.addRow("", copyMicrotuningWithVoice);
			voicePanel.addRow("", copyPanningsWithVoice);
			voicePanel.addRow("", copyWavesWithVoice);

			voicePanel.addRow("", addReverbDelayToDx7);

			multiPanel.addRow("", updateMultisAfterVoiceMove);
			multiPanel.addRow("", copyVoicesWithMulti);

			wavePanel.addRow("", updateWaveAfterSampleMove);
			wavePanel.addRow("", copySamplesWithWave);

			checkPanel.addRow("", checkDuplicates);
			checkPanel.addRow("", warnIfReferenced);

			// Labels stored in fields are passed as row captions so their text can change later
			// without rebuilding the panel.
			defaultViewPanel.addRow("Default View", defaultViewSplitCombo);
			defaultViewPanel.addRow(paneLabel, defaultViewFirstPaneCombo);
			defaultViewPanel.addRow(secondPaneLabel, defaultViewSecondPaneCombo);

			defaultViewPanel.addRow("Default Library View", defaultLibraryViewSplitCombo);
			defaultViewPanel.addRow(libraryPaneLabel, defaultLibraryFirstPaneCombo);
			defaultViewPanel.addRow(secondLibraryPaneLabel, defaultLibrarySecondPaneCombo);

			defaultViewPanel.addRow("", viewToolBar);
			defaultViewPanel.addRow("", viewStatusBar);
			defaultViewPanel.addRow("", viewBackdropInChildWindow);

			// Primary and secondary midi Panels

			primaryMidiPanel = new JPanel();
			// GridLayout(1, 2) gives the settings and options panels equal widths side by side.
			primaryMidiPanel.setLayout(new GridLayout(1, 2));
			primaryMidiPanel.add(primaryMidiSettingsPanel);
			primaryMidiPanel.add(primaryMidiOptionsPanel);
			primaryMidiPanel.setOpaque(false);

			primaryMidiSettingsPanel.addRow("Keyboard Input MIDI Port", keyboardInputPort);
			primaryMidiSettingsPanel.addRow("Keyboard Input MIDI Channel", keyboardInputChannel);

			primaryMidiSettingsPanel.addRow("Input MIDI Port", inputPort);
			primaryMidiSettingsPanel.addRow("Output MIDI Port", outputPort);
			primaryMidiSettingsPanel.addRow("SYSEX Device Number", sysexDeviceNumberSpinner);

			primaryMidiSettingsPanel.addRow("Timeout Delay", timeoutDelaySpinner);
			primaryMidiSettingsPanel.addRow("Timeout Delay for Sequencer", sequencerTimeoutSpinner);
			primaryMidiSettingsPanel.addRow("Timeout Delay for SDS No Sample", sdsNoSampleTimeoutSpinner);
			primaryMidiSettingsPanel.addRow("Timeout Delay for SDS Sample Transfers", sdsSampleTimeoutSpinner);
			primaryMidiSettingsPanel.addRow("Transmit Buffer size", transmitBufferSpinner);
			primaryMidiSettingsPanel.addRow("Transmit Delay Between Buffers", transmitBufferDelaySpinner);
			primaryMidiSettingsPanel.addRow("Transmit Delay Between Objects", transmitObjectDelaySpinner);
			primaryMidiSettingsPanel.addRow("", testMidiButton);

			primaryMidiOptionsPanel.addRow("", primaryAutoUpdate);
			primaryMidiOptionsPanel.addRow("", readMidiOnStartup);
			primaryMidiOptionsPanel.addRow("", primaryBulkProtection);
			// The separators split the options column into three groups: startup and protection
			// flags, bulk-transfer includes, and edit send/receive flags.
			primaryMidiOptionsPanel.addSeparator();

			primaryMidiOptionsPanel.addRow("", includeVoices);
			primaryMidiOptionsPanel.addRow("", includeMultis);
			primaryMidiOptionsPanel.addRow("", includeMasters);
			primaryMidiOptionsPanel.addRow("", includeWaves);
			primaryMidiOptionsPanel.addRow("", includeSamples);
			// The pan settings row is added before the microtunings row, the reverse of the order
			// in which they were constructed.
			primaryMidiOptionsPanel.addRow("", includePanSettings);
			primaryMidiOptionsPanel.addRow("", includeMicroTunings);
			primaryMidiOptionsPanel.addRow("", includeSequencer);
			primaryMidiOptionsPanel.addRow("", includeSystemSettings);
			primaryMidiOptionsPanel.addSeparator();

			primaryMidiOptionsPanel.addRow("", sendEdits);
			primaryMidiOptionsPanel.addRow("", receiveEdits);

			// The secondary panel is filled in the same order as the primary one, so both tabs
			// line up row for row.
			secondaryMidiPanel = new JPanel();
			secondaryMidiPanel.setLayout(new GridLayout(1, 2));
			secondaryMidiPanel.add(secondaryMidiSettingsPanel);
			secondaryMidiPanel.add(secondaryMidiOptionsPanel);
			secondaryMidiPanel.setOpaque(false);

			secondaryMidiSettingsPanel.addRow("Keyboard Input MIDI Port", secondaryKeyboardInputPort);
			secondaryMidiSettingsPanel.addRow("Keyboard Input MIDI Channel", secondaryKeyboardInputChannel);

			secondaryMidiSettingsPanel.addRow("Input MIDI Port", secondaryInputPort);
			secondaryMidiSettingsPanel.addRow("Output MIDI Port", secondaryOutputPort);
			secondaryMidiSettingsPanel.addRow("SYSEX Device Number", secondarySysexDeviceNumberSpinner);

			secondaryMidiSettingsPanel.addRow("Timeout Delay", secondaryTimeoutDelaySpinner);
			secondaryMidiSettingsPanel.addRow("Timeout Delay for Sequencer", secondarySequencerTimeoutSpinner);
			secondaryMidiSettingsPanel.addRow("Timeout Delay for SDS No Sample", secondarySdsNoSampleTimeoutSpinner);
			secondaryMidiSettingsPanel.addRow("Timeout Delay for SDS Sample Transfers", secondarySdsSampleTimeoutSpinner);
			secondaryMidiSettingsPanel.addRow("Transmit Buffer size", secondaryTransmitBufferSpinner);
			secondaryMidiSettingsPanel.addRow("Transmit Delay Between Buffers", secondaryTransmitBufferDelaySpinner);
			secondaryMidiSettingsPanel.addRow("Transmit Delay Between Objects", secondaryTransmitObjectDelaySpinner);
			secondaryMidiSettingsPanel.addRow("", secondaryTestMidiButton);

			secondaryMidiOptionsPanel.addRow("", secondaryAutoUpdate);
			secondaryMidiOptionsPanel.addRow("", readSecondaryMidiOnStartup);
			secondaryMidiOptionsPanel.addRow("", secondaryBulkProtection);
			secondaryMidiOptionsPanel.addSeparator();

			secondaryMidiOptionsPanel.addRow("", includeSecondaryVoices);
			secondaryMidiOptionsPanel.addRow("", includeSecondaryMultis);
			secondaryMidiOptionsPanel.addRow("", includeSecondaryMasters);
			secondaryMidiOptionsPanel.addRow("", includeSecondaryWaves);
			secondaryMidiOptionsPanel.addRow("", includeSecondarySamples);
			secondaryMidiOptionsPanel.addRow("", includeSecondaryPanSettings);
			secondaryMidiOptionsPanel.addRow("", includeSecondaryMicroTunings);
			secondaryMidiOptionsPanel.addRow("", includeSecondarySequencer);
			secondaryMidiOptionsPanel.addRow("", includeSecondarySystemSettings);
			secondaryMidiOptionsPanel.addSeparator();

			secondaryMidiOptionsPanel.addRow("", secondarySendEdits);
			secondaryMidiOptionsPanel.addRow("", secondaryReceiveEdits);

			// The three directory choosers take this dialog as their parent and start at the
			// stored directory.
			startupDirectoryChooser = new DirectoryChooser(this, "sy.factory", "Select Startup Directory");
			startupDirectoryChooser.setDirectory(SynthSettings.startupDirectory);
			libraryDirectoryChooser = new DirectoryChooser(this, "sy.factory", "Select Library Directory");
			libraryDirectoryChooser.setDirectory(SynthSettings.libraryDirectory);
			cubasePatchScriptChooser = new DirectoryChooser(this, "sy.factory", "Select Cubase Patch Script Directory");
			cubasePatchScriptChooser.setDirectory(SynthSettings.cubasePatchScriptDirectory);

			// Construct library panel

			libraryPanel.addRow("Library Directory", libraryDirectoryChooser);
			// The long captions here widen the label column of the library panel.
			libraryPanel.addRow("When an object being added is already in the Library: ", addObjectAction);
			libraryPanel.addRow("When an object being added has the same name as an object already in the Library: ", sameNameObjectAction);
			libraryPanel.addRow("", copyReferencedObjects);
			libraryPanel.addRow("", promptForAuthor);
			libraryPanel.addRow("", ratingFilter);
			libraryPanel.addRow("", commentFilter);
			libraryPanel.addRow("", authorFilter);
			libraryPanel.addRow("", sourceFilter);
			authorFilter.setOpaque(false);
			commentFilter.setOpaque(false);
			ratingFilter.setOpaque(false);
			sourceFilter.setOpaque(false);

			// Construct WaveBlade panel

			waveBladePanel.addRow("", enableWaveBlade);
			waveBladePanel.addRow("Communication Port", waveBladePortCombo);
			waveBladePanel.addRow("Baud Rate", baudRateCombo);
			waveBladePanel.addRow("Download Delay (microseconds)", downloadDelaySpinner);
			enableWaveBlade.setOpaque(false);

			// Construct miscellaneous panel

			miscPanel.addRow("Startup Directory", startupDirectoryChooser);
			miscPanel.addRow("Cubase Patch Script Directory", cubasePatchScriptChooser);
			miscPanel.addRow("", loadLastFileOnStartup);
			miscPanel.addRow("", enableMidiLogging);
			miscPanel.addRow("Audio Output for Sample Playback", audioOutput);
			startupDirectoryChooser.setOpaque(false);
			libraryDirectoryChooser.setOpaque(false);
			cubasePatchScriptChooser.setOpaque(false);

			// Add panels to tabbedPane

			tabbedPane.addTab("Device Type Preferences", deviceTypePanel);
			tabbedPane.addTab("Voice Preferences", voicePanel);
			tabbedPane.addTab("Multi Preferences", multiPanel);
			tabbedPane.addTab("Wave Preferences", wavePanel);
			tabbedPane.addTab("Check Preferences", checkPanel);
			tabbedPane.addTab("Default View Preferences", defaultViewPanel);
			// The tab title uses the stored primary type, not the combo's current selection, so
			// changing the type in the combo does not update this title by itself.
			tabbedPane.addTab(deviceTypeNames[SynthSettings.deviceTypePrimary] + " MIDI Preferences (P)", primaryMidiPanel);
			tabbedPane.addTab("Library Preferences", libraryPanel);
			tabbedPane.addTab("Wave Blade Preferences", waveBladePanel);
			tabbedPane.addTab("Misc Preferences", miscPanel);
			tabbedPane.setOpaque(false);

			contentPane.setOpaque(false);
			secondaryEnabled.setOpaque(false);

			updateVoicesAfterMicrotuningMove.setOpaque(false);
			updateVoicesAfterPanningMove.setOpaque(false);
			updateVoicesAfterWaveMove.setOpaque(false);
			copyMicrotuningWithVoice.setOpaque(false);
			copyPanningsWithVoice.setOpaque(false);
			copyWavesWithVoice.setOpaque(false);
			addReverbDelayToDx7.setOpaque(false);
			updateMultisAfterVoiceMove.setOpaque(false);
			copyVoicesWithMulti.setOpaque(false);
			updateWaveAfterSampleMove.setOpaque(false);
			copySamplesWithWave.setOpaque(false);
			viewToolBar.setOpaque(false);
			viewStatusBar.setOpaque(false);
			viewBackdropInChildWindow.setOpaque(false);
			primaryAutoUpdate.setOpaque(false);
			secondaryAutoUpdate.setOpaque(false);
			readMidiOnStartup.setOpaque(false);
			readSecondaryMidiOnStartup.setOpaque(false);
			primaryBulkProtection.setOpaque(false);
			secondaryBulkProtection.setOpaque(false);
			includeVoices.setOpaque(false);
			includeMultis.setOpaque(false);
			includeMasters.setOpaque(false);
			includeWaves.setOpaque(false);
			includeSamples.setOpaque(false);
			includePanSettings.setOpaque(false);
			includeMicroTunings.setOpaque(false);
			includeSequencer.setOpaque(false);
			includeSystemSettings.setOpaque(false);
			includeSecondaryVoices.setOpaque(false);
			includeSecondaryMultis.setOpaque(false);
			includeSecondaryMasters.setOpaque(false);
			includeSecondaryWaves.setOpaque(false);
			includeSecondarySamples.setOpaque(false);
			includeSecondaryPanSettings.setOpaque(false);
			includeSecondaryMicroTunings.setOpaque(false);
			includeSecondarySequencer.setOpaque(false);
			includeSecondarySystemSettings.setOpaque(false);
			sendEdits.setOpaque(false);
			secondarySendEdits.setOpaque(false);
			receiveEdits.setOpaque(false);
			secondaryReceiveEdits.setOpaque(false);
			checkDuplicates.setOpaque(false);
			warnIfReferenced.setOpaque(false);
			copyReferencedObjects.setOpaque(false);

			promptForAuthor.setOpaque(false);
			loadLastFileOnStartup.setOpaque(false);
			enableMidiLogging.setOpaque(false);

			// Set up dialog

			setContentPane(contentPane);
			setResizable(false);

			// The first pack() lays out the components so that the patch script chooser has a real
			// height to copy. Before layout, getSize() would give zero.
			pack();
			// This call sets visibility and labels, and may insert the secondary tab, before the
			// choosers are resized and the dialog is packed again.
			updateControlStates();

			// All three choosers are fixed to a width of 400 and to the height the patch script
			// chooser got from the first pack. Setting minimum, maximum and preferred sizes keeps
			// the layout from resizing them.
			startupDirectoryChooser.setSize(400, (int) cubasePatchScriptChooser.getSize().getHeight());
			startupDirectoryChooser.setMinimumSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			startupDirectoryChooser.setMaximumSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			startupDirectoryChooser.setPreferredSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			libraryDirectoryChooser.setSize(400, (int) cubasePatchScriptChooser.getSize().getHeight());
			libraryDirectoryChooser.setMinimumSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			libraryDirectoryChooser.setMaximumSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			libraryDirectoryChooser.setPreferredSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			cubasePatchScriptChooser.setSize(400, (int) cubasePatchScriptChooser.getSize().getHeight());
			cubasePatchScriptChooser.setMinimumSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			cubasePatchScriptChooser.setMaximumSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));
			cubasePatchScriptChooser.setPreferredSize(new Dimension(400, (int) cubasePatchScriptChooser.getSize().getHeight()));

			// The second pack() applies the fixed chooser sizes. The second updateControlStates()
			// then recentres the dialog using its final size.
			pack();
			updateControlStates();
			// Help ids are attached to the root pane and to single panels; the device type, wave
			// and WaveBlade panels get no id of their own here.
			Application.setHelpId(getRootPane(), "Options");
			CSH.setHelpIDString(voicePanel, "VoiceOptions");
			CSH.setHelpIDString(multiPanel, "MultiOptions");
			CSH.setHelpIDString(checkPanel, "CheckOptions");
			CSH.setHelpIDString(defaultViewPanel, "DefaultViewOptions");
			CSH.setHelpIDString(primaryMidiPanel, "MidiOptions");
			// Both MIDI panels share one help id.
			CSH.setHelpIDString(secondaryMidiPanel, "MidiOptions");
			CSH.setHelpIDString(libraryPanel, "DatabaseOptions");
			CSH.setHelpIDString(miscPanel, "MiscOptions");

			primaryDeviceType.addActionListener(new MidiPrefsTitleListener(this));
			secondaryDeviceType.addActionListener(new MidiSendPrefsListener(this));

			secondaryEnabled.addActionListener(new RefreshListener(this));

			defaultViewSplitCombo.addActionListener(new PaneListener(this));
			defaultViewFirstPaneCombo.addActionListener(new PaneListener(this));
			defaultViewSecondPaneCombo.addActionListener(new PaneListener(this));

			defaultLibraryViewSplitCombo.addActionListener(new LibraryPaneListener(this));
			defaultLibraryFirstPaneCombo.addActionListener(new LibraryPaneListener(this));
			defaultLibrarySecondPaneCombo.addActionListener(new LibraryPaneListener(this));

			testMidiButton.addActionListener(new SendEditsListener(this));
			secondaryTestMidiButton.addActionListener(new ReceiveEditsListener(this));
		} catch (Exception e1) {
			ErrorLog.report("Error Opening Preferences", e1);
		}

	}

	@Override
	public final void apply() {
		// Example: if the stored primary type is 0 and the combo now shows index 1,
		// deviceTypeChanged becomes true; reselecting the stored type gives false.
		deviceTypeChanged = SynthSettings.deviceTypePrimary != primaryDeviceType.getSelectedIndex();
		secondaryChanged = SynthSettings.deviceTypeSecondary != secondaryDeviceType.getSelectedIndex();

		// Switching the secondary device on or off also counts as a secondary change, even when
		// its type index is the same.
		secondaryChanged |= SynthSettings.secondaryEnabled != secondaryEnabled.isSelected();

		// Device type and memory card selections are stored as combo indexes, matching how the
		// constructor restored them.
		SynthSettings.deviceTypePrimary = primaryDeviceType.getSelectedIndex();
		SynthSettings.memoryCardsPrimary = primaryMemoryCards.getSelectedIndex();
		SynthSettings.deviceTypeSecondary = secondaryDeviceType.getSelectedIndex();
		SynthSettings.memoryCardsSecondary = secondaryMemoryCards.getSelectedIndex();
		SynthSettings.secondaryEnabled = secondaryEnabled.isSelected();
		SynthSettings.copyVoicesWithMulti = copyVoicesWithMulti.isSelected();
		SynthSettings.copyWavesWithVoice = copyWavesWithVoice.isSelected();
		SynthSettings.copyMicrotuningWithVoice = copyMicrotuningWithVoice.isSelected();
		SynthSettings.copyPanningsWithVoice = copyPanningsWithVoice.isSelected();
		SynthSettings.copySamplesWithWave = copySamplesWithWave.isSelected();
		SynthSettings.updateVoicesAfterWaveMove = updateVoicesAfterWaveMove.isSelected();
		SynthSettings.updateVoicesAfterMicrotuningMove = updateVoicesAfterMicrotuningMove.isSelected();
		SynthSettings.updateVoicesAfterPanningMove = updateVoicesAfterPanningMove.isSelected();
		SynthSettings.updateMultisAfterVoiceMove = updateMultisAfterVoiceMove.isSelected();
		SynthSettings.updateWaveAfterSampleMove = updateWaveAfterSampleMove.isSelected();
		SynthSettings.checkDuplicates = checkDuplicates.isSelected();
		SynthSettings.warnIfReferenced = warnIfReferenced.isSelected();
		SynthSettings.viewToolBar = viewToolBar.isSelected();
		SynthSettings.viewStatusBar = viewStatusBar.isSelected();
		// Directories are taken from the choosers as they stand, with no check that they exist.
		SynthSettings.startupDirectory = startupDirectoryChooser.getDirectory();
		SynthSettings.libraryDirectory = libraryDirectoryChooser.getDirectory();
		SynthSettings.cubasePatchScriptDirectory = cubasePatchScriptChooser.getDirectory();
		SynthSettings.loadLastFileOnStartup = loadLastFileOnStartup.isSelected();
		SynthSettings.viewBackdropInChildWindow = viewBackdropInChildWindow.isSelected();

		// Index 0 clears both split flags and records only the first pane's view. In the no-split
		// case viewSecondPaneTree is not written and keeps its earlier value.
		if (defaultViewSplitCombo.getSelectedIndex() == 0) {
			SynthSettings.viewNoSplit = true;
			SynthSettings.viewHorizontalSplit = false;

			if (defaultViewFirstPaneCombo.getSelectedIndex() == 0) {
				SynthSettings.viewFirstPaneTree = true;
			} else {
				SynthSettings.viewFirstPaneTree = false;
			}

		} else {
			// Any index other than 0 counts as a split; only index 1 sets horizontal, so index 2
			// gives the vertical layout.
			SynthSettings.viewNoSplit = false;

			if (defaultViewSplitCombo.getSelectedIndex() == 1) {
				SynthSettings.viewHorizontalSplit = true;
			} else {
				SynthSettings.viewHorizontalSplit = false;
			}

			if (defaultViewFirstPaneCombo.getSelectedIndex() == 0) {
				SynthSettings.viewFirstPaneTree = true;
			} else {
				SynthSettings.viewFirstPaneTree = false;
			}

			// The second pane's choice is stored only when there is a split.
			if (defaultViewSecondPaneCombo.getSelectedIndex() == 0) {
				SynthSettings.viewSecondPaneTree = true;
			} else {
				SynthSettings.viewSecondPaneTree = false;
			}
		}

		// The library view uses the same mapping: 0 for no split, 1 horizontal, anything else
		// vertical.
		if (defaultLibraryViewSplitCombo.getSelectedIndex() == 0) {
			SynthSettings.libraryNoSplit = true;
			SynthSettings.libraryHorizontalSplit = false;

			if (defaultLibraryFirstPaneCombo.getSelectedIndex() == 0) {
				SynthSettings.libraryFirstPaneTree = true;
			} else {
				SynthSettings.libraryFirstPaneTree = false;
			}

		} else {
			SynthSettings.libraryNoSplit = false;

			if (defaultLibraryViewSplitCombo.getSelectedIndex() == 1) {
				SynthSettings.libraryHorizontalSplit = true;
			} else {
				SynthSettings.libraryHorizontalSplit = false;
			}

			if (defaultLibraryFirstPaneCombo.getSelectedIndex() == 0) {
				SynthSettings.libraryFirstPaneTree = true;
			} else {
				SynthSettings.libraryFirstPaneTree = false;
			}

			if (defaultLibrarySecondPaneCombo.getSelectedIndex() == 0) {
				SynthSettings.librarySecondPaneTree = true;
			} else {
				SynthSettings.librarySecondPaneTree = false;
			}
		}

		// The primary MIDI options follow, read from the controls on the primary MIDI tab.
		SynthSettings.autoUpdatePrimary = primaryAutoUpdate.isSelected();
		SynthSettings.disableBulkProtectionPrimary = primaryBulkProtection.isSelected();
		SynthSettings.readMidiOnStartupPrimary = readMidiOnStartup.isSelected();

		// The 1-based spinner value goes back to the 0-based store. Example: a spinner at 1 stores
		// 0, and a spinner at 16 stores 15.
		SynthSettings.sysexDevicePrimary = sysexDeviceNumberModel.getNumber().intValue() - 1;

		// Index -1 happens when the port list is empty; the previously stored name is then kept
		// instead of indexing the array with -1.
		if (keyboardInputPort.getSelectedIndex() != -1) {
			SynthSettings.keyboardInputPortPrimary = inputPortNames[keyboardInputPort.getSelectedIndex()];
		}

		// The stored channel is the raw index: 0 for the source-channel entry, otherwise the
		// channel number 1 to 16.
		SynthSettings.keyboardChannelPrimary = keyboardInputChannel.getSelectedIndex();
		SynthSettings.keyboardChannelSecondary = secondaryKeyboardInputChannel.getSelectedIndex();

		if (inputPort.getSelectedIndex() != -1) {
			SynthSettings.inputPortPrimary = inputPortNames[inputPort.getSelectedIndex()];
		}

		if (outputPort.getSelectedIndex() != -1) {
			SynthSettings.outputPortPrimary = outputPortNames[outputPort.getSelectedIndex()];
		}

		SynthSettings.includeVoicesPrimary = includeVoices.isSelected();
		SynthSettings.includeMultisPrimary = includeMultis.isSelected();
		SynthSettings.includeMastersPrimary = includeMasters.isSelected();
		SynthSettings.includeWavesPrimary = includeWaves.isSelected();
		SynthSettings.includeSamplesPrimary = includeSamples.isSelected();
		SynthSettings.includePanSettingsPrimary = includePanSettings.isSelected();
		SynthSettings.includeMicroTuningsPrimary = includeMicroTunings.isSelected();
		SynthSettings.includeSequencerPrimary = includeSequencer.isSelected();
		SynthSettings.includeSystemSettingsPrimary = includeSystemSettings.isSelected();
		SynthSettings.addReverbDelayToDx7 = addReverbDelayToDx7.isSelected();
		// Transmit buffer values go from the spinner models into SynthSettings here, and reach
		// MidiSupport only through the setters further down.
		SynthSettings.chunkSizePrimary = transmitBufferModel.getNumber().intValue();
		SynthSettings.chunkDelayPrimary = transmitBufferDelayModel.getNumber().intValue();
		SynthSettings.objectDelayPrimary = transmitObjectDelayModel.getNumber().intValue();
		SynthSettings.timeoutPrimary = timeoutDelayModel.getNumber().intValue();
		SynthSettings.sdsNoSampleTimeoutPrimary = sdsNoSampleTimeoutModel.getNumber().intValue();
		SynthSettings.sdsSampleTimeoutPrimary = sdsSampleTimeoutModel.getNumber().intValue();
		SynthSettings.sequencerTimeoutPrimary = sequencerTimeoutModel.getNumber().intValue();

		// The secondary values are written even when the secondary device is disabled, so they are
		// kept for later.
		SynthSettings.autoUpdateSecondary = secondaryAutoUpdate.isSelected();
		SynthSettings.disableBulkProtectionSecondary = secondaryBulkProtection.isSelected();
		SynthSettings.readMidiOnStartupSecondary = readSecondaryMidiOnStartup.isSelected();

		SynthSettings.sysexDeviceSecondary = secondarySysexDeviceNumberModel.getNumber().intValue() - 1;

		if (secondaryKeyboardInputPort.getSelectedIndex() != -1) {
			SynthSettings.keyboardInputPortSecondary = inputPortNames[secondaryKeyboardInputPort.getSelectedIndex()];
		}

		if (secondaryInputPort.getSelectedIndex() != -1) {
			SynthSettings.inputPortSecondary = inputPortNames[secondaryInputPort.getSelectedIndex()];
		}

		if (secondaryOutputPort.getSelectedIndex() != -1) {
			SynthSettings.outputPortSecondary = outputPortNames[secondaryOutputPort.getSelectedIndex()];
		}

		SynthSettings.includeVoicesSecondary = includeSecondaryVoices.isSelected();
		SynthSettings.includeMultisSecondary = includeSecondaryMultis.isSelected();
		SynthSettings.includeMastersSecondary = includeSecondaryMasters.isSelected();
		SynthSettings.includeWavesSecondary = includeSecondaryWaves.isSelected();
		SynthSettings.includeSamplesSecondary = includeSecondarySamples.isSelected();
		SynthSettings.includePanSettingsSecondary = includeSecondaryPanSettings.isSelected();
		SynthSettings.includeMicroTuningsSecondary = includeSecondaryMicroTunings.isSelected();
		SynthSettings.includeSequencerSecondary = includeSecondarySequencer.isSelected();
		SynthSettings.includeSystemSettingsSecondary = includeSecondarySystemSettings.isSelected();
		SynthSettings.chunkSizeSecondary = secondaryTransmitBufferModel.getNumber().intValue();
		SynthSettings.chunkDelaySecondary = secondaryTransmitBufferDelayModel.getNumber().intValue();
		SynthSettings.objectDelaySecondary = secondaryTransmitObjectDelayModel.getNumber().intValue();
		SynthSettings.timeoutSecondary = secondaryTimeoutDelayModel.getNumber().intValue();
		SynthSettings.sdsNoSampleTimeoutSecondary = secondarySdsNoSampleTimeoutModel.getNumber().intValue();
		SynthSettings.sdsSampleTimeoutSecondary = secondarySdsSampleTimeoutModel.getNumber().intValue();
		SynthSettings.sequencerTimeoutSecondary = secondarySequencerTimeoutModel.getNumber().intValue();

		// The library actions are stored as indexes into libraryActionNames.
		SynthSettings.addObjectAction = addObjectAction.getSelectedIndex();
		SynthSettings.sameNameObjectAction = sameNameObjectAction.getSelectedIndex();
		SynthSettings.copyReferencedObjects = copyReferencedObjects.isSelected();
		SynthSettings.promptForAuthor = promptForAuthor.isSelected();
		SynthSettings.ratingFilter = ratingFilter.getValue();
		SynthSettings.commentFilter = commentFilter.getValue();
		SynthSettings.authorFilter = authorFilter.getValue();
		SynthSettings.sourceFilter = sourceFilter.getValue();
		SynthSettings.sendEditsPrimary = sendEdits.isSelected();
		SynthSettings.sendEditsSecondary = secondarySendEdits.isSelected();
		SynthSettings.receiveEditsPrimary = receiveEdits.isSelected();
		SynthSettings.receiveEditsSecondary = secondaryReceiveEdits.isSelected();

		// A negative index means the mixer list was empty, so an empty string is stored instead of
		// indexing the array.
		SynthSettings.audioOutput = audioOutput.getSelectedIndex() < 0 ? "" : audioOutputNames[audioOutput.getSelectedIndex()];

		SynthSettings.waveBladeEnabled = enableWaveBlade.isSelected();

		// The WaveBlade port is only overwritten when ports exist; with none, the stored port name
		// is kept.
		if (WaveBlade.getPortNames().length > 0) {
			SynthSettings.waveBladePort = (String) waveBladePortCombo.getSelectedItem();
		}

		// The baud rate is stored as its text, as selected from baudRates.
		SynthSettings.waveBladeBaudRate = (String) baudRateCombo.getSelectedItem();
		SynthSettings.waveBladeDownloadDelay = downloadDelayModel.getNumber().intValue();

		SynthSettings.midiLoggingEnabled = enableMidiLogging.isSelected();

		// The MIDI ports are reopened only after every setting has been written to SynthSettings,
		// and each call reads those stored values. A port that cannot be opened does not stop the
		// others or the settings below; the first failure is reported once all are applied.
		MidiUnavailableException failed = null;
		try {
			MidiSupport.openPrimaryExtraIn(SynthSettings.keyboardInputPortPrimary);
		} catch (MidiUnavailableException e1) {
			failed = e1;
		}
		try {
			MidiSupport.openPrimaryIn(SynthSettings.inputPortPrimary);
		} catch (MidiUnavailableException e1) {
			failed = (failed == null) ? e1 : failed;
		}
		try {
			MidiSupport.openPrimaryOut(SynthSettings.outputPortPrimary);
		} catch (MidiUnavailableException e1) {
			failed = (failed == null) ? e1 : failed;
		}
		// The primary keyboard channel index is what goes to setInterDelay(), the same value the
		// constructor read back through getInterDelay().
		MidiSupport.setInterDelay(SynthSettings.keyboardChannelPrimary);
		// MidiSupport receives the 0-based sysex device number computed above.
		MidiSupport.setPrimaryChannel(SynthSettings.sysexDevicePrimary);
		MidiSupport.setPrimaryDevice(SynthSettings.deviceTypePrimary);
		// spare1 and spare2 have no control in this dialog; whatever is stored is passed through
		// unchanged.
		MidiSupport.setSpare1(SynthSettings.spare1);
		MidiSupport.setPrimaryTimeout(SynthSettings.timeoutPrimary);
		MidiSupport.setChunkSize(SynthSettings.chunkSizePrimary);
		MidiSupport.setChunkDelay(SynthSettings.chunkDelayPrimary);
		MidiSupport.setPrimaryResponseTimeout(SynthSettings.objectDelayPrimary);
		// The sequencer timeout goes to SampleTransfer, which is also where the constructor read
		// it from.
		SampleTransfer.setPrimaryTimeout2(SynthSettings.sequencerTimeoutPrimary);

		try {
			MidiSupport.openSecondaryExtraIn(SynthSettings.keyboardInputPortSecondary);
		} catch (MidiUnavailableException e1) {
			failed = (failed == null) ? e1 : failed;
		}
		try {
			MidiSupport.openSecondaryIn(SynthSettings.inputPortSecondary);
		} catch (MidiUnavailableException e1) {
			failed = (failed == null) ? e1 : failed;
		}
		try {
			MidiSupport.openSecondaryOut(SynthSettings.outputPortSecondary);
		} catch (MidiUnavailableException e1) {
			failed = (failed == null) ? e1 : failed;
		}
		// The secondary keyboard channel index is passed to setReceiveDelay(), the same value the
		// constructor read from getReceiveDelay().
		MidiSupport.setReceiveDelay(SynthSettings.keyboardChannelSecondary);
		MidiSupport.setSecondaryChannel(SynthSettings.sysexDeviceSecondary);
		MidiSupport.setSecondaryDevice(SynthSettings.deviceTypeSecondary);
		MidiSupport.setSpare2(SynthSettings.spare2);
		MidiSupport.setSecondaryTimeout(SynthSettings.timeoutSecondary);
		MidiSupport.setSecondaryChunkSize(SynthSettings.chunkSizeSecondary);
		MidiSupport.setSecondaryChunkDelay(SynthSettings.chunkDelaySecondary);
		MidiSupport.setSecondaryResponseTimeout(SynthSettings.objectDelaySecondary);
		SampleTransfer.setSecondaryTimeout2(SynthSettings.sequencerTimeoutSecondary);
		if (failed != null) {
			// ErrorLog.report shows the error to the user as well as logging it.
			ErrorLog.report("Application Error", failed);
		}
	}

	/**
	 * The index is passed straight to the tabbed pane, so it shifts by one after index 6 while the
	 * secondary tab is present; an out-of-range index throws.
	 */
	public final void selectTab(int tabNumber) {
		tabbedPane.setSelectedIndex(tabNumber);

	}

	/**
	 * Runs in the constructor and whenever the listeners call it. Each call rebuilds visibility,
	 * labels, enablement and the secondary tab from the current combo selections, then recentres
	 * the dialog. Only the secondaryTabAdded flag carries state between calls.
	 */
	final void updateControlStates() {

		// Ticking secondaryEnabled adds the secondary tab once, and unticking removes it once; the
		// flag keeps repeated calls from inserting or removing twice.
		if (secondaryEnabled.isSelected()) {
			if (!secondaryTabAdded) {
				// The tab is inserted at 7, right after the primary MIDI tab at 6. Its title uses
				// the stored secondary type and is not changed by later calls while the tab stays.
				tabbedPane.insertTab(deviceTypeNames[SynthSettings.deviceTypeSecondary] + " MIDI Preferences (S)", null, secondaryMidiPanel, null, 7);
				secondaryTabAdded = true;
			}

			deviceTypeLabel.setText("Primary Device Type");
			memoryCardsLabel.setText("Primary Device Memory Cards Fitted");
		} else {
			if (secondaryTabAdded) {
				// Removes by index, which relies on the secondary tab still being at 7; nothing
				// else in this class inserts tabs.
				tabbedPane.remove(7);
				secondaryTabAdded = false;
			}

			deviceTypeLabel.setText("Device Type");
			memoryCardsLabel.setText("Memory Cards Fitted");
		}

		// Memory card rows are shown only for device index 1. Example: selecting index 0 or 2
		// hides both the primary combo and its label.
		primaryMemoryCards.setVisible(primaryDeviceType.getSelectedIndex() == 1);
		memoryCardsLabel.setVisible(primaryDeviceType.getSelectedIndex() == 1);
		secondaryDeviceType.setVisible(secondaryEnabled.isSelected());
		secondaryDeviceTypeLabel.setVisible(secondaryEnabled.isSelected());
		// The secondary memory card row needs both conditions: the secondary device is enabled and
		// its type is index 1.
		secondaryMemoryCards.setVisible(secondaryEnabled.isSelected() && (secondaryDeviceType.getSelectedIndex() == 1));
		secondaryMemoryCardsLabel.setVisible(secondaryEnabled.isSelected() && (secondaryDeviceType.getSelectedIndex() == 1));

		// The button and checkbox texts are rebuilt from the current combo selections, so they
		// follow unsaved changes at once.
		testMidiButton.setText("Test " + deviceTypeNames[primaryDeviceType.getSelectedIndex()] + " MIDI Settings");
		secondaryTestMidiButton.setText("Test " + deviceTypeNames[secondaryDeviceType.getSelectedIndex()] + " MIDI Settings");
		primaryBulkProtection.setText("Automatically Turn Off " + deviceTypeNames[primaryDeviceType.getSelectedIndex()] + " Bulk Memory Protection");
		secondaryBulkProtection.setText("Automatically Turn Off " + deviceTypeNames[secondaryDeviceType.getSelectedIndex()] + " Bulk Memory Protection");
		primaryAutoUpdate.setText("Automatically Update " + deviceTypeNames[primaryDeviceType.getSelectedIndex()] + " after Synth Window Edit");
		secondaryAutoUpdate.setText("Automatically Update " + deviceTypeNames[secondaryDeviceType.getSelectedIndex()] + " after Synth Window Edit");
		readMidiOnStartup.setText("Read " + deviceTypeNames[primaryDeviceType.getSelectedIndex()] + " MIDI Data On sy.factory Startup");
		readSecondaryMidiOnStartup.setText("Read " + deviceTypeNames[secondaryDeviceType.getSelectedIndex()] + " MIDI Data On sy.factory Startup");
		sendEdits.setText("Send Edits to " + deviceTypeNames[primaryDeviceType.getSelectedIndex()]);
		secondarySendEdits.setText("Send Edits to " + deviceTypeNames[secondaryDeviceType.getSelectedIndex()]);
		receiveEdits.setText("Receive Edits from " + deviceTypeNames[primaryDeviceType.getSelectedIndex()]);
		secondaryReceiveEdits.setText("Receive Edits From " + deviceTypeNames[secondaryDeviceType.getSelectedIndex()]);

		// For any device index other than 1, the master, wave and sample includes, the SDS
		// timeouts and edit send/receive are cleared and disabled. Clearing them means apply()
		// will store false for those flags.
		if (primaryDeviceType.getSelectedIndex() != 1) {
			includeMasters.setSelected(false);
			includeMasters.setEnabled(false);
			includeWaves.setSelected(false);
			includeWaves.setEnabled(false);
			includeSamples.setSelected(false);
			includeSamples.setEnabled(false);
			sdsNoSampleTimeoutSpinner.setEnabled(false);
			sdsSampleTimeoutSpinner.setEnabled(false);
			sendEdits.setSelected(false);
			sendEdits.setEnabled(false);
			receiveEdits.setSelected(false);
			receiveEdits.setEnabled(false);
		} else {
			// For index 1 the checkboxes are reset from SynthSettings, not from their current
			// state. Any unapplied ticks on these rows are lost whenever this method runs.
			includeMasters.setSelected(SynthSettings.includeMastersPrimary);
			includeMasters.setEnabled(true);
			includeWaves.setSelected(SynthSettings.includeWavesPrimary);
			includeWaves.setEnabled(true);
			includeSamples.setSelected(SynthSettings.includeSamplesPrimary);
			includeSamples.setEnabled(true);
			sdsNoSampleTimeoutSpinner.setEnabled(true);
			sdsSampleTimeoutSpinner.setEnabled(true);
			sendEdits.setSelected(SynthSettings.sendEditsPrimary);
			sendEdits.setEnabled(true);
			receiveEdits.setSelected(SynthSettings.receiveEditsPrimary);
			receiveEdits.setEnabled(true);
		}

		// The secondary device follows the same rule as the primary, whether or not the secondary
		// device is enabled.
		if (secondaryDeviceType.getSelectedIndex() != 1) {
			includeSecondaryMasters.setSelected(false);
			includeSecondaryMasters.setEnabled(false);
			includeSecondaryWaves.setSelected(false);
			includeSecondaryWaves.setEnabled(false);
			includeSecondarySamples.setSelected(false);
			includeSecondarySamples.setEnabled(false);
			secondarySdsNoSampleTimeoutSpinner.setEnabled(false);
			secondarySdsSampleTimeoutSpinner.setEnabled(false);
			secondarySendEdits.setSelected(false);
			secondarySendEdits.setEnabled(false);
			secondaryReceiveEdits.setSelected(false);
			secondaryReceiveEdits.setEnabled(false);
		} else {
			includeSecondaryMasters.setSelected(SynthSettings.includeMastersSecondary);
			includeSecondaryMasters.setEnabled(true);
			includeSecondaryWaves.setSelected(SynthSettings.includeWavesSecondary);
			includeSecondaryWaves.setEnabled(true);
			includeSecondarySamples.setSelected(SynthSettings.includeSamplesSecondary);
			includeSecondarySamples.setEnabled(true);
			secondarySdsNoSampleTimeoutSpinner.setEnabled(true);
			secondarySdsSampleTimeoutSpinner.setEnabled(true);
			secondarySendEdits.setSelected(SynthSettings.sendEditsSecondary);
			secondarySendEdits.setEnabled(true);
			secondaryReceiveEdits.setSelected(SynthSettings.receiveEditsSecondary);
			secondaryReceiveEdits.setEnabled(true);
		}

		// Device index 2 has no sequencer options: its include box is cleared and disabled, and
		// its sequencer timeout is disabled. Other indexes restore the stored include flag.
		if (primaryDeviceType.getSelectedIndex() == 2) {
			includeSequencer.setSelected(false);
			includeSequencer.setEnabled(false);
			sequencerTimeoutSpinner.setEnabled(false);
		} else {
			includeSequencer.setSelected(SynthSettings.includeSequencerPrimary);
			includeSequencer.setEnabled(true);
			sequencerTimeoutSpinner.setEnabled(true);
		}

		if (secondaryDeviceType.getSelectedIndex() == 2) {
			includeSecondarySequencer.setSelected(false);
			includeSecondarySequencer.setEnabled(false);
			secondarySequencerTimeoutSpinner.setEnabled(false);
		} else {
			includeSecondarySequencer.setSelected(SynthSettings.includeSequencerSecondary);
			includeSecondarySequencer.setEnabled(true);
			secondarySequencerTimeoutSpinner.setEnabled(true);
		}

		// Centres the dialog on the owner. Example: owner x=100 with width 800 and dialog width
		// 400 gives x = 100 + (800 - 400) / 2 = 300.
		Dimension size = getSize();
		setLocation(owner.getX() + (owner.getWidth() - size.width) / 2, owner.getY() + (owner.getHeight() - size.height) / 2);

		// A dialog wider or taller than its owner gives a negative offset. Example: owner x=0 with
		// width 300 and dialog width 500 gives x = -100, which is clamped to 0 here.
		if (getX() < 0) {
			setLocation(0, getY());
		}

		if (getY() < 0) {
			setLocation(getX(), 0);
		}
	}

	/**
	 * These checkboxes are assigned in the constructor like the others, even though they are
	 * declared after the methods.
	 */
	private JCheckBox updateVoicesAfterMicrotuningMove;
	private JCheckBox updateVoicesAfterPanningMove;
	private JCheckBox updateVoicesAfterWaveMove;
	private JCheckBox copyMicrotuningWithVoice;
	private JCheckBox copyWavesWithVoice;
	private JCheckBox copyPanningsWithVoice;

	/**
	 * Reflects only the most recent apply(); it is false if apply() has not been called.
	 */
	public final boolean getDeviceTypeChanged() {
		return deviceTypeChanged;
	}

	/**
	 * True after apply() if the secondary device type changed or the secondary device was switched
	 * on or off.
	 */
	public final boolean getSecondaryChanged() {
		return secondaryChanged;
	}
}
