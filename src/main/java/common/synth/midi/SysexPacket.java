/*
 * Holds a complete sysex message as a byte array, computes and checks its 7-bit checksum, and
 * sends it whole or split into pieces whose size and spacing come from MidiSupport. It uses the
 * data and length fields inherited from MidiMessage directly; the no-argument constructor leaves
 * data null until copyFrom fills it.
 */
package common.synth.midi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.midi.SysexMessage;

import common.ErrorLog;
import common.synth.SynthSettings;

public class SysexPacket extends SysexMessage {

    public SysexPacket() {
        data = null;
        length = 0;
    }

    public SysexPacket(byte[] bytes) {
        // The array is cloned, so later changes to the caller's array do not reach the packet.
        data = (byte[]) bytes.clone();
        length = data.length;
    }

    public byte computeChecksum(int deviceId) {
        // deviceId is used as the start index of the summed range, which ends before data.length -
        // 2, the slot in front of the closing 0xF7 that holds the checksum.
        return checksumRange(data, deviceId, data.length - 2);
    }

    public byte checksumRange(byte[] data, int start, int byteCount) {
        int sum = 0;
        for (int i = start; i < byteCount; ++i) {
            sum += data[i];
        }
        // Negating and keeping 7 bits makes sum plus checksum a multiple of 128; bytes 0x10 and
        // 0x20 sum to 0x30 and give 0x50.
        return (byte) ((~sum + 1) & 0x7F);
    }

    public boolean hasValidChecksum(int byteCount) {
        if (((int) data[0] & 0xFF) != 0xF0) return false;
        if (((int) data[length - 1] & 0xFF) != 0xF7) return false;
        // byteCount is passed on as the start index of the summed range.
        return data[length - 2] == computeChecksum(byteCount);
    }

    public final void sendChunked(MidiOutPort out) throws javax.sound.midi.MidiUnavailableException {
        int size = MidiSupport.getChunkSize();
        int chunkDelay = MidiSupport.getChunkDelay();
        if (data.length > size) {
            // Rounds up: 600 bytes with size 256 make 3 pieces of 256, 256 and 88 bytes, each sent
            // as its own packet with a pause after every piece, the last included.
            int num = (data.length / size) + (data.length % size == 0 ? 0 : 1);
            int totalBytes = 0;
            for (int i = 0; i < num; i++) {
                ByteArrayOutputStream as = new ByteArrayOutputStream();
                int len;
                if (i == num - 1) len = data.length - totalBytes;
                else len = size;
                as.write(data, totalBytes, len);
                totalBytes += len;
                out.send(new SysexPacket(as.toByteArray()));
                MidiSupport.pause(chunkDelay);
            }
        } else {
            out.send(this);
        }
        if (SynthSettings.midiLoggingEnabled) {
            ErrorLog.log("  -- Using Port: " + out.getPortName());
            MidiSupport.logSysex("  -- Transmitting " + this.getLength() + " bytes", this);
        }
    }

    public final void sendPrimary() throws javax.sound.midi.MidiUnavailableException {
        sendChunked(MidiSupport.getPrimaryOut());
    }

    public final void sendOn(PlaybackMode mode) throws javax.sound.midi.MidiUnavailableException {
        sendChunked(MidiSupport.getOut(mode));
    }

    public final void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }

    public final void copyFrom(SysexPacket p) {
        // Shares p's array rather than copying it.
        data = p.data;
        length = p.length;
    }
}
