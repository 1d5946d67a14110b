/*
 * Wraps a sample-description sysex message, which comes from a Java Sound SysexMessage, from a
 * stream, or from a Sample's tuning, name, root note and loop settings. Built messages have the
 * 16-byte 'LM  0040SA' header, fifteen zero bytes and the tuning byte, so the name starts at byte
 * 32.
 */
package sysex;

import common.synth.midi.MidiSupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.midi.SysexMessage;

import sample.Sample;

public final class SysexReceiveMessage extends BaseMessage {
  public SysexReceiveMessage() {
    data = null;
    length = 0;
  }

  public SysexReceiveMessage(SysexMessage message) {
    // Keeps its own copy of the message bytes.
    data = (byte[]) message.getMessage().clone();
    length = data.length;
  }

  public SysexReceiveMessage(BufferedInputStream in, int size)
    throws IOException {
    super(in, size);
  }

  public SysexReceiveMessage(Sample audio, int channel)
    throws IOException {
    this(audio, audio.getTuning(), channel);
  }

  private SysexReceiveMessage(Sample audio, int tune, int channel)
    throws IOException {
    data = null;
    length = 0;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0xF0);
    out.write('C');
    out.write(channel);
    out.write(0x7A);
    out.write(0x00);
    out.write(0x32);
    out.write('L');
    out.write('M');
    out.write(' ');
    out.write(' ');
    out.write('0');
    out.write('0');
    out.write('4');
    out.write('0');
    out.write('S');
    out.write('A');
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    out.write(0);
    // The tuning is at byte 31: 16 header bytes plus 15 zeros.
    out.write(tune);
    audio.writeName(out);
    MidiSupport.write28(out, audio.getLoopStart());
    out.write(audio.getRootNote());
    MidiSupport.write28(out, audio.getLoopOffset());
    out.write(audio.getLoopMode());
    MidiSupport.writeInt16(out, audio.getLoopCount());
    MidiSupport.write28(out, audio.getEndLoop());
    out.write(0x00);
    out.write(0xF7);
    data = out.toByteArray();
    length = data.length;
    // The checksum placeholder at length - 2 is filled only once all fields are written.
    data[length - 2] = computeChecksum(6);
  }

  public final String getModelName() {
    // Reads eight bytes from byte 32 and trims them; the String uses the platform default charset.
    return new String(data, 32, 8).trim();
  }
}
