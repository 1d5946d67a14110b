package mitaVik.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.dump.AudioSampleFile;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import common.FileType;
import common.NoteNames;
import common.SevereLog;
import common.synth.SynthSettings;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiSupport;
import common.undo.UndoGroup;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;
import mitaVik.paste.SampleUtils;
import sample.Sample;
import standin.SyStandIn;
import synth.wave.IntWave;

/**
 * Sample preview on the audio output chosen in Preferences (the stand-in), the sample and wave
 * editors' use of the MIDI inputs they share, and card samples played from their editors.
 */
class AudioPreviewTest {

    /** The program's main window, started in a home of its own. */
    private static MitaVik frame;

    /**
     * Temporary home handed to chooseOutput; wav writes every file here, so it must be set before
     * the first wav call.
     */
    private static Path dir;

    /** 0.4 s of sound, imported from a WAV file. */
    private static Sample sample;

    @BeforeAll
    static void chooseOutput(@TempDir Path home) throws Exception {
        // Set first because the wav(19200) call below resolves its file against it.
        dir = home;
        // user.home is swapped only while the window is built, so construction sees the temporary
        // home; it is restored straight after so later code sees the real value.
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SynthSettings.showTipsOnStartup = false;
        onEdt(() -> frame = new MitaVik());
        System.setProperty("user.home", userHome);
        // The first mixer name stands for the output chosen in Preferences;
        // playWorksBeforeAnOutputIsChosen blanks it for its own run and restores it.
        SynthSettings.audioOutput = SampleUtils.getMixerNames()[0];
        sample = new Sample(null, 0);
        // 19200 frames at 48 kHz is 19200 / 48000 = 0.4 s, the length the timing tests measure
        // against.
        new AudioSampleFile(wav(19200)).loadSample(sample);
        frame.setVisible(true);
        MidiSupport.openPrimaryIn(SyStandIn.PORT_NAME);
        MidiSupport.openPrimaryExtraIn(SyStandIn.PORT_NAME);
    }

    /** A WAV file of silence, mono at 48 kHz. */
    private static File wav(int frames) throws Exception {
        // Named by frame count, so two calls with the same count write to the same file.
        File wav = dir.resolve(frames + ".wav").toFile();
        // 16-bit mono is 2 bytes per frame, which is why the stream below holds 2 * frames zero
        // bytes.
        AudioFormat format = new AudioFormat(48000f, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2 * frames]), format, frames),
            AudioFileFormat.Type.WAVE, wav);
        return wav;
    }

    @AfterAll
    static void closeFrame() {
        frame.dispose();
    }

    /**
     * Runs r on the event thread and blocks until it has finished, so the test thread sees its
     * changes when it reads fields next.
     */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Milliseconds until a Play button is released, at most 5 s. */
    private static long untilReleased(AbstractButton play, long start) throws Exception {
        // The Play toggle stays selected while playing; the time counts from start, so it includes
        // any startup before this call.
        return until(() -> !play.isSelected(), start);
    }

    /** Milliseconds from start until done, at most 5 s. */
    private static long until(BooleanSupplier done, long start) throws Exception {
        // Polls every 5 ms and returns the elapsed milliseconds whether or not done became true;
        // on timeout it returns about 5000, so callers either compare the number or check the
        // condition again.
        while (!done.getAsBoolean() && System.nanoTime() - start < 5_000_000_000L)
            Thread.sleep(5);
        return (System.nanoTime() - start) / 1_000_000;
    }

    /** The sample editor, shown as the program shows it (modal, over the main window). */
    private static SampleEditDialog showEditor() throws Exception {
        // setVisible is queued rather than run with invokeAndWait because a modal dialog's
        // setVisible(true) blocks until the dialog closes.
        SampleEditDialog d = new SampleEditDialog(frame, sample);
        SwingUtilities.invokeLater(() -> d.setVisible(true));
        // Waits with no time limit until the dialog is on screen.
        while (!d.isShowing())
            Thread.sleep(10);
        return d;
    }

    private static void close(SampleEditDialog d) throws Exception {
        onEdt(() -> {
            d.apply();
            d.closeDialog();
        });
    }

    /**
     * Searches only the first owned window that is showing; returns null if there is none or if
     * that window has no Stop button.
     */
    private static JButton stopButton(Window w) {
        for (Window owned : w.getOwnedWindows())
            if (owned.isShowing())
                return find(owned);
        return null;
    }

    /**
     * Depth-first over the component tree, matching the button text exactly.
     */
    private static JButton find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && "Stop".equals(((JButton) k).getText()))
                return (JButton) k;
            // A JButton is a Container too, so its children are searched when its text is not
            // Stop.
            JButton b = (k instanceof Container) ? find((Container) k) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    void playPlaysTheSampleOnceForItsLength() throws Exception {
        SampleEditDialog d = showEditor();
        onEdt(() -> d.playModeCombo.setSelectedIndex(0));
        // Taken before Play is pressed, so the measured time includes starting the clip.
        long start = System.nanoTime();
        onEdt(() -> d.playToggle.setSelected(true));
        // Read right after invokeAndWait returns, so pressing Play must set previewClip during
        // that event.
        Clip clip = d.previewClip;
        assertNotNull(clip);
        // 1000 * 19200 / 48000 = 400 ms for the shared sample.
        long length = (long) (1000 * sample.getSampleCount() / sample.getAudioFormat().getFrameRate());
        long took = untilReleased(d.playToggle, start);
        // The window accepts 380 to 799 ms: not cut short by more than 20 ms, and not running on
        // past the sample's length.
        assertTrue(took >= length - 20 && took < length + 400, "played " + took + " ms of " + length);
        // Gives the editor time to close the clip after releasing the toggle.
        Thread.sleep(100);
        assertFalse(clip.isOpen(), "the clip is closed once played");
        close(d);
    }

    @Test
    void playLoopsUntilStop() throws Exception {
        SampleEditDialog d = showEditor();
        onEdt(() -> {
            // Mode 1 with a loop ending at frame 4800 (0.1 s in), so playback should keep cycling.
            d.playModeCombo.setSelectedIndex(1);
            d.loopEndModel.setValue(4800);
            d.volumeSlider.setVolume(50);
            d.playToggle.setSelected(true);
        });
        Clip clip = d.previewClip;
        // 800 ms is twice the sample's 400 ms, so a running clip here means it is looping.
        Thread.sleep(800);
        assertTrue(clip.isRunning(), "a looped sample plays on past its length");
        JButton stop = stopButton(d);
        assertNotNull(stop, "the Playing window offers Stop");
        onEdt(stop::doClick);
        // Checked as soon as doClick returns on the event thread, so Stop must stop the clip
        // during that click.
        assertFalse(clip.isRunning());
        assertTrue(untilReleased(d.playToggle, System.nanoTime()) < 500, "Stop releases Play");
        close(d);
    }

    @Test
    void closingTheSampleEditorGivesTheWaveEditorItsInputsBack() throws Exception {
        // Device 1 is set for this test only; the finally block restores the configured device.
        MidiSupport.setPrimaryDevice(1);
        MidiSupport.openPrimaryIn(SyStandIn.PORT_NAME);
        MidiSupport.openPrimaryExtraIn(SyStandIn.PORT_NAME);
        MidiSupport.openPrimaryOut(SyStandIn.PORT_NAME);
        MidiInPort main = MidiSupport.getPrimaryIn();
        MidiInPort keys = MidiSupport.getPrimaryExtraIn();
        MidiOutPort out = MidiSupport.getPrimaryOut();
        // A thread-safe list, since the receivers may be called from a MIDI delivery thread.
        List<String> heard = new CopyOnWriteArrayList<>();
        try {
            // As the wave editor holds them: the main input for edits, the keyboard for notes.
            main.open();
            keys.open();
            out.open();
            main.setReceiver(recorder(heard, "main"));
            keys.setReceiver(recorder(heard, "keys"));

            // The editor is built but never shown; the pause gives it time to take the inputs
            // before it is closed.
            SampleEditDialog d = new SampleEditDialog(frame, sample);
            Thread.sleep(200);
            d.apply();
            d.closeDialog();

            // Closing the sample editor must leave the ports that were already open still open.
            assertTrue(main.isOpen() && keys.isOpen() && out.isOpen(), "the wave editor's ports stay open");
            for (Transmitter t : synthOut().getTransmitters())
                t.getReceiver().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
            Thread.sleep(50);
            assertTrue(heard.contains("main") && heard.contains("keys"), "heard: " + heard);
        } finally {
            main.close();
            keys.close();
            out.close();
            // Restores the configured device type even if an assertion failed.
            MidiSupport.setPrimaryDevice(SynthSettings.deviceTypePrimary);
        }
    }

    @Test
    void playWorksBeforeAnOutputIsChosen() throws Exception {
        String chosen = SynthSettings.audioOutput;
        SynthSettings.audioOutput = "";
        try {
            SampleEditDialog d = showEditor();
            SwingUtilities.invokeLater(() -> {
                d.playModeCombo.setSelectedIndex(0);
                d.playToggle.setSelected(true);
            });
            // Play is pressed asynchronously here, so the clip is polled for instead of read at
            // once.
            until(() -> d.previewClip != null, System.nanoTime());
            assertNotNull(d.previewClip, "the output Preferences preselects plays");
            // Lets playback finish before closing, so the editor is not closed mid-play.
            untilReleased(d.playToggle, System.nanoTime());
            close(d);
        } finally {
            SynthSettings.audioOutput = chosen;
        }
    }

    @Test
    void theCardSampleEditorPlaysTheWholeSampleOnceAndLooped() throws Exception {
        // A one-sample card wave of 19200 frames, 0.4 s at 48 kHz.
        SampleEditorDialog d = new SampleEditorDialog(frame, cardWave(19200).getSample(0));
        SwingUtilities.invokeLater(() -> d.setVisible(true));
        until(d::isShowing, System.nanoTime());
        long start = System.nanoTime();
        onEdt(() -> d.playButton.setSelected(true));
        long took = untilReleased(d.playButton, start);
        // Accepts 380 to 999 ms for the 400 ms sample played once.
        assertTrue(took >= 380 && took < 1000, "Forward Once played " + took + " ms of 400");

        onEdt(() -> {
            d.playModeCombo.setSelectedIndex(1);
            // The loop spans frames 1088 to 9600, 8512 frames, so a clip holding 19200 frames
            // shows the whole sample was loaded, not the loop alone.
            d.loopStartModel.setValue(1088);
            d.loopEndModel.setValue(9600);
            d.playButton.setSelected(true);
        });
        // 700 ms is past the sample's 400 ms, so a running clip is looping.
        Thread.sleep(700);
        assertTrue(d.clip.isRunning(), "a forward loop plays on past the sample's length");
        assertEquals(19200, d.clip.getFrameLength(), "the whole sample is played, not only its loop");
        onEdt(d.stopButton::doClick);
        onEdt(d::closeDialog);
    }

    @Test
    void anAlternatingLoopPlaysBackAndForthFromAKey() throws Exception {
        CardWave wave = cardWave(12000);
        // Loop flags 3 with a loop of frames 2000 to 10000 in a 12000-frame sample; the test
        // expects a clip of 20000 frames, more than the sample itself.
        wave.getSample(0).setLoopFlags(3);
        wave.getSample(0).setLoopStart(2000);
        wave.getSample(0).setLoopEnd(10000);
        WaveEditDialog d = showWaveEditor(wave);
        // Errors collected by SevereLog while it is open must stay empty through play and release.
        try (SevereLog log = new SevereLog()) {
            key(ShortMessage.NOTE_ON, 60);
            Clip clip = newClip(d, null);
            Thread.sleep(500);
            assertTrue(clip.isRunning(), "it loops while the key is held");
            assertEquals(20000, clip.getFrameLength(), "the loop laid out forward, then back");
            key(ShortMessage.NOTE_OFF, 60);
            // After note off, the clip must reach its end and be closed by the editor within 5 s.
            until(() -> !clip.isOpen(), System.nanoTime());
            assertFalse(clip.isOpen(), "released, it plays out and closes");
            assertEquals(0, log.errors.size(), "no error");
        } finally {
            onEdt(d::closeDialog);
        }
    }

    @Test
    void aHighKeyEditIsHeardBeforeOk() throws Exception {
        // Samples of 4800, 9600 and 14400 frames; by cardWave's map, key 50 would play the first.
        WaveEditDialog d = showWaveEditor(cardWave(4800, 9600, 14400));
        try {
            // Row 0, column 2 is set to note 45 without pressing OK; key 50 playing the 9600-frame
            // sample then shows the edit already applies to preview.
            onEdt(() -> d.sampleModel.setValueAt(NoteNames.noteName(45), 0, 2));
            key(ShortMessage.NOTE_ON, 50);
            Clip clip = newClip(d, null);
            key(ShortMessage.NOTE_OFF, 50);
            assertEquals(9600, clip.getFrameLength(), "key 50 plays the second sample");
        } finally {
            onEdt(d::closeDialog);
        }
    }

    @Test
    void twoKeysEachPlayTheirPreviewOutAndCloseIt() throws Exception {
        // 12000 frames is 250 ms, so the 230 ms bounds below mean each clip played to its end
        // instead of being cut off by the next key.
        WaveEditDialog d = showWaveEditor(cardWave(12000));
        try {
            key(ShortMessage.NOTE_ON, 60);
            Clip first = newClip(d, null);
            long start = System.nanoTime();
            key(ShortMessage.NOTE_OFF, 60);
            key(ShortMessage.NOTE_ON, 64);
            // Waits until the editor's clip is no longer the first one, so the second key got a
            // clip of its own.
            Clip second = newClip(d, first);
            long secondStart = System.nanoTime();
            key(ShortMessage.NOTE_OFF, 64);
            assertTrue(until(() -> !first.isRunning(), start) >= 230, "the first plays out");
            assertTrue(until(() -> !second.isRunning(), secondStart) >= 230, "the second plays out");
            // Each key's clip must be closed once it has played out.
            until(() -> !first.isOpen() && !second.isOpen(), System.nanoTime());
            assertFalse(first.isOpen() || second.isOpen(), "each preview closes its own clip");
        } finally {
            onEdt(d::closeDialog);
        }
    }

    @Test
    void aClosedWaveEditorPlaysNothing() throws Exception {
        // A new file whose first sample is loaded from the 0.4 s WAV and whose first wave is
        // opened in EditWaveDialog.
        SynthDataFile file = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
        new AudioSampleFile(wav(19200)).loadSample(file.getSampleList().getSample(0));
        IntWave wave = file.getWaves().getWave(0);
        wave.setBank(1);
        MidiSupport.setPrimaryDevice(1);
        try {
            EditWaveDialog d = new EditWaveDialog(frame, wave, new UndoGroup("Edit Wave"));
            // The dialog is never shown; the pause gives it time to take its input before keys
            // arrive.
            Thread.sleep(200);
            key(ShortMessage.NOTE_ON, 60);
            // Polls the editor's playing flag, which must become true within 1 s of the key.
            assertTrue(until(() -> d.playing, System.nanoTime()) < 1000, "the open editor plays the key");
            key(ShortMessage.NOTE_OFF, 60);
            onEdt(() -> {
                d.apply();
                d.closeDialog();
            });
            // After the editor is closed and the pause has passed, a key must leave playing false.
            Thread.sleep(300);
            key(ShortMessage.NOTE_ON, 60);
            Thread.sleep(200);
            boolean played = d.playing;
            key(ShortMessage.NOTE_OFF, 60);
            assertFalse(played, "the closed editor plays nothing");
        } finally {
            MidiSupport.setPrimaryDevice(SynthSettings.deviceTypePrimary);
        }
    }

    @Test
    void aReverseLoopFromTheEndWithLoopStart0PlaysFromAKey() throws Exception {
        SynthDataFile file = new SynthDataFile(null, FileType.SY99_TNN, 64, 99);
        Sample s = file.getSampleList().getSample(0);
        new AudioSampleFile(wav(19200)).loadSample(s);
        // Loop mode 6 with the range 0 to 4800 is the case with loop start 0 that this test
        // covers.
        s.setLoopMode(6);
        s.setPendingRange(0, 4800);
        IntWave wave = file.getWaves().getWave(0);
        wave.setBank(1);
        MidiSupport.setPrimaryDevice(1);
        try (SevereLog log = new SevereLog()) {
            EditWaveDialog d = new EditWaveDialog(frame, wave, new UndoGroup("Edit Wave"));
            Thread.sleep(200);
            key(ShortMessage.NOTE_ON, 60);
            Thread.sleep(700);
            // Sampled while the key is still held, 700 ms in, which is past the sample's 400 ms.
            boolean running = d.clip != null && d.clip.isRunning();
            key(ShortMessage.NOTE_OFF, 60);
            onEdt(() -> {
                d.apply();
                d.closeDialog();
            });
            assertTrue(running, "it loops while the key is held");
            assertEquals(0, log.errors.size(), "no error");
        } finally {
            MidiSupport.setPrimaryDevice(SynthSettings.deviceTypePrimary);
        }
    }

    @Test
    void releasingTheHeldKeyStopsItsPreviewWhileASecondKeyIsHeld() throws Exception {
        CardWave wave = cardWave(12000);
        // Loop flags 2 with loop end 10000, so the clip keeps running until something stops it.
        wave.getSample(0).setLoopFlags(2);
        wave.getSample(0).setLoopEnd(10000);
        WaveEditDialog d = showWaveEditor(wave);
        try {
            key(ShortMessage.NOTE_ON, 60);
            Clip clip = newClip(d, null);
            Thread.sleep(300);
            // The second key is pressed before the first is released, so releasing key 60 must
            // stop its own clip while key 64 is still held.
            key(ShortMessage.NOTE_ON, 64);
            key(ShortMessage.NOTE_OFF, 60);
            assertTrue(until(() -> !clip.isRunning(), System.nanoTime()) < 1000, "the first key's release stops it");
            key(ShortMessage.NOTE_OFF, 64);
        } finally {
            onEdt(d::closeDialog);
        }
    }

    /**
     * A wave of a card with one sample of each length (silence, original key 60, no loop): keys
     * up to 59 play the first, 60 to 71 the second, from 72 the third.
     */
    private static CardWave cardWave(int... frames) throws Exception {
        SynthDataFile card = new SynthDataFile(null, FileType.SY_WAVE_CARD, 0, 0);
        CardWave wave = new CardWave(card.getWaveList(), 0);
        card.getWaveList().add(wave);
        // Entries left at zero send keys 0 to 47 to sample 0.
        byte[] map = new byte[128];
        for (int i = 0; i < frames.length; i++) {
            CardSample s = new CardSample(wave, i);
            wave.add(s);
            new AudioSampleFile(wav(frames[i])).loadSampleInto(s);
            s.setPitch(60);
            // Each later sample overwrites the map from its own start key: sample 0 from 48, 1
            // from 60, 2 from 72, up to 127.
            for (int k = 48 + 12 * i; k < 128; k++)
                map[k] = (byte) i;
        }
        wave.setSampleMap(map);
        return wave;
    }

    /** The card wave editor, shown as the program shows it, listening to the synth's keys. */
    private static WaveEditDialog showWaveEditor(CardWave wave) throws Exception {
        // The editor closed before closes its port within 50 ms, as EditSampleAction3 waits for.
        Thread.sleep(100);
        // A one-element array, since the lambda cannot assign a local variable.
        WaveEditDialog[] d = new WaveEditDialog[1];
        onEdt(() -> d[0] = new WaveEditDialog(frame, wave, new UndoGroup("Edit Wave")));
        SwingUtilities.invokeLater(() -> d[0].setVisible(true));
        until(d[0]::isShowing, System.nanoTime());
        // Gives the shown editor time to open its MIDI input before keys are sent.
        Thread.sleep(200);
        return d[0];
    }

    /** The wave editor's preview clip once a key has replaced the one before. */
    private static Clip newClip(WaveEditDialog d, Clip before) throws Exception {
        // Waits up to 5 s for the editor's clip to change; on timeout it returns the old clip.
        until(() -> d.clip != before, System.nanoTime());
        return d.clip;
    }

    /** A key played on the synth. */
    private static void key(int command, int note) throws Exception {
        for (Transmitter t : synthOut().getTransmitters())
            t.getReceiver().send(new ShortMessage(command, 0, note, 100), -1);
    }

    private static Receiver recorder(List<String> heard, String name) {
        // Records only its own name once per message, so tests can tell which input heard a note;
        // close has nothing to release.
        return new Receiver() {
            @Override
            public void send(MidiMessage message, long timeStamp) {
                heard.add(name);
            }

            @Override
            public void close() {
            }
        };
    }

    /** The synth stand-in's side that sends to the program. */
    private static MidiDevice synthOut() throws Exception {
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            MidiDevice d = MidiSystem.getMidiDevice(info);
            if (info.getName().equals(SyStandIn.PORT_NAME) && d.getMaxTransmitters() != 0)
                return d;
        }
        throw new IllegalStateException("no synth stand-in");
    }
}
