package standin;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card's output line (see {@link AudioOutProvider}): a clip or a source data
 * line that takes its audio at the audio's own frame rate and discards it. While it is open a
 * clock thread takes the frames due every few milliseconds, so a clip of 1 s stays running for
 * about 1 s (loop points and loop counts as Java's clips) and write() blocks while the buffer
 * is full. It has master gain and mute controls and sends OPEN, START, STOP and CLOSE events as
 * Java's own lines do.
 */
abstract class AudioOutLine implements DataLine {

    private final AudioOutProvider.OutMixer mixer;

    private final Class<?> lineClass;

    private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();

    private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f,
        0.625f, -1, 0f, "dB", "Minimum", "", "Maximum") { };

    private final BooleanControl mute = new BooleanControl(BooleanControl.Type.MUTE, false) { };

    AudioFormat format;

    boolean open;

    /** Started (start() or loop() called, not yet stopped or played out). */
    boolean running;

    /** Counts stop, flush and close, so that a blocked write or drain returns on any of them. */
    int interrupts;

    /** Counts the openings, so that the clock of an earlier opening ends. */
    private int opens;

    AudioOutLine(AudioOutProvider.OutMixer mixer, Class<?> lineClass, AudioFormat format) {
        this.mixer = mixer;
        this.lineClass = lineClass;
        this.format = format;
    }

    /** Takes up to n frames; returns how many there were. */
    abstract long take(long n);

    /** Called when a started line has no more frames to take. */
    abstract void ranOut();

    /** Marks the line open with its format set, starts its clock and sends OPEN. */
    final synchronized void openLine() {
        open = true;
        running = false;
        mixer.opened(this);
        int gen = ++opens;
        Thread clock = new Thread(() -> clock(gen), "Audio stand-in line");
        clock.setDaemon(true);
        clock.start();
        send(LineEvent.Type.OPEN);
    }

    private synchronized void clock(int gen) {
        long last = System.nanoTime();
        double carry = 0;
        while (open && gen == opens) {
            long now = System.nanoTime();
            if (running) {
                double due = (now - last) * (double) format.getFrameRate() / 1e9 + carry;
                long n = (long) due;
                carry = due - n;
                if (n > 0 && take(n) < n) {
                    carry = 0;
                    ranOut();
                }
                notifyAll();
            }
            last = now;
            try {
                wait(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    final void send(LineEvent.Type type) {
        LineEvent event = new LineEvent(this, type, getLongFramePosition());
        for (LineListener l : listeners) {
            AudioOutProvider.EVENTS.execute(() -> l.update(event));
        }
    }

    @Override
    public synchronized void start() {
        if (open && !running) {
            running = true;
            send(LineEvent.Type.START);
            notifyAll();
        }
    }

    @Override
    public synchronized void stop() {
        interrupts++;
        if (running) {
            running = false;
            send(LineEvent.Type.STOP);
        }
        notifyAll();
    }

    @Override
    public synchronized void close() {
        if (open) {
            stop();
            open = false;
            mixer.closed(this);
            send(LineEvent.Type.CLOSE);
        }
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public synchronized boolean isActive() {
        return running;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public long getMicrosecondPosition() {
        return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public DataLine.Info getLineInfo() {
        return new DataLine.Info(lineClass, format);
    }

    @Override
    public Control[] getControls() {
        return new Control[] {gain, mute};
    }

    @Override
    public boolean isControlSupported(Control.Type type) {
        return type == FloatControl.Type.MASTER_GAIN || type == BooleanControl.Type.MUTE;
    }

    @Override
    public Control getControl(Control.Type type) {
        if (type == FloatControl.Type.MASTER_GAIN) {
            return gain;
        }
        if (type == BooleanControl.Type.MUTE) {
            return mute;
        }
        throw new IllegalArgumentException("Unsupported control type: " + type);
    }

    @Override
    public void addLineListener(LineListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }

    /** A clip: its frames held in memory, played from the frame position, looped as asked. */
    static final class ClipLine extends AudioOutLine implements Clip {

        private int frames;

        private long position;

        private int loopStart;

        private int loopEnd;

        /** Loops left to play; Clip.LOOP_CONTINUOUSLY for no end. */
        private int loops;

        ClipLine(AudioOutProvider.OutMixer mixer, AudioFormat format) {
            super(mixer, Clip.class, format);
        }

        @Override
        public void open() {
            throw new IllegalArgumentException("A clip is opened with its data");
        }

        @Override
        public synchronized void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            if (open) {
                throw new IllegalStateException("Clip already open");
            }
            if (bufferSize % format.getFrameSize() != 0 || offset + bufferSize > data.length) {
                throw new IllegalArgumentException("Not a whole number of frames: " + bufferSize);
            }
            this.format = format;
            frames = bufferSize / format.getFrameSize();
            position = 0;
            loopStart = 0;
            loopEnd = frames - 1;
            loops = 0;
            openLine();
        }

        @Override
        public void open(AudioInputStream stream) throws IOException {
            byte[] data = stream.readAllBytes();
            open(stream.getFormat(), data, 0, data.length);
        }

        @Override
        long take(long n) {
            long done = 0;
            while (done < n) {
                boolean looping = loops != 0 && position <= loopEnd;
                long limit = looping ? loopEnd + 1 : frames;
                long step = Math.min(n - done, limit - position);
                position += step;
                done += step;
                if (position >= limit) {
                    if (!looping) {
                        break;
                    }
                    position = loopStart;
                    if (loops > 0) {
                        loops--;
                    }
                }
            }
            return done;
        }

        /** Played to its end: the clip stops by itself, with a STOP event. */
        @Override
        void ranOut() {
            running = false;
            send(LineEvent.Type.STOP);
        }

        @Override
        public synchronized void loop(int count) {
            loops = count;
            start();
        }

        @Override
        public synchronized void setLoopPoints(int start, int end) {
            int last = (end == -1) ? frames - 1 : end;
            if (start < 0 || last >= frames || start > last) {
                throw new IllegalArgumentException("Bad loop points " + start + " to " + end + " of " + frames);
            }
            loopStart = start;
            loopEnd = last;
        }

        @Override
        public synchronized void setFramePosition(int frame) {
            position = Math.max(0, Math.min(frames, frame));
        }

        @Override
        public void setMicrosecondPosition(long microseconds) {
            setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
        }

        @Override
        public synchronized int getFrameLength() {
            return open ? frames : AudioSystem.NOT_SPECIFIED;
        }

        @Override
        public synchronized long getMicrosecondLength() {
            return open ? (long) (frames * 1e6 / format.getFrameRate()) : AudioSystem.NOT_SPECIFIED;
        }

        @Override
        public synchronized long getLongFramePosition() {
            return position;
        }

        /** Blocks until the clip has played out (a looping clip: until its loops end). */
        @Override
        public synchronized void drain() {
            int at = interrupts;
            while (open && running && at == interrupts) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public int available() {
            return 0;
        }

        @Override
        public synchronized int getBufferSize() {
            return frames * format.getFrameSize();
        }
    }

    /** A source data line: a buffer that write() fills and the clock empties at the frame rate. */
    static final class SourceLine extends AudioOutLine implements SourceDataLine {

        private int bufferSize;

        /** Bytes written and not yet taken. */
        private long queued;

        /** Frames taken since the line was opened. */
        private long played;

        SourceLine(AudioOutProvider.OutMixer mixer, AudioFormat format) {
            super(mixer, SourceDataLine.class, format);
        }

        @Override
        public void open() {
            open(format);
        }

        @Override
        public void open(AudioFormat format) {
            open(format, AudioSystem.NOT_SPECIFIED);
        }

        /** Opens with the given buffer size in bytes, or half a second's worth when unspecified. */
        @Override
        public synchronized void open(AudioFormat format, int bufferSize) {
            if (open) {
                return;
            }
            this.format = format;
            int frameSize = format.getFrameSize();
            this.bufferSize = bufferSize > 0 ? Math.max(frameSize, bufferSize - bufferSize % frameSize)
                : Math.max(1, (int) (format.getFrameRate() / 2)) * frameSize;
            queued = 0;
            played = 0;
            openLine();
        }

        /** Blocks until all is queued, or the line is stopped, flushed or closed meanwhile. */
        @Override
        public synchronized int write(byte[] b, int off, int len) {
            if (len % format.getFrameSize() != 0) {
                throw new IllegalArgumentException("Not a whole number of frames: " + len);
            }
            int written = 0;
            int at = interrupts;
            while (written < len && open && at == interrupts) {
                int room = (int) (bufferSize - queued);
                if (room > 0) {
                    int n = Math.min(room, len - written);
                    queued += n;
                    written += n;
                } else {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            return written;
        }

        @Override
        long take(long n) {
            long t = Math.min(n, queued / format.getFrameSize());
            queued -= t * format.getFrameSize();
            played += t;
            return t;
        }

        /** An empty buffer: the line stays started and takes again what is written next. */
        @Override
        void ranOut() {
        }

        @Override
        public synchronized boolean isActive() {
            return running && queued > 0;
        }

        /** Blocks until what was written has been taken. */
        @Override
        public synchronized void drain() {
            int at = interrupts;
            while (open && running && queued > 0 && at == interrupts) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        @Override
        public synchronized void flush() {
            queued = 0;
            interrupts++;
            notifyAll();
        }

        @Override
        public synchronized int available() {
            return (int) (bufferSize - queued);
        }

        @Override
        public synchronized int getBufferSize() {
            return bufferSize;
        }

        @Override
        public synchronized long getLongFramePosition() {
            return played;
        }
    }
}
