/*
 * Converts a song between the block-framed hex sysex form and a decoded form that has a 16-byte
 * 'LM  KSEQ  ' header, a length field and a checksum. readSysexStream handles both the stream
 * constructor and the tail of send(). The Song constructor encodes a fixed 16-byte text prefix
 * plus the saved song into 512-byte hex blocks, each with its own size and checksum.
 */
package sysex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiUnavailableException;

import app.sequencer.Song;
import app.sequencer.SongFormat;
import common.ErrorLog;
import common.synth.midi.MidiSupport;
import common.synth.midi.MidiTimeoutException;
import common.synth.midi.PlaybackMode;

public final class SequenceDataMessage extends BaseMessage {
  public SequenceDataMessage() {
    data = null;
    length = 0;
  }

  public SequenceDataMessage(BufferedInputStream in) throws IOException {
    readSysexStream(in);
  }

  private void readSysexStream(BufferedInputStream in) throws IOException {
    boolean loop = true;
    boolean badBlock = false;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(in.read());
    out.write(in.read());
    out.write(in.read());
    out.write(in.read());
    out.write(0);
    out.write(0);
    out.write('L');
    out.write('M');
    out.write(' ');
    out.write(' ');
    out.write('K');
    out.write('S');
    out.write('E');
    out.write('Q');
    out.write(' ');
    out.write(' ');
    while (loop) {
      // The size uses six bits from the first byte and seven from the second, so the 0x08 0x0A
      // that the Song constructor writes gives 1034.
      int size = ((in.read() & 0x3F) << 7);
      size |= (in.read() & 0x7F);
      byte[] bytes = new byte[size];
      in.read(bytes);
      int checksum = super.checksumRange(bytes, 0, bytes.length);
      int compare = in.read();
      if (checksum == compare) {
        // Starts at 10 to skip the block's 'LM  KSEQ  ' text, then decodes each hex character pair
        // into one byte.
        for (int i = 10; i < bytes.length; i += 2)
          out.write(decodeNybbles(bytes[i], bytes[i + 1]));
      } else {
        // A block that fails its checksum is dropped and marks the whole message invalid.
        System.out.print("** Error");
        badBlock = true;
      }
      // Peeks at one byte. 0xF7 ends the message, -1 is an error, and anything else is put back as
      // the next block's first size byte.
      in.mark(1);
      int b = in.read();
      if (b == -1)
        throw new IOException("Sequence data ended before the end of the message");
      if (b == 0xF7)
        loop = false;
      else
        in.reset();
    }
    out.write(0);
    out.write(0xF7);
    data = out.toByteArray();
    length = data.length;
    // The length excludes the 6 lead-in bytes and the 2-byte tail, so it can only be set once all
    // blocks are decoded.
    data[4] = MidiSupport.getHighBits(length - 8);
    data[5] = MidiSupport.getLowBits(length - 8);
    data[length - 2] = computeChecksum(6);
    // A wrong checksum lets isValid() report the failed block to the caller.
    if (badBlock)
      data[length - 2] ^= 1;
  }

  private static int decodeNybbles(byte b1, byte b2) {
    // Digits keep their low nibble; letters subtract 55, so 'B' (66) gives 11, and 'b' (98) gives
    // 43, whose low nibble is also 11.
    int value = 0;
    if (b1 < 58)
      value = ((b1 & 0xF) << 4);
    else
      value = (((b1 - 55) & 0xF) << 4);
    if (b2 < 58)
      value |= (b2 & 0xF);
    else
      value |= ((b2 - 55) & 0xF);
    return value;
  }

  public SequenceDataMessage(Song song, int channel) {
    byte[] hex =
      {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
       (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
       (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
       (byte) 'F'};
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    try {
      // This 16-byte prefix sits in front of the saved song; getInputStream skips it together with
      // the header.
      bin.write("COM-KSEQSY1_SEQ ".getBytes());
      song.save(bin, SongFormat.DEFAULT);
    } catch (Exception exception) {
      ErrorLog.log("Sequencer Message Error", exception);
    }
    data = bin.toByteArray();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0xF0);
    out.write('C');
    out.write(0 | channel);
    out.write(0x0A);
    byte[] b;
    int size = 512;
    // Nothing is padded up front. Positions past the end of the data are written as 'F','8', which
    // decodes to 0xF8.
    for (int p = 0; p < data.length; p += size) {
      bin = new ByteArrayOutputStream();
      // A size of 1034: the 10 text bytes plus 512 bytes as 1024 hex characters.
      bin.write(0x08);
      bin.write(0x0A);
      bin.write('L');
      bin.write('M');
      bin.write(' ');
      bin.write(' ');
      bin.write('K');
      bin.write('S');
      bin.write('E');
      bin.write('Q');
      bin.write(' ');
      bin.write(' ');
      // For example, 600 bytes of data make two blocks: the second holds 88 real bytes and 424
      // 'F8' pairs.
      for (int i = p; i < (p + size); ++i) {
        if (i < data.length) {
          byte b1 = hex[((((int) data[i]) & 0xF0) >> 4)];
          byte b2 = hex[(((int) data[i]) & 0x0F)];
          bin.write((byte) b1);
          bin.write((byte) b2);
        } else {
          bin.write((byte) 'F');
          bin.write((byte) '8');
        }
      }
      bin.write(0x00); // checksum
      b = bin.toByteArray();
      // Covers all bytes after the two size bytes, matching the range that readSysexStream checks.
      b[b.length - 1] = super.checksumRange(b, 2, b.length - 1);
      try {
        out.write(b);
      } catch (Exception e) {
        ErrorLog.log("Sequencer Message Error", e);
      }
    }
    out.write(0xF7);
    data = out.toByteArray();
    length = data.length;
  }

  public final void send(PlaybackMode mode)
    throws MidiTimeoutException, IOException, MidiUnavailableException {
    DisplayTextMessage lm =
      new DisplayTextMessage(MidiSupport.getChannel(mode));
    // After the query, readSysexStream decodes this object's current data array and replaces it,
    // so data must hold the block-framed form at that point.
    lm.queryOnRole(this, mode, MidiSupport.getDelay(mode));
    readSysexStream(new BufferedInputStream(new ByteArrayInputStream(data)));
  }

  @Override
  public final InputStream getInputStream() {
    ByteArrayInputStream bin = new ByteArrayInputStream(data);
    // Skips 32 bytes: the 16-byte header and the 16-byte text prefix.
    bin.skip(32);
    return bin;
  }
}
