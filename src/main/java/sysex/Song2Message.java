/*
 * Holds a song dump as one sysex message with a 16-byte 'LM  8101SS' header, a computed length
 * field and a trailing checksum. It is either read from a stream with 29 payload bytes or built
 * from a Sequencer's sysex dump.
 */
package sysex;

import common.synth.midi.MidiSupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.sequencer.Sequencer;
import common.ErrorLog;
import app.dump.DumpMode;

public final class Song2Message extends BaseMessage {
  public Song2Message() {
    data = null;
    length = 0;
  }

  public Song2Message(BufferedInputStream in) throws IOException {
    // 0x1D is 29 payload bytes, so 37 bytes are read in total.
    super(in, 0x1D);
  }

  public Song2Message(Sequencer song, int channel) {
    data = null;
    length = 0;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0xF0);
    out.write('C');
    out.write(0 | channel);
    out.write(0x7E);
    out.write(0x00);
    out.write(0x00);
    out.write('L');
    out.write('M');
    out.write(' ');
    out.write(' ');
    out.write('8');
    out.write('1');
    out.write('0');
    out.write('1');
    out.write('S');
    out.write('S');
    try {
      song.write(out, DumpMode.SYSEX);
    } catch (Exception exception) {
      ErrorLog.log("Sequencer Message Error", exception);
    }
    out.write(0x00);
    out.write(0xF7);
    data = out.toByteArray();
    length = data.length;
    // The length leaves out the 6 lead-in bytes and the 2-byte tail, so it is set only after the
    // dump is written.
    data[4] = MidiSupport.getHighBits(length - 8);
    data[5] = MidiSupport.getLowBits(length - 8);
    data[length - 2] = computeChecksum(6);
  }

  @Override
  public final InputStream getInputStream() {
    ByteArrayInputStream bin = new ByteArrayInputStream(data);
    // Skips the 16-byte header, so reading starts at the dump.
    bin.skip(16);
    return bin;
  }
}
