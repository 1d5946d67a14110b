/*
 * Receives MIDI from a port, drops active sensing and timing clock, and rebuilds sysex messages
 * that arrive split across several SysexMessage parts. Each finished message is stored as a
 * SysexPacket in messages, logged when MIDI logging is on, and announced through onReceived, which
 * subclasses override; awaitCount lets a caller block until enough messages have arrived.
 */
package common.synth.midi;

import java.util.Vector;

import common.ErrorLog;
import common.synth.SynthSettings;

public class SysexReceiver implements javax.sound.midi.Receiver {

    /**
     * Vector's methods are synchronized, so the delivering thread can add while a waiting thread
     * reads the count.
     */
    protected Vector messages = new Vector();

    private byte[] sysexBuffer;

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    /**
     * Parts of one message in arrival order; every part after the first still begins with its 0xF7
     * status byte.
     */
    private Vector chunks = new Vector(); // Byte chunks

    /**
     * Length of the rebuilt message: the full first part plus each later part minus its status
     * byte.
     */
    private int totalLength = 0; // Required Length

    private boolean complete;

    /**
     * Called after each message is stored, on the thread that delivered it.
     */
    protected void onReceived() {
    }

    public final SysexPacket getMessageAt(int index) {
        return (SysexPacket) messages.get(index);
    }

    public final java.util.Vector getMessages() {
        return messages;
    }

    public final int getMessageCount() {
        return messages.size();
    }

    /**
     * Waits on this receiver until count messages are in or timeout ms have passed (0 waits
     * without limit). An early wakeup waits again; an interruption ends the wait and is kept.
     */
    protected final void awaitCount(int count, long timeout) {
        long deadline = System.currentTimeMillis() + timeout;
        try {
            synchronized (this) {
                // The count is checked under the same lock ResponseWaiter.onReceived notifies on,
                // so a message stored between the check and wait() still wakes the waiter, because
                // notify cannot run until wait releases the lock; the remaining time is recomputed
                // after each wakeup.
                for (long remaining = timeout; getMessageCount() < count && (timeout == 0 || remaining > 0);
                        remaining = deadline - System.currentTimeMillis())
                    wait(timeout == 0 ? 0 : remaining);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void send(javax.sound.midi.MidiMessage mess, long time) {
        // Ignore realtime messages.....
        if (mess.getStatus() == javax.sound.midi.ShortMessage.ACTIVE_SENSING ||
                mess.getStatus() == javax.sound.midi.ShortMessage.TIMING_CLOCK) return;

        if (mess instanceof javax.sound.midi.SysexMessage) {
            // IO Handler START
            switch (((javax.sound.midi.SysexMessage)
                    mess).getStatus()) {
                case javax.sound.midi.SysexMessage.SYSTEM_EXCLUSIVE:
                case javax.sound.midi.SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE:
                    javax.sound.midi.SysexMessage mi = (javax.sound.midi.SysexMessage) mess;
                    if (mi.getStatus() == javax.sound.midi.SysexMessage.SYSTEM_EXCLUSIVE) {
                        // A first part ending in 0xF7 is a whole message and is used as is;
                        // otherwise it starts a new chunk list, discarding any unfinished earlier
                        // one.
                        if (mi.getMessage()[mi.getLength() - 1] == ((byte) javax.sound.midi.ShortMessage.END_OF_EXCLUSIVE)) {
                            // Received a Complete Sysex Message
                            sysexBuffer = mi.getMessage();
                            chunks.clear();
                            totalLength = sysexBuffer.length;
                            complete = true;
                        } else {
                            // Received an initial Sysex Packet
                            chunks.clear();
                            totalLength = 0;
                            complete = false;
                            byte[] buf = mi.getMessage();
                            chunks.add((buf));
                            totalLength += buf.length;
                        }
                    } else if (mi.getStatus() == javax.sound.midi.ShortMessage.END_OF_EXCLUSIVE) {
                        byte[] buf = mi.getMessage();
                        chunks.add((buf));
                        // The leading status byte is not message data, hence the minus one; a
                        // first part of 100 bytes and a closing part of 51 give 150.
                        totalLength += buf.length - 1;
                        if (mi.getMessage()[mi.getLength() - 1] == ((byte) javax.sound.midi.ShortMessage.END_OF_EXCLUSIVE)) {
                            complete = true;
                        }
                    }
                    break;
            }
        }

        if (complete) {
            complete = false;
            // Process the final packet
            try {
                SysexReceiver p = this;
                if (p.chunks.size() != 0) {
                    // Create the new array
                    p.sysexBuffer = new byte[p.totalLength];
                    int count = 0;
                    for (int counter = 0; counter < p.chunks.size(); counter++) {
                        byte[] buf = (byte[]) p.chunks.get(counter);
                        if (counter == 0) {
                            System.arraycopy(buf, 0, p.sysexBuffer, count, buf.length);
                            count += buf.length;
                        } else {
                            // Later parts are copied from index 1, which skips their status byte.
                            System.arraycopy(buf, 1, p.sysexBuffer, count, buf.length - 1);
                            count += buf.length - 1;
                        }
                    }
                    p.chunks.clear();
                    totalLength = 0;
                }

                SysexPacket rec = new SysexPacket(sysexBuffer);
                messages.add(rec);

                if (SynthSettings.midiLoggingEnabled) {
                    MidiSupport.logSysex("  -- Received " + rec.getLength() + " bytes", rec);
                }
                onReceived();
            } catch (Exception err) {
                ErrorLog.logError("Application Error", err);
            }
        }
    }
    

    @Override
    public void close() {
    }

}
