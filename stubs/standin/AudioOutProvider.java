package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the computer's audio output device (a sound card): a Java Sound mixer provider
 * (registered in META-INF/services) whose one mixer, "Audio Output (stand-in)", shows in the
 * program's audio output list and gives source data lines and clips of linear PCM at any rate.
 * Its lines take the audio at the audio's own rate, as a device does, and discard it (see
 * {@link AudioOutLine}).
 */
public class AudioOutProvider extends MixerProvider {

    /** The stand-in mixer's description; one instance, so that it is found again by identity. */
    static final Mixer.Info INFO = new Mixer.Info("Audio Output (stand-in)", "stand-in",
        "Plays nothing: takes audio at its own rate and discards it", "1.0") { };

    /** Line events go out on this thread, in order, as Java's own lines send theirs. */
    static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Audio stand-in events");
        t.setDaemon(true);
        return t;
    });

    private static final OutMixer MIXER = new OutMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    /** The stand-in mixer, also for null (the provider's default mixer). */
    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && info != INFO) {
            throw new IllegalArgumentException("Not the stand-in mixer: " + info);
        }
        return MIXER;
    }

    /** The mixer: source lines only (clips and source data lines), no target lines. */
    static final class OutMixer implements Mixer {

        private static final Line.Info[] SOURCES;

        static {
            List<AudioFormat> formats = new ArrayList<AudioFormat>();
            for (AudioFormat.Encoding e : new AudioFormat.Encoding[] {AudioFormat.Encoding.PCM_SIGNED,
                AudioFormat.Encoding.PCM_UNSIGNED}) {
                for (int bits = 8; bits <= 32; bits += 8) {
                    for (int channels = 1; channels <= 2; channels++) {
                        formats.add(new AudioFormat(e, AudioSystem.NOT_SPECIFIED, bits, channels,
                            channels * bits / 8, AudioSystem.NOT_SPECIFIED, false));
                        formats.add(new AudioFormat(e, AudioSystem.NOT_SPECIFIED, bits, channels,
                            channels * bits / 8, AudioSystem.NOT_SPECIFIED, true));
                    }
                }
            }
            AudioFormat[] all = formats.toArray(new AudioFormat[0]);
            SOURCES = new Line.Info[] {
                new DataLine.Info(SourceDataLine.class, all, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED),
                new DataLine.Info(Clip.class, all, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)};
        }

        /** Java's own default format for a line asked for without one. */
        private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);

        private final List<Line> openLines = new CopyOnWriteArrayList<Line>();

        private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();

        private volatile boolean open;

        void opened(Line line) {
            open = true;
            openLines.add(line);
        }

        void closed(Line line) {
            openLines.remove(line);
        }

        @Override
        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        @Override
        public Line.Info[] getSourceLineInfo() {
            return SOURCES.clone();
        }

        @Override
        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            List<Line.Info> found = new ArrayList<Line.Info>();
            for (Line.Info s : SOURCES) {
                if (info.matches(s)) {
                    found.add(s);
                }
            }
            return found.toArray(new Line.Info[0]);
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        @Override
        public boolean isLineSupported(Line.Info info) {
            return getSourceLineInfo(info).length > 0;
        }

        /** A new clip when a clip is asked for, else a new source data line. */
        @Override
        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("Line not supported by the stand-in: " + info);
            }
            AudioFormat format = DEFAULT_FORMAT;
            if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0) {
                format = ((DataLine.Info) info).getFormats()[0];
            }
            if (info.getLineClass().isAssignableFrom(SourceDataLine.class)) {
                return new AudioOutLine.SourceLine(this, format);
            }
            return new AudioOutLine.ClipLine(this, format);
        }

        @Override
        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        @Override
        public Line[] getSourceLines() {
            return openLines.toArray(new Line[0]);
        }

        @Override
        public Line[] getTargetLines() {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("The stand-in does not synchronize lines");
        }

        @Override
        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("The stand-in does not synchronize lines");
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        @Override
        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        @Override
        public void open() {
            open = true;
        }

        @Override
        public void close() {
            for (Line line : openLines) {
                line.close();
            }
            open = false;
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public Control[] getControls() {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        @Override
        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("Unsupported control type: " + control);
        }

        @Override
        public void addLineListener(LineListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeLineListener(LineListener listener) {
            listeners.remove(listener);
        }
    }
}
