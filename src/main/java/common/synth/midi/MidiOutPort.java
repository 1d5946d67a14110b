package common.synth.midi;

import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

/**
 * A named MIDI output port: the Java Sound device of that name that can receive.
 */
public class MidiOutPort {

    private static final Map<MidiDevice, Integer> openCounts = new HashMap<MidiDevice, Integer>();

    private final String portName;

    private final MidiDevice device;

    private Receiver receiver;

    public MidiOutPort(String portName) throws MidiUnavailableException {
        this.portName = portName;
        this.device = MidiInPort.findDevice(portName, false);
    }

    public synchronized void open() throws MidiUnavailableException {
        if (receiver != null) {
            return;
        }
        MidiInPort.openDevice(openCounts, device);
        try {
            receiver = device.getReceiver();
        } catch (MidiUnavailableException e) {
            MidiInPort.closeDevice(openCounts, device);
            throw e;
        }
    }

    public synchronized boolean isOpen() {
        return receiver != null;
    }

    public synchronized void close() {
        if (receiver == null) {
            return;
        }
        receiver.close();
        receiver = null;
        MidiInPort.closeDevice(openCounts, device);
    }

    public String getPortName() {
        return portName;
    }

    /**
     * Sends a message. A sysex message that starts with F0, or a continuation that starts with F7
     * (as Java Sound delivers split input), goes out as it is. A packet that starts with a data
     * byte, or is the closing F7 alone, is a later chunk of a split message
     * (SysexPacket.sendChunked): it goes out as a continuation, behind an F7 that is not sent on
     * the wire. A packet that starts with another status byte is sent as a short message.
     */
    public synchronized void send(MidiMessage message) throws MidiUnavailableException {
        if (receiver == null) {
            throw new MidiUnavailableException(portName + " is not open");
        }
        byte[] b = message.getMessage();
        if (b.length == 0) {
            return;
        }
        try {
            int status = b[0] & 0xFF;
            MidiMessage out;
            if (status == SysexMessage.SYSTEM_EXCLUSIVE
                    || (status == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE && b.length > 1)) {
                out = new SysexMessage(b, b.length);
            } else if (status >= 0x80 && status != SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE && b.length <= 3) {
                out = new ShortMessage(status, b.length > 1 ? b[1] & 0x7F : 0, b.length > 2 ? b[2] & 0x7F : 0);
            } else {
                byte[] c = new byte[b.length + 1];
                c[0] = (byte) SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE;
                System.arraycopy(b, 0, c, 1, b.length);
                out = new SysexMessage(c, c.length);
            }
            receiver.send(out, -1);
        } catch (InvalidMidiDataException e) {
            throw new MidiUnavailableException(portName + ": " + e.getMessage());
        }
    }
}
