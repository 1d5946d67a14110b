package mitaVik.editor;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.help.CSH;
import javax.sound.sampled.Clip;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

import app.synth.card.CardWave;
import common.AppDialog;
import common.Application;
import common.LabeledPanel;
import common.Scroller;
import common.TextField;
import common.undo.UndoGroup;
import common.synth.midi.PlaybackMode;
import mitaVik.SynthDataFile;

/**
 * Dialog for editing a Wave and the key mapping of its samples.
 * 
 */

public final class WaveEditDialog extends AppDialog {

	/**
	 * Constructor.
	 * 
	 * @param app		Parent {@link Application} frame.
	 * @param wave		Wave to edit.
	 * @param undo		Edit group for the undo manager.
	 */
	
	public WaveEditDialog(
		final Application	app,
		final CardWave		wave,
		final UndoGroup			undo) {
		
		super(app, "Edit Wave: " + wave.getName(), true);
		
		this.owner = app;
		this.undoManager = undo;
		
		// The clone is the working copy; buildWave copies it into a new CardWave.
		this.wave = (CardWave)wave.clone();
		sampleData = wave.getSampleMap();
		sampleSet = (SynthDataFile)wave.getRoot();
		
		nameField = new TextField(wave.getName(), wave.getMaxNameLength());
		nameField.setBorder(BorderFactory.createLoweredBevelBorder());
		sampleRanges = wave.getSampleNames();
		
		// A stored key code of 32 is shown as 0 detune; any other code is shown as the detune
		// itself.
		byte detune = 0;
		if (wave.getKeyCode() != (byte)32)
			detune = wave.getKeyCode();
		
		// Limited to a range of two octaves.
		
		detuneModel = new SpinnerNumberModel((int)detune, -24, 0, 1);
		detuneSpinner = new JSpinner(detuneModel);
		
		// Build panel to render wave settings.
		
		paramsPanel = new LabeledPanel();
		paramsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(0, 10, 0, 10))));
		
		// Volume slider for previewing samples.
		
		volumeControl = new VolumeSlider2(this);
		// PreviewTask applies this gain to every preview clip; the spinner range is -24 to 0, so
		// detune can only lower the pitch.
		volumeDb = -6f;
		
		// Build the sample parameter table.
		
		sampleModel = new ParameterTableModel(this);
		sampleTable = new SampleTable(this, sampleModel);
		sampleScroll = new JScrollPane(sampleTable);
		
		sampleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Columns 1 and 2 take note names; column 3 takes the detune in sample units.
		sampleTable.getColumnModel().getColumn(1).setCellEditor(new NoteCellEditor(this));
		sampleTable.getColumnModel().getColumn(2).setCellEditor(new NoteCellEditor(this));
		sampleTable.getColumnModel().getColumn(3).setCellEditor(new DetuneCellEditor(this));
		
		// Arrange them all.
		
		paramsPanel.addRow("Wave Name", nameField);
		paramsPanel.addRow("Wave Detune (Semitones)", detuneSpinner);
		paramsPanel.addRow("Sample List", sampleScroll);
		paramsPanel.addRow("Playback Volume", volumeControl);
		
		// Create the column widths for the table.
		
		sampleScroll.setPreferredSize(new Dimension(450, 200));
		sampleTable.getColumnModel().getColumn(0).setMaxWidth(100);
		sampleTable.getColumnModel().getColumn(1).setMaxWidth(100);
		sampleTable.getColumnModel().getColumn(2).setMaxWidth(100);
		sampleTable.getColumnModel().getColumn(3).setMaxWidth(100);
		sampleTable.getColumnModel().getColumn(4).setMaxWidth(50);
		sampleTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		sampleTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		sampleTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		sampleTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		sampleTable.getColumnModel().getColumn(4).setPreferredWidth(50);
		
		sampleTable.setRowHeight(25);
		
		// Start listening for MIDI notes.
		
		startPlayback(PlaybackMode.PRIMARY);
		
		// Listen for volume changes.
		
		volumeControl.addVolumeListener(new VolumeGainListener(this));
		
		// Layout is complete so we can finish setting up the dialog.
		
		setContentPane(paramsPanel);
		setResizable(false);
		pack();

		// Center the dialog over the parent.
		
		Dimension size = getSize();
		// Centres over the owner; an owner at x 100 and 800 wide with a 400-wide dialog gives x
		// 300.
		setLocation(
			owner.getX() + (owner.getWidth( ) - size.width	) / 2,
			owner.getY() + (owner.getHeight() - size.height	) / 2);
		
		// A dialog larger than its owner can land at a negative position, so it is clamped to the
		// screen edge.
		if (getX() < 0) setLocation(0, getY());
		if (getY() < 0) setLocation(getX(), 0);
		
		// Prepare help system for this dialog.

		Application.setHelpId(getRootPane(), "Edit Wave");
		CSH.setHelpIDString(this, "EditWave");										// Set help ID.
		
		// Edit action for the sample table.
		
		Scroller	scroller	= new Scroller(sampleTable, new EditWaveSampleAction(this), 4);
			
		scroller.setKeyCode(KeyEvent.VK_E);
		
		// For capturing detune adjustments and repainting table.
		
		detuneModel.addChangeListener(new TableRefreshListener(this));
	}

	/**
	 * Builds a Wave from the dialog's current settings.
	 * 
	 * @return  New Wave with the user's requested settings.
	 */
	
	public final CardWave buildWave() {
		
		CardWave	wave;
		int			detune;
		
		wave = new CardWave(null, 0);
		// Start from the working copy, then overwrite the name, map and key code.
		this.wave.copyTo(wave);
		
		wave.setName(nameField.getText());
		wave.setSampleMap(sampleData);
	
		// A key code of 32 with no detune entered stays 32; otherwise the
		// detune value is stored.
		
		if (
			this.wave.getKeyCode() == (byte)32 &&
			detuneModel.getNumber().intValue() == 0) {
			
			detune = 32;
		}
		else {
			
			detune = detuneModel.getNumber().intValue();
		}
		
		wave.setKeyCode((byte)detune);
		
		return wave;
	}

	/** Stops preview playback. */
	
	@Override
	public final void cancel() {
		
		// Clearing the flag ends the PlaybackTask loop, which then closes the MIDI port.
		playbackActive = false;
		
		if (clip != null) {
			
			// clip is only set once a preview has played, so it can still be null here.
			clip.flush();
			clip.close();
		}
	}

	/** Stops preview playback. */
	
	@Override
	public final void onClose() {
		
		// Same shutdown as cancel, so closing the dialog also stops MIDI listening.
		playbackActive = false;
		
		if (clip != null) {
			
			clip.flush();
			clip.close();
		}
	}
	
	/**
	 * Set mapping for a range of keys.
	 * <p>
	 * The sample map assigns each key the index of the sample it plays.
	 * 
	 * @param base			Index of the sample whose range is set.
	 * @param highKey	Highest key of that sample's range.
	 */
	
	final void setKeyRange(
		final int base,
		final int highKey) {

		// sampleData holds one sample index per key; if sample 0 ends at key 47 and base 1 gets
		// highKey 59, keys 48 to 59 become 1.
		int	forward	= 0;
		
		// Start just above the range of the previous sample.
		
		if (base == 0) {
			
			forward = 0;
		}
		else {
			
			forward = wave.findSegment(sampleData, base - 1) + 1;
		}
		
		for (int z = forward; z <= highKey; z++) {
			
			sampleData[z] = (byte)base;
		}
		
		// Give the keys up to the next range to the next sample.
		
		if (base < (wave.size() - 1)) {
			
			// When the high key is lowered, keys from highKey + 1 up to findSegment of the next
			// sample pass to the next sample; the last sample has no successor.
			for (int z = highKey + 1; z < wave.findSegment(sampleData, base + 1); z++) {
				
				sampleData[z] = (byte)(base + 1);
			}
		}
	}

	/**
	 * Get the Wave detune scaled to sample detune units.
	 * 
	 * @return Wave detune in sample detune units (1024 per octave).
	 */
	
	final int getPixelsPerStep() {
		
		// About 85.33 units per semitone, so -12 semitones gives roughly -1024, one octave.
		int pixels = (int)(Math.ceil(detuneModel.getNumber().intValue()) * 85.33333333333333);		
		return (pixels);
	}

	/**
	 * Start live playback via MIDI IN.
	 * <p>
	 * Create listener and start receiving MIDI note events. Cancel by setting
	 * playbackActive to false.
	 * 
	 * @param mode	Primary or secondary MIDI IN source.
	 */
	
	final void startPlayback(
		final PlaybackMode mode) {
		
		// Each call starts a new listening task; any earlier one must already have seen
		// playbackActive false and exited.
		playbackTask = new PlaybackTask(this, null, mode);

		playbackTask.start();
	}

	/** Main parameter panel for dialog. */		
	
	private LabeledPanel paramsPanel;
	
	/** Parent {@link Application} frame. */
	
	JFrame owner;
	
	/** Working copy of the Wave being edited. */
	
	CardWave wave;

	/** Parameter table for samples in the Wave. */
	
	SampleTable sampleTable;
	
	/** Contains editable name of Wave. */
	
	private TextField nameField;

	/** Spinner for setting "Wave Detune" value. */
	
	private JSpinner detuneSpinner;
	
	/** Data model for {@link #detuneSpinner}. */
	
	SpinnerNumberModel detuneModel;

	/** Provides scrolling for {@link #sampleTable}. */
	
	private JScrollPane sampleScroll;
	
	/** Data model for {@link #sampleTable}. */
	
	ParameterTableModel sampleModel;
	
	/** Copy of sample map being edited. */
	
	byte[] sampleData;

	/** User can adjust the volume of samples with this slider. */
	
	VolumeSlider2 volumeControl;

	/** Playback gain in decibels for previewed samples. */
	
	float volumeDb;
	
	/** Clip used for sample preview. */
	
	Clip clip;
	
	/** Whether a preview note is being held. */

	boolean noteDown;
	
	/** Whether the previewed sample is looping. */
	
	boolean looping;
	
	/** Last note received. */
	
	int	lastNote;
	
	/** Set while a preview note is held; used for the playback rate. */
	
	boolean holdLoop;
	
	/** Sample data source of the Wave. */
	
	private SynthDataFile sampleSet;
	
	/** Release flag, cleared when a preview starts. */
	
	boolean released;
	
	/** Task listening for MIDI input. */

	private PlaybackTask playbackTask;
	
	/** Whether listening for MIDI keystrokes for preview playback. */
	
	boolean playbackActive = true;

	/** Column names for samples table. */
	
	final String[]	columnNames
		= {"Sample Number", "Original Key", "High Key", "Detune", "Edit..."};

	/** Sample ranges of the Wave. */

	private Vector sampleRanges;

	/** Undo group receiving sample edits. */

	UndoGroup undoManager;
}
