/*
 * Waits for a set number of sysex replies: it is installed as an input port's receiver,
 * SysexReceiver.send stores each rebuilt message and calls onReceived, and onReceived wakes
 * awaitResponse once the expected count is reached.
 */
package common.synth.midi;

import common.synth.SynthSettings;

public final class ResponseWaiter extends SysexReceiver {

    private int timeoutMs;

    private int expectedCount = 0;

    public ResponseWaiter(int timeoutMs)	{
        super();
        this.timeoutMs = timeoutMs;
    }

    @Override
    protected final void onReceived() {
        super.onReceived();
        // notify runs inside synchronized(this) because awaitCount waits on this same monitor;
        // without holding the lock the call would throw IllegalMonitorStateException.
        if (super.getMessageCount() == expectedCount) {
            synchronized (this) {
                try {
                    notify();
                } catch(Exception e)
                { }
            }
        }
    }

    public final boolean awaitResponse(int count) throws MidiTimeoutException {
        expectedCount = count;
        // Success is decided only by the count check below.
        awaitCount(count, timeoutMs);

        if (SynthSettings.midiLoggingEnabled)	{
            for (int i = 0; i < super.getMessageCount(); i++) {
                SysexPacket p = super.getMessageAt(i);
                MidiSupport.logSysex("  -- Received " + p.getLength() + " bytes", p);
            }
        }

        // More messages than expected fail here too, not just too few.
        if (count != super.getMessageCount()) {
            throw new MidiTimeoutException("Timeout on MIDI Interface");
        }
        return true;
    }
}
