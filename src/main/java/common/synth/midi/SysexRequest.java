/*
 * Sends this packet and blocks until one sysex reply arrives on the matching input, then copies
 * that reply into a packet the caller supplies; the waiter is installed on the input before
 * sending, so an early reply is not lost.
 */
package common.synth.midi;

import sysex.ChannelMessage;

import javax.sound.midi.MidiUnavailableException;

public class SysexRequest extends SysexPacket {

    public final void sendQuery(ChannelMessage request) throws MidiTimeoutException, MidiUnavailableException {
        // The passed request is where the reply lands; this packet itself is what gets sent, on
        // the primary ports with the primary timeout.
        queryOnRole(request, PlaybackMode.PRIMARY, MidiSupport.getPrimaryTimeout());
    }

    public final void queryOnRole(SysexPacket reply, PlaybackMode mode, int timeout) throws MidiTimeoutException, MidiUnavailableException {
        ResponseWaiter waiter = new ResponseWaiter(timeout);
        MidiSupport.getIn(mode).setReceiver(waiter);
        sendOn(mode);
        waiter.awaitResponse(1);
        reply.copyFrom(waiter.getMessageAt(0));
    }

    public final void queryOnPorts(SysexPacket reply, MidiInPort in, MidiOutPort out, int timeout) throws MidiTimeoutException, MidiUnavailableException {
        ResponseWaiter waiter = new ResponseWaiter(timeout);
        in.setReceiver(waiter);
        sendChunked(out);
        waiter.awaitResponse(1);
        reply.copyFrom(waiter.getMessageAt(0));
    }
}
