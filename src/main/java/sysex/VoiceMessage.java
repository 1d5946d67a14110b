/*
 * Holds a voice sysex message that is copied from another packet, read from a stream, or built
 * from a VoiceBase. A built message has a 16-byte 'LM  0040VC' header, fourteen zeros, index and
 * value at bytes 30 and 31, then the voice's extra data and a checksum.
 */
package sysex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.voice.VoiceBase;
import common.ErrorLog;
import common.synth.midi.SysexPacket;

public final class VoiceMessage extends BaseMessage {
  public VoiceMessage() {
    data = null;
    length = 0;
  }

  public VoiceMessage(SysexPacket packet) {
    data = (byte[]) packet.getMessage().clone();
    length = data.length;
  }

  public VoiceMessage(BufferedInputStream in, int size) throws IOException {
    super(in, size);
  }

  public VoiceMessage(VoiceBase voice, int channel) {
    // Uses index 0 and the voice's own index as the value.
    this(voice, 0, voice.getIndex(), channel);
  }

  public VoiceMessage(VoiceBase voice, int index, int value, int channel) {
    data = null;
    length = 0;
    // 26 counts the fixed bytes from 6 through 31: 10 text bytes, 14 zeros, index and value. Drum
    // voices add 4 more.
    int size = 26 + voice.getOptionalSize();
    if (voice.isDrum())
      size += 4;
    // Splits the size into two 7-bit bytes, so a size of 200 gives high 1 and low 72.
    int high = (size & 0x3F80) >> 7;
    int low = (size & 0x007F);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0xF0);
    out.write('C');
    out.write(channel);
    out.write(0x7A);
    out.write(high);
    out.write(low);
    out.write('L');
    out.write('M');
    out.write(' ');
    out.write(' ');
    out.write('0');
    out.write('0');
    out.write('4');
    out.write('0');
    out.write('V');
    out.write('C');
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
    out.write(index);
    out.write(value);
    try {
      voice.writeExtras(out, true);
    } catch (Exception exception) {
      ErrorLog.log("Voice Message Error", exception);
    }
    out.write(0x00);
    out.write(0xF7);
    data = out.toByteArray();
    length = data.length;
    data[length - 2] = computeChecksum(6);
  }

  public final int getParamValue() {
    // Returned as a signed byte, so stored values of 0x80 and up come back negative.
    return data[31];
  }

  public final int getParamIndex() {
    return data[30];
  }
}
