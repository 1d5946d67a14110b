/*
 * Modal dialog that edits an IntWave: its name, its first and last sample (kept in the wave's bank
 * and program values), and each sample's original, low and high key in a table. The constructor
 * opens the MIDI ports and starts two background workers, and both poll the shared running flag
 * every 50 ms. apply and cancel clear running to end those loops, close any audio clip and stop
 * MIDI. Key edits take effect at once through the shared undo group. cancel sends the original
 * name and sample range to the synth and undoes that group. The caller reads the final name and
 * range from getEditedCard.
 */
package mitaVik.editor;

import java.awt.Dimension;
import java.util.Vector;

import javax.help.CSH;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.sampled.Clip;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import common.AppDialog;
import common.Application;
import common.BackgroundTask;
import common.ErrorLog;
import common.LabeledPanel;
import common.Scroller;
import common.TextField;
import common.synth.SynthSettings;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.PlaybackMode;
import common.undo.CardEdit;
import common.undo.EditCommand;
import common.undo.UndoGroup;
import sysex.SampleTransfer;
import app.sysex.param.ShortParamMessage;
import sample.Sample;
import synth.wave.IntWave;
import mitaVik.SynthDataFile;
import mitaVik.paste.SampleUtils;

public final class EditWaveDialog extends AppDialog {
    private LabeledPanel editorPanel;
    JFrame parentFrame;
    GridTable sampleTable;
    TextField nameField;
    JComboBox firstSampleCombo;
    JComboBox lastSampleCombo;
    private JScrollPane tableScroll;
    SampleTableModel tableModel;
    /**
     * cancel sends this wave's name, bank and program back as the original values, and each sample
     * key edit rebuilds sampleList from it.
     */
    IntWave waveCard;
    SynthDataFile card;
    /**
     * Rebuilt from waveCard after every key edit, so the table reads the current samples.
     */
    Vector sampleList;
    private Vector sampleNames;
    boolean playing;
    boolean loaded;
    int selectedKey;
    boolean stopping;
    boolean dirty;
    private BackgroundTask worker;
    /**
     * Polled by PlaybackWorker and PreviewWorker; apply and cancel set it false to end both loops.
     */
    boolean running = true;
    final String[] columnNames = new String[] { "Number", "Name", "Original Key",
        "Low Key", "High Key", "Edit..." };
    VolumeSlider3 volumeSlider;
    float gain;
    JCheckBox sendCheckBox;
    JCheckBox receiveCheckBox;
    /**
     * Stays null when the chosen port set has no output port; every send method then does nothing.
     */
    private MidiOutPort sendPort = null;
    MidiInPort receivePort = null;
    /**
     * Channel of the chosen port set, set in openMidi and given to every ShortParamMessage.
     */
    private int midiChannel;
    Clip clip;
    int originalKey;
    double pitchRatio = 1.0;
    boolean looping;
    /**
     * Group supplied by the caller; key edits are added here, and cancel ends and undoes it.
     */
    UndoGroup undoLog;

    /** Creates a new instance of EditWaveDialog */
    public EditWaveDialog(Application app, IntWave waveCard, UndoGroup undoEdit) {
        super(app, "Edit Wave", true);
        this.parentFrame = app;
        this.undoLog = undoEdit;
        this.waveCard = waveCard;
        this.card = (SynthDataFile) waveCard.getRoot();
        sendCheckBox = new JCheckBox("");
        receiveCheckBox = new JCheckBox("");
        nameField = new TextField(waveCard.getName(), waveCard.getMaxNameLength());
        nameField.setBorder(BorderFactory.createLoweredBevelBorder());
        // Both lists are built once from the wave and its project file.
        this.sampleList = SampleUtils.getSelectionWaves(waveCard);
        sampleNames = SampleUtils.getWaveList(((SynthDataFile) waveCard.getRoot()));
        this.editorPanel = new LabeledPanel();
        editorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(0, 10, 0, 10))));
        this.firstSampleCombo = new JComboBox(sampleNames);
        this.lastSampleCombo = new JComboBox(sampleNames);
        // The wave's bank and program are used as indexes into sampleNames. JComboBox throws
        // IllegalArgumentException for an index below -1 or at or past the list size.
        this.firstSampleCombo.setSelectedIndex(waveCard.getBank());
        this.lastSampleCombo.setSelectedIndex(waveCard.getProgram());
        this.volumeSlider = new VolumeSlider3(this);
        gain = -6.0f;

        // create sample editing table
        tableModel = new SampleTableModel(this);
        sampleTable = new GridTable(this, tableModel);
        this.tableScroll = new JScrollPane(sampleTable);
        sampleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns 2 to 4 are the original, low and high key, in the order of columnNames, and each
        // gets a spinner editor.
        sampleTable.getColumnModel().getColumn(2).setCellEditor(
            new SpinnerCellEditor(this));
        sampleTable.getColumnModel().getColumn(3).setCellEditor(
            new SpinnerCellEditor(this));
        sampleTable.getColumnModel().getColumn(4).setCellEditor(
            new SpinnerCellEditor(this));
        editorPanel.addRow("Send Edits to SY99", sendCheckBox);
        editorPanel.addRow("Receive Edits from SY99", receiveCheckBox);
        editorPanel.addRow("Wave Name", nameField);
        editorPanel.addRow("First Sample", firstSampleCombo);
        editorPanel.addRow("Last Sample", lastSampleCombo);
        editorPanel.addRow("Sample List", tableScroll);
        editorPanel.addRow("Playback Volume", volumeSlider);
        sendCheckBox.setOpaque(false);
        receiveCheckBox.setOpaque(false);

        // set sensible column sizes
        tableScroll.setPreferredSize(new Dimension(500, 200));
        // Column 0 is the number and column 5 the edit button; both are capped at 50 pixels, the
        // rest at 100.
        sampleTable.getColumnModel().getColumn(0).setMaxWidth(50);
        sampleTable.getColumnModel().getColumn(1).setMaxWidth(100);
        sampleTable.getColumnModel().getColumn(2).setMaxWidth(100);
        sampleTable.getColumnModel().getColumn(3).setMaxWidth(100);
        sampleTable.getColumnModel().getColumn(4).setMaxWidth(100);
        sampleTable.getColumnModel().getColumn(5).setMaxWidth(50);
        sampleTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        sampleTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        sampleTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        sampleTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        sampleTable.getColumnModel().getColumn(4).setPreferredWidth(100);
        sampleTable.getColumnModel().getColumn(5).setPreferredWidth(50);
        sampleTable.setRowHeight(25);

        // open the MIDI ports used to send and receive edits
        try {
            // If the ports cannot be opened, the error is logged and the dialog still opens; the
            // checkboxes then reflect whatever openMidi reached.
            openMidi();
        } catch (MidiUnavailableException e) {
            ErrorLog.log("Application Error", e);
        }
        // Starts a PlaybackWorker through the worker field, which is then overwritten with a
        // PreviewWorker. The first worker keeps running on its own until running turns false.
        startPlayback(PlaybackMode.PRIMARY);
        this.worker = new PreviewWorker(this, null);
        worker.start();

        // add listeners
        sendCheckBox.addActionListener(new SendToggleListener(this));
        nameField.getDocument().addDocumentListener(new NameDocumentListener(this));
        firstSampleCombo.addActionListener(new FirstSampleListener(this));
        lastSampleCombo.addActionListener(new LastSampleListener(this));
        volumeSlider.addVolumeListener(new VolumeListener(this));

        this.setContentPane(editorPanel);
        this.setResizable(false);
        this.pack();
        // stuff it into the middle of the parent window
        Dimension bounds = this.getSize();
        // Centres on the parent. For example, a parent at x 100 with width 800 and a dialog 500
        // wide give x = 100 + (800 - 500) / 2 = 250. Negative results are then clamped to 0.
        this.setLocation(this.parentFrame.getX() + ((this.parentFrame.getWidth() - (int) bounds.width) / 2),
            this.parentFrame.getY() + ((this.parentFrame.getHeight() - (int) bounds.height) / 2));
        if (this.getX() < 0) {
            this.setLocation(0, this.getY());
        }
        if (this.getY() < 0) {
            this.setLocation(this.getX(), 0);
        }
        Application.setHelpId(this.getRootPane(),"Edit Wave");
        CSH.setHelpIDString(this, "EditWave"); // NOI18N
        Scroller scroller = new Scroller(this.sampleTable, new ScrollStepListener(this), 5);
        scroller.setKeyCode((int) 'E');
    }



    /**
     * Builds a detached IntWave (null parent, index 0) that carries only the edited name and the
     * first and last sample indexes. The edited wave itself is left alone.
     */
    public final IntWave getEditedCard() {
        IntWave editedCard = new IntWave(null, 0);
        editedCard.setName(nameField.getText());
        editedCard.setBank(firstSampleCombo.getSelectedIndex());
        editedCard.setProgram(lastSampleCombo.getSelectedIndex());
        return editedCard;
    }

    // set char byte at position
    void setNameByte(int index, byte value) {
        // getBytes and new String use the platform default charset, so index counts bytes, not
        // characters.
        byte[] data = nameField.getText().getBytes();
        if (index < data.length) {
            // replace existing char
            data[index] = value;
            nameField.setText(new String(data));
        } else {
            // pad with spaces up to last char
            byte[] newData = new byte[index+1];
            System.arraycopy(data, 0, newData, 0, data.length);
            // pad with spaces first
            for (int padder = data.length; padder < newData.length; padder++) {
                newData[padder] = (byte)' ';
            }
            // set current char
            newData[index] = value;
            nameField.setText(new String(newData));
        }
    }

    // start listening for incoming MIDI on the given port set
    private void startPlayback(PlaybackMode mode) {
        worker = new PlaybackWorker(this, null, mode);
        worker.start();
    }

    @Override
    public final void apply() {
        // Clears the flags so both worker loops end. The 100 ms pauses exceed their 50 ms poll, so
        // each loop can see the change before the clip is closed and the ports are shut.
        running = false;
        playing = false;
        stopping = false;
        SampleTransfer.pause(100);
        if (clip != null) {
            // The clip is stopped looping and flushed before it is closed.
            clip.loop(0);
            clip.flush();
            clip.close();
        }
        SampleTransfer.pause(100);
        stopMidi();
    }

    @Override
    public final void cancel() {
        // Shuts down like apply. It also sends the original name, first and last sample back to
        // the synth, then undoes the recorded edits.
        running = false;
        playing = false;
        stopping = false;

        if (clip != null) {
            clip.loop(0);
            clip.flush();
            clip.close();
        }
        SampleTransfer.pause(100);

        // send the original values back to the synth
        try {
            sendName(waveCard.getName());
            sendStart(waveCard.getBank());
            sendEnd(waveCard.getProgram());
            SampleTransfer.pause(100);
        } catch (MidiUnavailableException e) {
            ErrorLog.log("Application Error", e);
        } finally {
            stopMidi();
        }
        // The group is ended before undo and undone only when significant, so a session with no
        // key edits leaves the wave alone.
        undoLog.end();
        if (undoLog.isSignificant()) {
            undoLog.undo();
        }
    }

    final void openMidi() throws MidiUnavailableException {
        // pick the ports of the SY99: the primary set unless the primary device is not an SY99
        if (SampleTransfer.getPrimaryDevice() != 1) {
            sendPort = SampleTransfer.getSecondaryOut();
            receivePort = SampleTransfer.getSecondaryIn();
            midiChannel = SampleTransfer.getSecondaryChannel();
            // A box is ticked only if the matching settings flag is on and the port exists, and
            // enabled only when the port exists.
            sendCheckBox.setSelected(SynthSettings.sendEditsSecondary && (sendPort != null));
            receiveCheckBox.setSelected(SynthSettings.receiveEditsSecondary && (receivePort != null));
        } else {
            sendPort = SampleTransfer.getPrimaryOut();
            receivePort = SampleTransfer.getPrimaryIn();
            midiChannel = SampleTransfer.getPrimaryChannel();
            sendCheckBox.setSelected(SynthSettings.sendEditsPrimary && (sendPort != null));
            receiveCheckBox.setSelected(SynthSettings.receiveEditsPrimary && (receivePort != null));
        }
        sendCheckBox.setEnabled(sendPort != null);
        receiveCheckBox.setEnabled(receivePort != null);
        // Ports are opened here and closed in stopMidi, which apply and cancel both call.
        if (sendPort != null) {
            sendPort.open();
        }
        if (receivePort != null) {
            receivePort.open();
        }
    }

    private void stopMidi() {
        // close the ports that are still open
        if (sendPort != null) {
            // The open check lets this be called when openMidi failed before opening a port.
            if (sendPort.isOpen()) {
                sendPort.close();
            }
        }
        if (receivePort != null) {
            if (receivePort.isOpen()) {
                receivePort.close();
            }
        }
    }

    // sysex export wave start sample note
    void sendStart(int startKey) throws MidiUnavailableException {
        if (sendPort != null) {
            if (sendPort.isOpen()) {
                ShortParamMessage message = new ShortParamMessage(midiChannel);
                message.setValue(waveCard.getIndex(), 8, startKey);
                message.sendChunked(sendPort);
            }
        }
    }

    // sysex export wave end sample note
    final void sendEnd(int endKey) throws MidiUnavailableException {
        if (sendPort != null) {
            if (sendPort.isOpen()) {
                ShortParamMessage message = new ShortParamMessage(midiChannel);
                message.setValue(waveCard.getIndex(), 9, endKey);
                message.sendChunked(sendPort);
            }
        }
    }

    // sysex export wave name
    void sendName(String name) throws MidiUnavailableException {
        if (sendPort != null) {
            if (sendPort.isOpen()) {
                byte[] data = name.getBytes();
                ShortParamMessage message = new ShortParamMessage(midiChannel);
                for (int i = 0; i < data.length; i++) {
                    message.setValue(waveCard.getIndex(), i, data[i]);
                    message.sendChunked(sendPort);
                }
                // pad with spaces to 8 characters
                for (int i = data.length; i < 8; i++) {
                    message.setValue(waveCard.getIndex(), i, (byte)' ');
                    message.sendChunked(sendPort);
                }
            }
        }
    }

    // set sample root key
    void setSampleKey(Sample waveCard, int keyIndex) {
        Sample clone = (Sample) waveCard.clone();
        clone.setRootNote(keyIndex);
        clone.setLoopOffset(SampleUtils.toPitchOffset(keyIndex, clone.getFramePeriodNanos()));
        applyEdit(clone, waveCard);
    }

    // set sample low key
    final void setLowKey(Sample waveCard, int keyIndex) {
        Sample clone = (Sample) waveCard.clone();
        clone.setEndLoop(SampleUtils.indexToPitch(keyIndex));
        applyEdit(clone, waveCard);
    }

    // set sample high key
    final void setHighKey(Sample waveCard, int keyIndex) {
        Sample clone = (Sample) waveCard.clone();
        clone.setLoopStart(SampleUtils.indexToPitch(keyIndex));
        applyEdit(clone, waveCard);
    }

    /**
     * Each edit works on a clone, so the original's old values stay available for the CardEdit.
     */
    private void applyEdit(Sample clone, Sample original) {
        // add edit to undo log
        EditCommand edit = new CardEdit(clone, original);
        ((CardEdit)edit).redo();
        undoLog.addEdit(edit);

        // update samplelist
        this.sampleList = SampleUtils.getSelectionWaves(waveCard);
    }

}
