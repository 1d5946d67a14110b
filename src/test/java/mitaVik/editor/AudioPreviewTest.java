package mitaVik.editor;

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
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.dump.AudioSampleFile;
import common.synth.SynthSettings;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiSupport;
import mitaVik.paste.SampleUtils;
import sample.Sample;
import standin.SyStandIn;

/**
 * Sample preview on the audio output chosen in Preferences (the stand-in), and the sample editor's
 * use of the MIDI inputs it shares with the wave editor.
 */
class AudioPreviewTest {

    private static JFrame frame;

    /** 0.4 s of sound, imported from a WAV file. */
    private static Sample sample;

    @BeforeAll
    static void chooseOutput(@TempDir Path dir) throws Exception {
        SynthSettings.audioOutput = SampleUtils.getMixerNames()[0];
        File wav = dir.resolve("TONE.wav").toFile();
        AudioFormat format = new AudioFormat(48000f, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[38400]), format, 19200),
            AudioFileFormat.Type.WAVE, wav);
        sample = new Sample(null, 0);
        new AudioSampleFile(wav).loadSample(sample);
        frame = new JFrame();
        frame.setVisible(true);
    }

    @AfterAll
    static void closeFrame() {
        frame.dispose();
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Milliseconds until the editor's Play button is released, at most 5 s. */
    private static long untilReleased(SampleEditDialog d, long start) throws Exception {
        while (d.playToggle.isSelected() && System.nanoTime() - start < 5_000_000_000L)
            Thread.sleep(10);
        return (System.nanoTime() - start) / 1_000_000;
    }

    /** The sample editor, shown as the program shows it (modal, over the main window). */
    private static SampleEditDialog showEditor() throws Exception {
        SampleEditDialog d = new SampleEditDialog(frame, sample);
        SwingUtilities.invokeLater(() -> d.setVisible(true));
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

    private static JButton stopButton(Window w) {
        for (Window owned : w.getOwnedWindows())
            if (owned.isShowing())
                return find(owned);
        return null;
    }

    private static JButton find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && "Stop".equals(((JButton) k).getText()))
                return (JButton) k;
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
        long start = System.nanoTime();
        onEdt(() -> d.playToggle.setSelected(true));
        Clip clip = d.previewClip;
        assertNotNull(clip);
        long length = (long) (1000 * sample.getSampleCount() / sample.getAudioFormat().getFrameRate());
        long took = untilReleased(d, start);
        assertTrue(took >= length - 20 && took < length + 400, "played " + took + " ms of " + length);
        Thread.sleep(100);
        assertFalse(clip.isOpen(), "the clip is closed once played");
        close(d);
    }

    @Test
    void playLoopsUntilStop() throws Exception {
        SampleEditDialog d = showEditor();
        onEdt(() -> {
            d.playModeCombo.setSelectedIndex(1);
            d.loopEndModel.setValue(4800);
            d.volumeSlider.setVolume(50);
            d.playToggle.setSelected(true);
        });
        Clip clip = d.previewClip;
        Thread.sleep(800);
        assertTrue(clip.isRunning(), "a looped sample plays on past its length");
        JButton stop = stopButton(d);
        assertNotNull(stop, "the Playing window offers Stop");
        onEdt(stop::doClick);
        assertFalse(clip.isRunning());
        assertTrue(untilReleased(d, System.nanoTime()) < 500, "Stop releases Play");
        close(d);
    }

    @Test
    void closingTheSampleEditorGivesTheWaveEditorItsInputsBack() throws Exception {
        MidiSupport.setPrimaryDevice(1);
        MidiSupport.openPrimaryIn(SyStandIn.PORT_NAME);
        MidiSupport.openPrimaryExtraIn(SyStandIn.PORT_NAME);
        MidiSupport.openPrimaryOut(SyStandIn.PORT_NAME);
        MidiInPort main = MidiSupport.getPrimaryIn();
        MidiInPort keys = MidiSupport.getPrimaryExtraIn();
        MidiOutPort out = MidiSupport.getPrimaryOut();
        List<String> heard = new CopyOnWriteArrayList<>();
        try {
            // As the wave editor holds them: the main input for edits, the keyboard for notes.
            main.open();
            keys.open();
            out.open();
            main.setReceiver(recorder(heard, "main"));
            keys.setReceiver(recorder(heard, "keys"));

            SampleEditDialog d = new SampleEditDialog(frame, sample);
            Thread.sleep(200);
            d.apply();
            d.closeDialog();

            assertTrue(main.isOpen() && keys.isOpen() && out.isOpen(), "the wave editor's ports stay open");
            for (Transmitter t : synthOut().getTransmitters())
                t.getReceiver().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
            Thread.sleep(50);
            assertTrue(heard.contains("main") && heard.contains("keys"), "heard: " + heard);
        } finally {
            main.close();
            keys.close();
            out.close();
            MidiSupport.setPrimaryDevice(SynthSettings.deviceTypePrimary);
        }
    }

    private static Receiver recorder(List<String> heard, String name) {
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
