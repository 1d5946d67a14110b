package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

/**
 * Stand-in for an SY77/SY99/TG77 synthesizer connected to the computer's MIDI in and out. It has
 * no sound: it keeps in memory the bulk dumps it is sent, by kind and number, and answers each
 * dump request with the dumps of that kind and number it holds, byte for byte as they came (same
 * frame, same checksum). It takes MIDI Sample Dump Standard transfers packet by packet
 * (acknowledging each packet whose checksum is right) and sends a held sample back on request in
 * the same way. Its system settings memory starts blank, so the interface test's system request
 * is answered even before system settings have been sent.
 */
public final class SyStandIn {

    /** The name both ports show in the port lists. */
    public static final String PORT_NAME = "SY Synthesizer (stand-in)";

    /** Delay before each reply, so that a reply never overtakes the sender's wait. */
    private static final int REPLY_LATENCY_MS = 5;

    private static final int YAMAHA = 0x43;

    private static final int UNIVERSAL_NON_REALTIME = 0x7E;

    /** Bulk dump frame: F0 43 0n 7A, two size bytes, "LM  " address and tag, header to 31. */
    private static final int SUB_BULK = 0x7A;

    /** Short frame: F0 43 0n 7E, size bytes, "LM  8101SS" ... (the sequencer settings). */
    private static final int SUB_SHORT = 0x7E;

    /** Sequence frame: F0 43 0n 0A, then blocks of 08 0A "LM  KSEQ  " ... */
    private static final int SUB_SEQUENCE = 0x0A;

    /** Size in bytes of the system settings data after the 32-byte header. */
    private static final int SYSTEM_DATA_SIZE = 64;

    private static SyStandIn instance;

    private final StandInInfo inInfo = new StandInInfo("Stand-in synthesizer MIDI out (to the program's input)");

    private final StandInInfo outInfo = new StandInInfo("Stand-in synthesizer MIDI in (from the program's output)");

    private final PortDevice inDevice = new PortDevice(inInfo, true);

    private final PortDevice outDevice = new PortDevice(outInfo, false);

    private final List<StandInTransmitter> transmitters = Collections.synchronizedList(new ArrayList<StandInTransmitter>());

    private final ExecutorService replies = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SY stand-in");
        t.setDaemon(true);
        return t;
    });

    /** Held bulk dumps: key kind/number, in the order they first came. */
    private final Map<String, List<byte[]>> dumps = new HashMap<String, List<byte[]>>();

    /** Held samples by memory number. */
    private final Map<Integer, Sample> samples = new HashMap<Integer, Sample>();

    /** The sample being received, or null. */
    private Sample receiving;

    /** The sample being sent, or null. */
    private Sample sending;

    /** The index of the packet last sent of the sample being sent; -1 before the first. */
    private int sentPacket;

    /** The song chosen by the last song select. */
    private int selectedSong;

    /** A split sysex message being put together, or null. */
    private ByteArrayOutputStream pending;

    public static synchronized SyStandIn get() {
        if (instance == null) {
            instance = new SyStandIn();
        }
        return instance;
    }

    MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] {inInfo, outInfo};
    }

    MidiDevice getDevice(MidiDevice.Info info) {
        if (info == inInfo) {
            return inDevice;
        }
        if (info == outInfo) {
            return outDevice;
        }
        return null;
    }

    // ------------------------------------------------------------ receiving

    /**
     * Takes one message from the program, putting split sysex messages together first.
     */
    synchronized void receive(MidiMessage message) {
        byte[] b = message.getMessage();
        if (b.length == 0) {
            return;
        }
        int status = b[0] & 0xFF;
        if (status == SysexMessage.SYSTEM_EXCLUSIVE) {
            pending = new ByteArrayOutputStream();
            pending.write(b, 0, b.length);
        } else if (status == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE) {
            if (pending == null) {
                return;
            }
            pending.write(b, 1, b.length - 1);
        } else {
            if (status == ShortMessage.SONG_SELECT && b.length > 1) {
                selectedSong = b[1] & 0x7F;
            }
            return;
        }
        byte[] whole = pending.toByteArray();
        if (whole.length > 1 && (whole[whole.length - 1] & 0xFF) == ShortMessage.END_OF_EXCLUSIVE) {
            pending = null;
            handleSysex(whole);
        }
    }

    private void handleSysex(byte[] m) {
        if (m.length < 6) {
            return;
        }
        int id = m[1] & 0xFF;
        if (id == UNIVERSAL_NON_REALTIME) {
            handleSampleDump(m);
        } else if (id == YAMAHA) {
            int kind = m[2] & 0xF0;
            if (kind == 0x20) {
                handleRequest(m);
            } else if (kind == 0x00) {
                handleBulk(m);
            }
            // 0x10 is a parameter change: there is nothing to answer.
        }
    }

    /**
     * Keeps a bulk dump, replacing a held dump of the same kind, number and address.
     */
    private void handleBulk(byte[] m) {
        String kind = bulkKind(m);
        if (kind == null) {
            return;
        }
        int number = bulkNumber(m);
        if (kind.equals("SA") && receiving != null) {
            // The sample's own header, which follows its sample dump packets.
            number = receiving.number & 0x7F;
            receiving = null;
        }
        List<byte[]> held = dumps.get(key(kind, number));
        if (held == null) {
            held = new ArrayList<byte[]>();
            dumps.put(key(kind, number), held);
        }
        for (int i = 0; i < held.size(); i++) {
            if (sameAddress(held.get(i), m)) {
                held.set(i, m);
                return;
            }
        }
        held.add(m);
    }

    /**
     * Answers a dump request with the held dumps of its kind and number.
     */
    private void handleRequest(byte[] m) {
        String kind = requestKind(m);
        if (kind == null) {
            return;
        }
        int number = requestNumber(m);
        List<byte[]> held = dumps.get(key(kind, number));
        if (held != null) {
            for (byte[] d : held) {
                send(d);
            }
        } else if (kind.equals("SY")) {
            send(blankSystemDump(m[2] & 0x0F));
        }
    }

    /**
     * The dump kind: the two-letter tag of a bulk or short frame, the four-letter name of a
     * sequence frame.
     */
    private static String bulkKind(byte[] m) {
        int sub = m[3] & 0xFF;
        if ((sub == SUB_BULK || sub == SUB_SHORT) && m.length > 17) {
            return new String(m, 14, 2);
        }
        if (sub == SUB_SEQUENCE && m.length > 14) {
            return new String(m, 10, 4);
        }
        return null;
    }

    private int bulkNumber(byte[] m) {
        int sub = m[3] & 0xFF;
        if (sub == SUB_BULK && m.length > 33) {
            return m[31] & 0x7F;
        }
        if (sub == SUB_SEQUENCE) {
            return selectedSong;
        }
        return 0;
    }

    private static String requestKind(byte[] m) {
        int sub = m[3] & 0xFF;
        if ((sub == SUB_BULK || sub == SUB_SHORT) && m.length > 14) {
            return new String(m, 12, 2);
        }
        if (sub == SUB_SEQUENCE && m.length > 12) {
            return new String(m, 8, 4);
        }
        return null;
    }

    private int requestNumber(byte[] m) {
        int sub = m[3] & 0xFF;
        if (sub == SUB_BULK && m.length > 30) {
            return m[29] & 0x7F;
        }
        if (sub == SUB_SEQUENCE) {
            return selectedSong;
        }
        return 0;
    }

    /**
     * Two dumps have the same address when their frame byte and "LM  " address and tag agree.
     */
    private static boolean sameAddress(byte[] a, byte[] b) {
        if (a[3] != b[3] || a.length < 16 || b.length < 16) {
            return false;
        }
        for (int i = 6; i < 16; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private static String key(String kind, int number) {
        return kind + "/" + number;
    }

    /**
     * The system settings dump of the blank system memory: the 32-byte header, zero data, the
     * checksum that makes the bytes from 6 on sum to 0 (mod 128), and F7.
     */
    private static byte[] blankSystemDump(int channel) {
        byte[] d = new byte[32 + SYSTEM_DATA_SIZE + 2];
        int count = d.length - 8;
        d[0] = (byte) 0xF0;
        d[1] = (byte) YAMAHA;
        d[2] = (byte) channel;
        d[3] = (byte) SUB_BULK;
        d[4] = (byte) ((count >> 7) & 0x7F);
        d[5] = (byte) (count & 0x7F);
        byte[] name = "LM  8101SY".getBytes();
        System.arraycopy(name, 0, d, 6, name.length);
        d[d.length - 2] = checksum(d, 6, d.length - 2);
        d[d.length - 1] = (byte) 0xF7;
        return d;
    }

    private static byte checksum(byte[] d, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += d[i];
        }
        return (byte) ((-sum) & 0x7F);
    }

    // ------------------------------------------------------------ sample dump standard

    /** A sample held as it came: its dump header and its data packets. */
    private static final class Sample {
        final int number;

        final byte[] header;

        final List<byte[]> packets = new ArrayList<byte[]>();

        Sample(int number, byte[] header) {
            this.number = number;
            this.header = header;
        }
    }

    private void handleSampleDump(byte[] m) {
        int channel = m[2] & 0x7F;
        int sub = m[3] & 0xFF;
        switch (sub) {
            case 0x01: { // dump header: a sample is coming
                Sample s = new Sample((m[4] & 0x7F) | ((m[5] & 0x7F) << 7), m);
                samples.put(Integer.valueOf(s.number), s);
                receiving = s;
                send(handshake(channel, 0x7F, 0));
                break;
            }
            case 0x02: { // data packet
                if (receiving == null || m.length < 7) {
                    return;
                }
                int packet = m[4] & 0x7F;
                if (packetChecksum(m) == m[m.length - 2]) {
                    receiving.packets.add(m);
                    send(handshake(channel, 0x7F, packet));
                } else {
                    send(handshake(channel, 0x7E, packet));
                }
                break;
            }
            case 0x03: { // dump request
                Sample s = samples.get(Integer.valueOf((m[4] & 0x7F) | ((m[5] & 0x7F) << 7)));
                if (s != null) {
                    sending = s;
                    sentPacket = -1;
                    send(s.header);
                }
                break;
            }
            case 0x7F: // ACK: send the next packet
                if (sending != null) {
                    if (sentPacket >= 0 && (m[4] & 0x7F) != (sentPacket & 0x7F)) {
                        return;
                    }
                    sentPacket++;
                    if (sentPacket < sending.packets.size()) {
                        send(sending.packets.get(sentPacket));
                    } else {
                        sending = null;
                    }
                }
                break;
            case 0x7E: // NAK: send the packet again
                if (sending != null && sentPacket >= 0 && sentPacket < sending.packets.size()) {
                    send(sending.packets.get(sentPacket));
                }
                break;
            case 0x7D: // CANCEL
                sending = null;
                receiving = null;
                break;
            default:
                break;
        }
    }

    /**
     * The sample dump packet checksum: the exclusive OR of the bytes after F0 up to the checksum.
     */
    private static byte packetChecksum(byte[] m) {
        int x = 0;
        for (int i = 1; i < m.length - 2; i++) {
            x ^= m[i];
        }
        return (byte) (x & 0x7F);
    }

    private static byte[] handshake(int channel, int code, int packet) {
        return new byte[] {(byte) 0xF0, (byte) UNIVERSAL_NON_REALTIME, (byte) channel, (byte) code, (byte) packet, (byte) 0xF7};
    }

    // ------------------------------------------------------------ sending

    /**
     * Sends a sysex message to the program, after the reply latency, in order.
     */
    private void send(byte[] bytes) {
        final byte[] copy = bytes.clone();
        replies.execute(() -> {
            try {
                Thread.sleep(REPLY_LATENCY_MS);
                SysexMessage message = new SysexMessage(copy, copy.length);
                List<StandInTransmitter> open;
                synchronized (transmitters) {
                    open = new ArrayList<StandInTransmitter>(transmitters);
                }
                for (StandInTransmitter t : open) {
                    Receiver r = t.getReceiver();
                    if (r != null) {
                        r.send(message, -1);
                    }
                }
            } catch (InterruptedException | InvalidMidiDataException e) {
                // Nothing is sent; the program sees no reply, as from a synth that did not answer.
            }
        });
    }

    // ------------------------------------------------------------ Java Sound devices

    private static final class StandInInfo extends MidiDevice.Info {
        StandInInfo(String description) {
            super(PORT_NAME, "stand-in", description, "1.0");
        }
    }

    private final class StandInTransmitter implements Transmitter {
        private volatile Receiver receiver;

        @Override
        public void setReceiver(Receiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public Receiver getReceiver() {
            return receiver;
        }

        @Override
        public void close() {
            transmitters.remove(this);
        }
    }

    private final class StandInReceiver implements Receiver {
        @Override
        public void send(MidiMessage message, long timeStamp) {
            if (outDevice.isOpen()) {
                receive(message);
            }
        }

        @Override
        public void close() {
        }
    }

    /**
     * One side of the stand-in: the device the program reads from (it transmits) or writes to (it
     * receives).
     */
    private final class PortDevice implements MidiDevice {
        private final MidiDevice.Info info;

        private final boolean transmitting;

        private volatile boolean open;

        private final List<Receiver> receivers = new ArrayList<Receiver>();

        PortDevice(MidiDevice.Info info, boolean transmitting) {
            this.info = info;
            this.transmitting = transmitting;
        }

        @Override
        public MidiDevice.Info getDeviceInfo() {
            return info;
        }

        @Override
        public void open() {
            open = true;
        }

        @Override
        public void close() {
            open = false;
            if (transmitting) {
                List<StandInTransmitter> mine;
                synchronized (transmitters) {
                    mine = new ArrayList<StandInTransmitter>(transmitters);
                }
                for (StandInTransmitter t : mine) {
                    t.close();
                }
            } else {
                synchronized (receivers) {
                    receivers.clear();
                }
            }
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public long getMicrosecondPosition() {
            return -1;
        }

        @Override
        public int getMaxReceivers() {
            return transmitting ? 0 : -1;
        }

        @Override
        public int getMaxTransmitters() {
            return transmitting ? -1 : 0;
        }

        @Override
        public Receiver getReceiver() throws MidiUnavailableException {
            if (transmitting) {
                throw new MidiUnavailableException(PORT_NAME + ": this side has no receiver");
            }
            Receiver r = new StandInReceiver();
            synchronized (receivers) {
                receivers.add(r);
            }
            return r;
        }

        @Override
        public List<Receiver> getReceivers() {
            synchronized (receivers) {
                return new ArrayList<Receiver>(receivers);
            }
        }

        @Override
        public Transmitter getTransmitter() throws MidiUnavailableException {
            if (!transmitting) {
                throw new MidiUnavailableException(PORT_NAME + ": this side has no transmitter");
            }
            StandInTransmitter t = new StandInTransmitter();
            transmitters.add(t);
            return t;
        }

        @Override
        public List<Transmitter> getTransmitters() {
            synchronized (transmitters) {
                return new ArrayList<Transmitter>(transmitters);
            }
        }
    }
}
