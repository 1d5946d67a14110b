package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.sound.sampled.Clip;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

import common.AppDialog;
import common.Application;
import common.LabeledPanel;
import common.NoteNames;
import common.TextField;
import common.synth.midi.PlaybackMode;
import app.synth.card.CardSample;

/**
 * Editor of one card sample: its name, play (loop) mode, loop points, original key (its pitch)
 * and fine tuning (its level). The playback volume is the preview's only.
 * The sample can be previewed from the Play button or from notes played on the primary MIDI
 * input; the original key is the note at which the sample plays at its recorded rate.
 * OK gives the edited copy through {@link #getResult()}.
 */
public final class SampleEditorDialog extends AppDialog {

    private static final long serialVersionUID = 1L;

    /** Play mode names, in the order of {@link #playModeValues}. */
    private static final String[] PLAY_MODE_NAMES = {
        "Forward Once",
        "Forward Loop - Normal",
        "Forward Loop - Alternating",
        "Reverse Once",
        "Reverse Loop - Normal",
        "Reverse Loop - Alternating",
    };

    /** Loop flags of the card sample for each play mode entry. */
    final int[] playModeValues = { 0, 2, 3, 4, 6, 7 };

    /** Loop point step sizes. */
    private static final String[] INCREMENT_NAMES = { "X 1", "X 10", "X 100", "X 1,000", "X 10,000" };

    /** The sample being edited (the original, left unchanged until the edit is applied). */
    CardSample sample;

    TextField nameField;
    JComboBox playModeCombo;
    JComboBox incrementCombo;
    SpinnerListModel originalKeyModel;
    JSpinner originalKeySpinner;
    SpinnerNumberModel pitchDetuneModel;
    SpinnerNumberModel loopStartModel;
    JSpinner loopStartSpinner;
    SpinnerNumberModel loopLengthModel;
    JSpinner loopLengthSpinner;
    SpinnerNumberModel loopEndModel;
    JSpinner loopEndSpinner;
    JCheckBox loopLockBox;
    JToggleButton playButton;
    JToggleButton loopButton;
    JButton stopButton;
    VolumeSlider4 volumeSlider;
    JLabel infoLabel;

    /** The preview clip, while one plays. */
    Clip clip;
    /** Set while the preview plays. */
    boolean playing;
    /** Set while the preview loops. */
    boolean loopEnabled;
    /** Set when a note started the preview: the rate follows the note. */
    boolean modified;
    /** Set when playback was stopped from the Play button. */
    boolean dirty;
    /** Set while the note input task runs; cleared when the dialog closes. */
    boolean streaming = true;
    /** The note that started the preview. */
    int playPosition = 60;
    /** Preview gain in dB. */
    float volumeDb;

    /**
     * Creates the editor.
     *
     * @param owner the owner frame
     * @param sample the sample to edit
     */
    public SampleEditorDialog(Frame owner, CardSample sample) {
        super(owner, "Edit Card Sample", true);
        this.sample = sample;
        int count = sample.getSampleCount();

        nameField = new TextField(sample.getMaxNameLength() > 0 ? sample.getMaxNameLength() : 8);
        nameField.setDocument(new UpperCaseFieldDocument(this));
        nameField.setText(sample.getName());

        playModeCombo = new JComboBox(PLAY_MODE_NAMES);
        playModeCombo.setSelectedIndex(modeIndex(sample.getLoopFlags()));
        incrementCombo = new JComboBox(INCREMENT_NAMES);

        originalKeyModel = new SpinnerListModel(NoteNames.noteNames());
        originalKeyModel.setValue(NoteNames.noteName(sample.getPitch() & 0x7F));
        originalKeySpinner = new JSpinner(originalKeyModel);
        pitchDetuneModel = new SpinnerNumberModel(sample.getLevel(), sample.getMinLevel(), sample.getMaxLevel(), 1);

        loopStartModel = new SpinnerNumberModel(clamp(sample.getLoopStart(), count), 0, count, 1);
        loopEndModel = new SpinnerNumberModel(clamp(sample.getLoopEnd(), count), 0, count, 1);
        loopLengthModel = new SpinnerNumberModel(
            Math.max(0, loopEndModel.getNumber().intValue() - loopStartModel.getNumber().intValue()), 0, count, 1);
        loopStartSpinner = new JSpinner(loopStartModel);
        loopLengthSpinner = new JSpinner(loopLengthModel);
        loopEndSpinner = new JSpinner(loopEndModel);
        loopLockBox = new JCheckBox("Lock Loop Length");

        playButton = new JToggleButton("Play");
        loopButton = new JToggleButton("Loop");
        stopButton = new JButton("Stop");
        volumeSlider = new VolumeSlider4(this);
        volumeSlider.setValue(100);
        infoLabel = new JLabel(count + " samples");
        infoLabel.setOpaque(true);
        infoLabel.setBackground(Color.LIGHT_GRAY);

        LabeledPanel form = new LabeledPanel();
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.addRow("Name", nameField);
        form.addRow("Play Mode", playModeCombo);
        form.addRow("Original Key", originalKeySpinner);
        form.addRow("Fine Tuning", new JSpinner(pitchDetuneModel));
        form.addRow("Loop Start", loopStartSpinner);
        form.addRow("Loop Length", loopLengthSpinner);
        form.addRow("Loop End", loopEndSpinner);
        form.addRow("", loopLockBox);
        form.addRow("Step", incrementCombo);
        form.addRow("Playback Volume", volumeSlider);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(playButton);
        buttons.add(loopButton);
        buttons.add(stopButton);
        form.addRow("Preview", buttons);
        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(infoLabel, BorderLayout.SOUTH);
        setContentPane(content);
        Application.setHelpId(getRootPane(), "EditSample");

        updateVolumeDb();
        updateSpinnerLimits();
        updateLoopControls(playModeCombo.getSelectedIndex());
        updatePitchRangeLimits();

        playModeCombo.addActionListener(new InstrumentSelectListener(this));
        playModeCombo.addActionListener(new RefreshPatchListener(this));
        incrementCombo.addActionListener(new StepSizeListener2(this));
        loopLockBox.addActionListener(new RefreshListener2(this));
        loopStartSpinner.addChangeListener(new SpinnerBalanceListener(this));
        loopLengthSpinner.addChangeListener(new SpinnerSumListener(this));
        loopEndSpinner.addChangeListener(new SpinnerSyncListener(this));
        playButton.addChangeListener(new LoopToggleListener2(this));
        loopButton.addChangeListener(new LoopStopListener(this));
        stopButton.addActionListener(new StopActionListener(this));
        volumeSlider.addVolumeListener(new ChangeRefreshListener(this));

        new PlaybackThread(this, null, PlaybackMode.PRIMARY).start();
        pack();
        setLocationRelativeTo(owner);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    private int modeIndex(int loopFlags) {
        for (int i = 0; i < playModeValues.length; i++)
            if (playModeValues[i] == loopFlags)
                return i;
        return 0;
    }

    /**
     * @return a copy of the sample with the edited values
     */
    public CardSample getResult() {
        CardSample result = (CardSample) sample.clone();
        result.setName(nameField.getText());
        result.setLoopFlags(playModeValues[playModeCombo.getSelectedIndex()]);
        result.setLoopStart(loopStartModel.getNumber().intValue());
        result.setLoopEnd(loopEndModel.getNumber().intValue());
        result.setPitch(NoteNames.noteNumber((String) originalKeyModel.getValue()));
        result.setLevel(pitchDetuneModel.getNumber().intValue());
        return result;
    }

    /**
     * Plays the preview in the background.
     */
    final void startPlayback() {
        new SamplePlayer(this).execute();
    }

    /**
     * Keeps the loop points within the sample; with the lock on, the start and length limit
     * each other.
     */
    final void updateSpinnerLimits() {
        int count = sample.getSampleCount();
        int start = loopStartModel.getNumber().intValue();
        int length = loopLengthModel.getNumber().intValue();
        loopStartModel.setMaximum(loopLockBox.isSelected() ? count - length : count);
        loopLengthModel.setMaximum(count - start);
        loopEndModel.setMinimum(loopLockBox.isSelected() ? length : 0);
        loopEndModel.setMaximum(count);
    }

    /**
     * Enables the loop button for the looping play modes.
     *
     * @param modeIndex the play mode entry
     */
    final void updateLoopControls(int modeIndex) {
        boolean loops = playModeValues[modeIndex] == 2 || playModeValues[modeIndex] == 3
            || playModeValues[modeIndex] == 6 || playModeValues[modeIndex] == 7;
        loopButton.setEnabled(loops);
        loopButton.setSelected(loops);
        if (!loops)
            loopEnabled = false;
    }

    /**
     * Turns the volume slider into the preview gain in dB.
     */
    final void updateVolumeDb() {
        float v = volumeSlider.getVolume() / 100.0f;
        if (v < 0.0001f)
            v = 0.0001f;
        volumeDb = (float) (20 * Math.log10(v));
    }

    /**
     * Keeps the fine tuning within the range the sample's level holds.
     */
    final void updatePitchRangeLimits() {
        int value = pitchDetuneModel.getNumber().intValue();
        pitchDetuneModel.setMinimum(sample.getMinLevel());
        pitchDetuneModel.setMaximum(sample.getMaxLevel());
        pitchDetuneModel.setValue(Math.max(sample.getMinLevel(), Math.min(sample.getMaxLevel(), value)));
    }

    /**
     * Stops the preview and the note input when the dialog closes.
     */
    @Override
    public void onClose() {
        streaming = false;
        playing = false;
        loopEnabled = false;
        if (clip != null) {
            clip.stop();
            clip.flush();
            clip.close();
        }
    }
}
