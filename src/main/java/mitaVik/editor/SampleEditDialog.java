/*
 * Edits one sample's parameters in a dialog and, when a suitable device port is found, mirrors
 * them live over MIDI. The constructor fills two forms from the sample, takes the ports of
 * whichever configured device has type 1, opens them, starts a send task and a play task, and only
 * then attaches the listeners. The listeners and tasks share the package-visible fields, and
 * buildSample turns the current controls back into a new Sample. apply and cancel both clear
 * playbackRunning so the tasks end, stop any preview clip and close the ports this dialog opened;
 * cancel first resends the original values.
 */
package mitaVik.editor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.sampled.Clip;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

import common.AppDialog;
import common.Application;
import common.BackgroundTask;
import common.ErrorLog;
import common.LabeledPanel;
import common.NoteNames;
import common.TextField;
import common.synth.SynthSettings;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.PlaybackMode;
import sample.Sample;
import mitaVik.paste.SampleUtils;
import sysex.SampleTransfer;
import app.sysex.param.WideParamMessage;

public final class SampleEditDialog extends AppDialog 
    {
        /**
         * The order here matters: a position in this array is the play-mode combo index used by
         * comboToMode and updateLoopToggle, with the play-once modes at 0 and 3.
         */
        private String[] playModeNames = {
       "Forward Once",
       "Forward Loop - Normal",
       "Forward Loop - Alternating",
       "Reverse Once",
       "Reverse Loop - Normal",
       "Reverse Loop - Alternating",
    };

    /**
     * Labels for the loop step combo, one for each power of ten from 1 to 10,000.
     */
    private String[] incrementNames = {
        "X 1",
        "X 10",
        "X 100",
        "X 1,000",
        "X 10,000",
    };

    private LabeledPanel sampleForm;        //  Sample form (LabeledPanel)
    private LabeledPanel loopForm;          //  Loop form (LabeledPanel)

    private JPanel buttonPanel;

    TextField  waveformView;                 //  Name of the sample
    JSpinner   centreKeySpinner;            //  Root note
    SpinnerListModel centreKeyModel;
    JSpinner   lowKeySpinner;               //  Note range (lower note limit)
    SpinnerListModel lowKeyModel;
    JSpinner   highKeySpinner;              //  Note range (upper note limit)
    SpinnerListModel highKeyModel;

    private JSpinner pitchSpinner;
    SpinnerNumberModel pitchModel;

    /**
     * Maps a sample's loop mode to a combo index, and comboToMode maps back. Modes 0, 2, 3, 4, 6
     * and 7 survive the round trip. Mode 1 shows as index 0 and is saved as 0, and mode 5 is saved
     * as 4. The sample's mode must be 0..7 or the lookup fails.
     */
    int[] modeToCombo = { 0, 0, 1, 2, 3, 3, 4, 5  };
    int[] comboToMode = { 0, 2, 3, 4, 6, 7 };
    JComboBox  playModeCombo;
    JComboBox  incrementCombo;

    JSpinner   loopStartSpinner;
    SpinnerNumberModel loopStartModel;
    JSpinner   loopLengthSpinner;
    SpinnerNumberModel loopLengthModel;
    private JSpinner   loopEndSpinner;
    SpinnerNumberModel loopEndModel;

    JCheckBox  loopLockCheck;

    JToggleButton playToggle;
    private JButton stopButton;
    JToggleButton  loopToggle;

    VolumeSlider volumeSlider;
    JLabel     infoLabel;
    private BackgroundTask playbackThread;
    /**
     * The output port carries live edits and the input port receives edits from the device. Both
     * stay null when no configured device has type 1.
     */
    private MidiOutPort primaryPort = null;
    MidiInPort secondaryPort = null;
    private boolean primaryShared;      //  Ports already open (the wave editor's) are left open on close
    private boolean secondaryShared;

    private int midiChannel;            //  Device number for sysex

    JCheckBox  sendEditsCheck;          //  Set to TRUE if edits to a sample are sent to the SY99 in real time
    JCheckBox  receiveEditsCheck;       //  Set to TRUE if SY changes to the sample are reflected here

    Sample sample;

    private int sampleLength;

    /**
     * These flags are shared with the listeners and background tasks. apply, cancel and
     * closeDialog all clear playActive and loopPlayback.
     */
    boolean playActive;
    boolean playRequested;
    int pendingOffset;
    boolean loopPlayback;
    boolean updatePending;
    /**
     * This class only reads the preview clip, in apply and cancel, where a non-null clip is
     * stopped and released.
     */
    Clip previewClip = null;

    /**
     * Gain in decibels, recomputed from the slider by updateVolumeDb.
     */
    float volumeDb;

    /**
     * Starts true, and the send and play tasks keep looping while it stays true. apply and cancel
     * set it to false.
     */
    boolean playbackRunning = true;

    //  volumeDb is a logarithmic interpretation of the gain 

    final void updateVolumeDb()
        {
        // The slider value is divided by 100, and a result of 0 is raised to 0.0001 so the log
        // stays finite. The result is 60 × log10(v): a slider value of 100 gives 0 dB, 50 gives
        // about -18.1 dB and 0 gives -240 dB.
        float v = (float)(volumeSlider.getVolume() / 100.0F);
        if (v == 0.0) v = 0.0001f;
        volumeDb = (float)((60 * (Math.log(v) / Math.log(10))));
        }
    
    final void openSubDialog()
        {
        SampleSubDialog subDlg = new SampleSubDialog(this);
        subDlg.open();
        }
    
    public SampleEditDialog(Frame parent,Sample sample) 
        {
        super(parent,"Edit Sample");

        this.sample = sample;

        sampleForm = new LabeledPanel();
        loopForm = new LabeledPanel();

        sendEditsCheck = new JCheckBox("");
        receiveEditsCheck = new JCheckBox("");

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

        // The sample count becomes the upper bound for all three loop spinners.
        sampleLength = sample.getSampleCount();

        waveformView = new  TextField(sample.getName(),sample.getMaxNameLength());
        waveformView.setBorder(BorderFactory.createLoweredBevelBorder());

        infoLabel = new JLabel(sample.describe());
        infoLabel.setBorder(BorderFactory.createLoweredBevelBorder());

        this.centreKeyModel = new SpinnerListModel(NoteNames.noteNames());
        this.centreKeySpinner = new JSpinner(this.centreKeyModel);
        ((JSpinner.ListEditor)this.centreKeySpinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.RIGHT);
        ((JSpinner.ListEditor)this.centreKeySpinner.getEditor()).getTextField().setDocument(new UpperCaseDocument(this));
        ((JSpinner.ListEditor)this.centreKeySpinner.getEditor()).getTextField().setPreferredSize(new Dimension(180,10));
        ((JSpinner.ListEditor)this.centreKeySpinner.getEditor()).getTextField().addKeyListener(new EnterFocusReleaseListener());

        lowKeyModel = new SpinnerListModel(NoteNames.noteNames());
        this.lowKeySpinner = new JSpinner(this.lowKeyModel);
        ((JSpinner.ListEditor)this.lowKeySpinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.RIGHT);
        ((JSpinner.ListEditor)this.lowKeySpinner.getEditor()).getTextField().setDocument(new UpperCaseDocument(this));
        ((JSpinner.ListEditor)this.lowKeySpinner.getEditor()).getTextField().setPreferredSize(new Dimension(180,10));
        ((JSpinner.ListEditor)this.lowKeySpinner.getEditor()).getTextField().addKeyListener(new EnterFocusReleaseListener());

        this.highKeyModel = new SpinnerListModel(NoteNames.noteNames());
        this.highKeySpinner = new JSpinner(this.highKeyModel);
        ((JSpinner.ListEditor)this.highKeySpinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.RIGHT);
        ((JSpinner.ListEditor)this.highKeySpinner.getEditor()).getTextField().setDocument(new UpperCaseDocument(this));
        ((JSpinner.ListEditor)this.highKeySpinner.getEditor()).getTextField().setPreferredSize(new Dimension(180,10));
        ((JSpinner.ListEditor)this.highKeySpinner.getEditor()).getTextField().addKeyListener(new EnterFocusReleaseListener());
        
        // Every value set here must be an entry in the note-name list, because
        // SpinnerListModel.setValue throws IllegalArgumentException for any other value.
        this.centreKeyModel.setValue(NoteNames.noteName(1));
        this.centreKeyModel.setValue(NoteNames.noteName(sample.getRootNote()));
            
        this.lowKeyModel.setValue(NoteNames.noteName(1));
        // The low key is derived from the sample's end-loop value, and the high key below from its
        // loop-start value. buildSample writes the keys back to those same fields.
        this.lowKeyModel.setValue(NoteNames.noteName(SampleUtils.findPitchIndex(sample.getEndLoop())));
            
        this.highKeyModel.setValue(NoteNames.noteName(1));
        this.highKeyModel.setValue(NoteNames.noteName(SampleUtils.findPitchIndex(sample.getLoopStart())));
        
        // The spinner shows the root's pitch offset minus the stored loop offset, which is the
        // inverse of buildSample's adjPeriod. The starting value must lie within ±5376 or the
        // SpinnerNumberModel constructor throws.
        pitchModel = new SpinnerNumberModel(SampleUtils.toPitchOffset(sample.getRootNote(),sample.getSamplePeriod())-(sample.getLoopOffset()),-5376,+5376,1);
        this.pitchSpinner = new JSpinner(pitchModel);

        // The sustain values are clamped before the spinner models are built, because
        // SpinnerNumberModel rejects a starting value outside its bounds.
        int startValue = sample.getSustainStart();
        int lengthValue = sample.getSustainLength();
        int endValue = sample.getSustainEnd();

        if (lengthValue < 0)    lengthValue = 0;
        if (lengthValue > sampleLength) lengthValue = sampleLength;
        if (endValue < 0)       endValue = 0;
        // An end beyond the sample becomes sampleLength minus the length. With 1,000 samples,
        // length 200 and end 1,500, the end becomes 800. The length is already clamped by this
        // point, so the result cannot be negative.
        if (endValue > sampleLength) endValue = sampleLength - lengthValue;
        if (startValue < 0)     startValue = 0;
        if (startValue > sampleLength)   startValue = sampleLength;
        if (endValue < 0)       endValue = 0;

        loopStartModel = new SpinnerNumberModel(startValue,0,sampleLength,1);
        loopStartSpinner = new JSpinner(loopStartModel);
        loopLengthModel = new SpinnerNumberModel(lengthValue,0,sampleLength,1);
        loopLengthSpinner = new JSpinner(loopLengthModel);
        loopEndModel = new SpinnerNumberModel(endValue,0,sampleLength,1);
        loopEndSpinner = new JSpinner(loopEndModel);

        playModeCombo = new JComboBox(playModeNames);
        // Throws if the sample's loop mode falls outside 0..7.
        playModeCombo.setSelectedIndex(modeToCombo[sample.getLoopMode()]);
        loopLockCheck = new JCheckBox();
        incrementCombo = new JComboBox(incrementNames);
        
        playToggle = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/Play16.gif")));
        playToggle.setToolTipText("Play Sample");
        volumeSlider = new VolumeSlider(this);
        // Loop counts 0..127 map to volumes 100..0 at 100/127 per step. For example, count 63
        // gives 100 - 49.6 = 50.39, which truncates to 50.
        volumeSlider.setVolume((int)(100.0F - sample.getLoopCount() * 0.78740156F));
        updateVolumeDb();
        
        loopToggle = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/Refresh16.gif")));
        loopToggle.setToolTipText("Loop Sample During Playback");
        // Sets the loop toggle and loopPlayback to match the starting play mode.
        updateLoopToggle(playModeCombo.getSelectedIndex());
        stopButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/Stop16.gif")));
        stopButton.setToolTipText("Stop Sample Playback");

        buttonPanel.add(playToggle);
        buttonPanel.add(loopToggle);
        buttonPanel.add(stopButton);
        
        this.sampleForm.addRow("Send Edits to SY99",sendEditsCheck);
        this.sampleForm.addRow("Receive Edits from SY99",receiveEditsCheck);

        this.sampleForm.addRow("Sample Name",waveformView);
        this.sampleForm.addRow("Sample Play Mode",playModeCombo);
        this.sampleForm.addRow("Centre Key",centreKeySpinner);
        this.sampleForm.addRow("Low Key",lowKeySpinner);
        this.sampleForm.addRow("High Key",highKeySpinner);
        this.sampleForm.addRow("Pitch Adjustment",pitchSpinner);
        this.sampleForm.addRow("Information:",infoLabel);
        this.sampleForm.addRow("",buttonPanel);
        this.sampleForm.addRow("Playback Volume",volumeSlider);
        
        this.sampleForm.setBorder
            (BorderFactory.createTitledBorder
                (BorderFactory.createEtchedBorder(),"Sample Parameters"));

        this.loopForm.addRow("Loop Start",loopStartSpinner);
        this.loopForm.addRow("Loop Length",loopLengthSpinner);
        this.loopForm.addRow("Loop End",loopEndSpinner);
        this.loopForm.addRow("Loop Lock",loopLockCheck);
        this.loopForm.addRow("Increment",incrementCombo);
        this.loopForm.setBorder
            (BorderFactory.createTitledBorder
                (BorderFactory.createEtchedBorder(),"Loop Parameters"));

        //  Create the padding JPanels to hold everything together

        JPanel padding;
        padding = new JPanel();
        padding.setLayout(new GridLayout(1,2));
        padding.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        padding.add(this.sampleForm);
        padding.add(this.loopForm);
        padding.setOpaque(false);

        this.buttonPanel.setOpaque(false);
        this.sendEditsCheck.setOpaque(false);
        this.receiveEditsCheck.setOpaque(false);
        this.loopLockCheck.setOpaque(false);
        this.infoLabel.setOpaque(true);
        
        //  Render this dialog
        
        this.setContentPane(padding);
        
        //  Open the MIDI ports used for live editing

        try
            {
            // A primary device of type 1 is used first, and the secondary device is tried only if
            // the primary is not type 1. If neither matches, both ports stay null and both edit
            // checkboxes end up unticked and disabled.
            if (SampleTransfer.getPrimaryDevice() == 1)
                {
                primaryPort = SampleTransfer.getPrimaryOut();
                secondaryPort = SampleTransfer.getPrimaryExtraIn();
                midiChannel = SampleTransfer.getPrimaryChannel();
                // Each box is ticked only if the saved setting asks for it and the matching port
                // exists.
                this.sendEditsCheck.setSelected(SynthSettings.sendEditsPrimary && primaryPort != null);
                this.receiveEditsCheck.setSelected(SynthSettings.receiveEditsPrimary && secondaryPort != null);
                }
            else
                {
                if (SampleTransfer.getSecondaryDevice() == 1)
                    {
                    primaryPort = SampleTransfer.getSecondaryOut();
                    secondaryPort = SampleTransfer.getSecondaryExtraIn();
                    midiChannel = SampleTransfer.getSecondaryChannel();
                    this.sendEditsCheck.setSelected(SynthSettings.sendEditsSecondary && primaryPort != null);
                    this.receiveEditsCheck.setSelected(SynthSettings.receiveEditsSecondary && secondaryPort != null);
                    }
                }

            this.sendEditsCheck.setEnabled(primaryPort != null);
            this.receiveEditsCheck.setEnabled(secondaryPort != null);

            // Sharing is recorded before open() is called, so that stopPlayback later closes only
            // the ports this dialog opened itself.
            primaryShared = (primaryPort != null) && primaryPort.isOpen();
            secondaryShared = (secondaryPort != null) && secondaryPort.isOpen();
            if (primaryPort != null)
                primaryPort.open();
            if (secondaryPort != null)
                secondaryPort.open();
            }
        catch (MidiUnavailableException ex)
            {
            // A failure here is only logged; the dialog still opens and the tasks below still
            // start.
            ErrorLog.report("Application Error",ex);
            }

            // The send task listens for notes on the primary input, and the play task routes the
            // secondary port to the edit listener. Both run until playbackRunning is cleared, and
            // the playbackThread field ends up holding only the second task.
            playbackThread = new SampleSendTask(this,null,PlaybackMode.PRIMARY);
            playbackThread.start();

            playbackThread = new SamplePlayTask(this,null);
            playbackThread.start();

        //  Do not allow this dialog to be resized
        
        this.setResizable(false);

        this.pack();

        Dimension dialogSize;
        dialogSize = this.getSize();
        // Centres the dialog on the parent in the same way as the other dialogs; only a negative x
        // is corrected.
        this.setLocation((int)(parent.getLocationOnScreen().getX()+(parent.getWidth()/2)-(dialogSize.width/2)),(int)(parent.getLocationOnScreen().getY()+(parent.getHeight()/2)-(dialogSize.height/2)));
        if (this.getX() < 0)
            this.setLocation(0,this.getY());

        //  Apply the initial loop and pitch limits

        updateLoopLimits();
        updatePitchRange();

        Application.setHelpId(this.getRootPane(),"EditSample");

        //  Start all of the listeners

        this.waveformView.getDocument().addDocumentListener(new SampleNameListener(this));
        // Listeners are attached only after every control holds its starting value, so none of the
        // setup above triggers them.
        this.centreKeySpinner.addChangeListener(new CentreKeyListener(this));
        this.lowKeySpinner.addChangeListener(new LowKeyListener(this));
        this.highKeySpinner.addChangeListener(new HighKeyListener(this));
        this.pitchSpinner.addChangeListener(new PitchListener(this));
        this.loopStartSpinner.addChangeListener(new LimitSpinnerListener(this));
        this.loopLengthSpinner.addChangeListener(new SumSpinnerListener(this));
        this.loopEndSpinner.addChangeListener(new RangeSpinnerListener(this));
        this.playModeCombo.addActionListener(new PlayModeListener(this));
        this.loopLockCheck.addActionListener(new ActionRefreshListener(this));
        this.incrementCombo.addActionListener(new StepSizeListener(this));
        this.playToggle.addChangeListener(new PlayToggleListener(this));
        // Keeps volumeDb in step with each slider change.
        this.volumeSlider.addVolumeListener(e -> updateVolumeDb());
        this.loopToggle.addChangeListener(new LoopToggleListener(this));
        this.stopButton.addActionListener(new StopButtonListener(this));
        this.sendEditsCheck.addActionListener(new SendEditsCheckListener(this));
    }
    
    //  Generate a sample object using the current values
    
    public final Sample buildSample()
        {
        // Starts from a copy of the original sample, so that the fields this dialog does not set
        // below carry over unchanged.
        Sample result = new Sample(null,0);
        sample.copyTo(result);
        
        int  rootIndex;
        int  lowIndex;
        int  highIndex;
        int  adjPeriod;
        
        rootIndex = NoteNames.noteNumber((String)centreKeyModel.getValue());
        // The low and high keys go through indexToPitch, the counterpart of the findPitchIndex
        // call used when they were read.
        lowIndex = SampleUtils.indexToPitch(NoteNames.noteNumber((String)lowKeyModel.getValue()));
        highIndex = SampleUtils.indexToPitch(NoteNames.noteNumber((String)highKeyModel.getValue()));
        // adjPeriod is the root's pitch offset minus the pitch spinner value. If both the spinner
        // and the root key are left unchanged, this gives back the original loop offset.
        adjPeriod = SampleUtils.toPitchOffset(NoteNames.noteNumber((String)centreKeyModel.getValue()),sample.getSamplePeriod()) - pitchModel.getNumber().intValue();

        result.setName(waveformView.getText());
        result.setLoopMode(comboToMode[playModeCombo.getSelectedIndex()]);
        result.setRootNote(rootIndex);
        result.setEndLoop(lowIndex);
        result.setLoopStart(highIndex);
        result.setLoopOffset(adjPeriod);
        // This is the inverse of the constructor's volume mapping: volume 100 gives 0, and volume
        // 50 gives 127 - 63.5 = 63.5, which truncates to 63.
        result.setLoopCount((int)(127 - (volumeSlider.getVolume() * 1.27f)));
        // Only the loop start and end are passed; the length spinner is not read here.
        result.setPendingRange(loopStartModel.getNumber().intValue(),loopEndModel.getNumber().intValue());
        // The gain cannot be edited in this dialog, so it is taken from the original sample.
        result.setGainLevel(sample.getGainLevel());
        
        return(result);
        }

    @Override
    public final boolean closeDialog()
        {
        // Clears the playback flags before the base class closes the dialog; playbackRunning is
        // left as it is.
        playActive = false;
        loopPlayback = false;
        return(super.closeDialog());
        }
    
    final void updateLoopLimits()
        {
        // Recomputes the spinner bounds from the current start and length. With the loop lock on,
        // the start and length must fit inside the sample together, and the end cannot go below
        // the length.
        int loopStart = loopStartModel.getNumber().intValue();
        int loopLength = loopLengthModel.getNumber().intValue();
        
        if (loopLockCheck.isSelected())
            {
            loopStartModel.setMinimum(0);
            // Example with 1,000 samples, start 300 and length 200, locked: the start may go up to
            // 800, the length up to 700, and the end ranges over 200..1,000. Unlocked, the start
            // and end range over 0..1,000 and the length still stops at 700.
            loopStartModel.setMaximum(sampleLength - loopLength);   //  End (maximum loop start) = length - loop
        
            loopLengthModel.setMinimum(0);
            loopLengthModel.setMaximum(sampleLength - loopStart);   //  Length (maximum loop size) = End - loop start   

            loopEndModel.setMinimum(loopLength);
            loopEndModel.setMaximum(sampleLength);
            }
       else
            {
            loopStartModel.setMinimum(0);
            loopStartModel.setMaximum(sampleLength);
        
            loopLengthModel.setMinimum(0);
            loopLengthModel.setMaximum(sampleLength - loopStart);   //  Length (maximum) = End - loop start   

            loopEndModel.setMinimum(0);
            loopEndModel.setMaximum(sampleLength);
            }
        }
    
    void updateLoopToggle(int modeIndex)
        {
        // Indexes follow playModeNames. Indexes 0 and 3 play once, so looping is disabled and
        // switched off; the four loop modes enable the toggle and select it. An index outside 0..5
        // leaves everything unchanged.
        switch(modeIndex)
            {
            case 0:     //  Once forward           
                loopToggle.setEnabled(false);
                loopToggle.setSelected(false);
                loopPlayback = false;
                break;
             
            case 3:     //  Once backward             
                loopToggle.setEnabled(false);
                loopToggle.setSelected(false);
                loopPlayback = false;
                break;
            
            case 1:     //  Loop forward
            case 2:
                loopToggle.setEnabled(true);
                loopToggle.setSelected(true);
                loopPlayback = true;
                break;
            
            case 4:     //  Loop reverse
            case 5:
                loopToggle.setEnabled(true);
                loopToggle.setSelected(true);
                loopPlayback = true;
                break;
            }
        }
    
    final void updatePitchRange()
        {
        int rootNote;
        int maxValue;
        int minValue;
        
        // Does nothing while pitchModel is still null.
        if (pitchModel != null)
            {
            // With root offset r, the spinner value p is held to r - 10752 ≤ p ≤ r, which keeps
            // buildSample's r - p between 0 and 10752. Both ends are then clamped to ±5376, so for
            // r = 0 the range is -5376..0.
            rootNote = SampleUtils.toPitchOffset(NoteNames.noteNumber((String)centreKeyModel.getValue()),sample.getSamplePeriod());
            maxValue = rootNote;
            minValue = rootNote - 10752;
            if (maxValue > 5376)
            	maxValue = 5376;
            if (minValue < -5376)
            	minValue = -5376;
            pitchModel.setMaximum(maxValue);
            pitchModel.setMinimum(minValue);
            }
        }
    
    //  Update/set one byte of the sample name
    
    private void setNameByte(int offset,byte data)
        {
        // Replaces the byte at the given offset in the name, padding with spaces when the name is
        // shorter. For example, name AB with offset 4 and byte X gives "AB  X". Both conversions
        // use the platform's default charset.
        String currentName = waveformView.getText();
        byte[] prefixData = currentName.getBytes();
        
        if (offset < prefixData.length)
            {
            prefixData[offset] = data;
            waveformView.setText(new String(prefixData));
            }
        else
            {
            byte[] newData = new byte[offset+1];
            System.arraycopy(prefixData,0,newData,0,prefixData.length);
            for (int c = prefixData.length; c < newData.length; c++)
                newData[c] = ' ';
            newData[offset] = data;
            waveformView.setText(new String(newData));
            }
        }

    @Override
    public final void apply()
        {
        // Clearing playbackRunning ends the send and play tasks, which check it every 50 ms. The
        // 100 ms pause gives them time to hand the ports back before stopPlayback closes the ones
        // this dialog opened.
        playbackRunning = false;
        playActive = false;
        loopPlayback = false;

        if (previewClip != null)
            {
            // Stops any looping, discards buffered audio and releases the preview clip.
            previewClip.loop(0);
            previewClip.flush();
            previewClip.close();
            }

        SampleTransfer.pause(100);
        stopPlayback();
        }
    
    @Override
    public final void cancel()
        {
        playbackRunning = false;
        playActive = false;
        loopPlayback = false;
        
        if (previewClip != null)
            {
            previewClip.loop(0);
            previewClip.flush();
            previewClip.close();
            }
        
        SampleTransfer.pause(100);
            
        // Resends the name and parameters held in the original sample. The ports must still be
        // open for this, so it runs before stopPlayback.
        try
            {
            writeSampleName(sample.getName());
            sendParameter(0,SampleUtils.findPitchIndex(sample.getLoopStart()));
            sendParameter(4,sample.getLoopOffset());
            sendParameter(2,sample.getRootNote());
            sendParameter(8,sample.getLoopMode());
            // The level is sent as 127 minus the stored loop count.
            sendParameter(18,127-sample.getLoopCount());
            sendParameter(28,SampleUtils.findPitchIndex(sample.getEndLoop()));
            int loopStart = sample.getSustainStart();
            int loopEnd = sample.getSustainEnd();
            int gain = sample.getGainLevel();
            
            SampleTransfer.pause(100);
            stopPlayback();
            }
        catch (MidiUnavailableException ex)
            {
            // If sending throws MidiUnavailableException, the ports are still closed here after
            // the error is logged.
            ErrorLog.report("Application Error",ex);
            stopPlayback();
            }
        }

    private void stopPlayback()
        {
        // Each port is closed only if it exists, is open and was opened by this dialog.
        if ((primaryPort != null) && (primaryPort.isOpen()) && !primaryShared)
            primaryPort.close();
        if ((secondaryPort != null) && (secondaryPort.isOpen()) && !secondaryShared)
            secondaryPort.close();
        }

    void writeSampleName(String name)
            throws    MidiUnavailableException
        {
        // Nothing is sent unless the output port is open. Each name byte goes out in its own
        // chunked message at offsets 30 onward, and spaces then pad the name to 8 bytes: "AB" puts
        // the letters at offsets 30 and 31 and spaces at 32..37. A name longer than 8 bytes is
        // sent in full.
        if ((primaryPort != null) && (primaryPort.isOpen()))
            {
            byte[] nameBytes = name.getBytes();
            WideParamMessage msg = new WideParamMessage(midiChannel);
            for (int c = 0; c < nameBytes.length; c++)
                {
                msg.setValue(sample.getIndex(),c+30,nameBytes[c]);
                msg.sendChunked(primaryPort);
                }

            for (int c = nameBytes.length; c < 8; c++)
                {
                msg.setValue(sample.getIndex(),c+30,' ');
                msg.sendChunked(primaryPort);
                }
            }
        }

    void sendParameter(int offset,int value)
            throws MidiUnavailableException
        {
        // Sends one value at the given offset for this sample's index, and silently does nothing
        // when there is no open output port.
        if ((primaryPort != null) && (primaryPort.isOpen()))
            {
            WideParamMessage msg = new WideParamMessage(midiChannel);
            msg.setValue(sample.getIndex(),offset,value);
            msg.sendChunked(primaryPort);
            }
        }
    }
