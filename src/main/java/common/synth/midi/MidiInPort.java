package common.synth.midi;

import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

/**
 * A named MIDI input port: the Java Sound device of that name that can transmit. Incoming
 * messages are passed to the one receiver set on the port; short messages are passed as
 * ChannelMessage.
 */
public class MidiInPort {

    /**
     * How many open ports use each device, so that a device shared by two ports (an extra input
     * that names the main input, a test port) is closed only with the last of them.
     */
    private static final Map<MidiDevice, Integer> openCounts = new HashMap<MidiDevice, Integer>();

    private final String portName;

    private final MidiDevice device;

    private Transmitter transmitter;

    private volatile Receiver receiver;

    public MidiInPort(String portName) throws MidiUnavailableException {
        this.portName = portName;
        this.device = findDevice(portName, true);
    }

    /**
     * The device of the given name that can transmit (input) or receive (output).
     */
    static MidiDevice findDevice(String name, boolean input) throws MidiUnavailableException {
        if (name != null) {
            for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
                if (name.equals(info.getName())) {
                    MidiDevice d = MidiSystem.getMidiDevice(info);
                    if ((input ? d.getMaxTransmitters() : d.getMaxReceivers()) != 0) {
                        return d;
                    }
                }
            }
        }
        throw new MidiUnavailableException(name == null ? "No MIDI port set" : name);
    }

    static void openDevice(Map<MidiDevice, Integer> counts, MidiDevice d) throws MidiUnavailableException {
        synchronized (counts) {
            Integer n = counts.get(d);
            if (n == null || n.intValue() == 0) {
                if (!d.isOpen()) {
                    d.open();
                }
                n = Integer.valueOf(0);
            }
            counts.put(d, Integer.valueOf(n.intValue() + 1));
        }
    }

    static void closeDevice(Map<MidiDevice, Integer> counts, MidiDevice d) {
        synchronized (counts) {
            Integer n = counts.get(d);
            int left = (n == null ? 0 : n.intValue() - 1);
            if (left <= 0) {
                counts.remove(d);
                d.close();
            } else {
                counts.put(d, Integer.valueOf(left));
            }
        }
    }

    public synchronized void open() throws MidiUnavailableException {
        if (transmitter != null) {
            return;
        }
        openDevice(openCounts, device);
        try {
            transmitter = device.getTransmitter();
        } catch (MidiUnavailableException e) {
            closeDevice(openCounts, device);
            throw e;
        }
        transmitter.setReceiver(new Receiver() {
            @Override
            public void send(MidiMessage message, long timeStamp) {
                deliver(message, timeStamp);
            }

            @Override
            public void close() {
            }
        });
    }

    public synchronized boolean isOpen() {
        return transmitter != null;
    }

    public synchronized void close() {
        if (transmitter == null) {
            return;
        }
        transmitter.close();
        transmitter = null;
        closeDevice(openCounts, device);
    }

    public String getPortName() {
        return portName;
    }

    /**
     * Sets the receiver that gets the incoming messages, in place of any earlier one (null
     * detaches it). The port must be open.
     */
    public synchronized void setReceiver(Receiver r) throws MidiUnavailableException {
        if (transmitter == null) {
            throw new MidiUnavailableException(portName + " is not open");
        }
        receiver = r;
    }

    /** The receiver set on the port, or null; kept so that a borrower of the port can give it back. */
    public Receiver getReceiver() {
        return receiver;
    }

    private void deliver(MidiMessage message, long timeStamp) {
        Receiver r = receiver;
        if (r == null) {
            return;
        }
        if (message instanceof ShortMessage && !(message instanceof ChannelMessage)) {
            try {
                message = new ChannelMessage((ShortMessage) message);
            } catch (InvalidMidiDataException e) {
                // A short message Java Sound has built is always valid; it is passed on as it is.
            }
        }
        r.send(message, timeStamp);
    }
}
