/*
 * Converts note sequence data between two forms: a block-framed hex form sent as sysex, and a flat
 * decoded form. The stream constructor checks each block, decodes its hex pairs behind a 16-byte
 * header, and then fills in the length and an overall checksum for isValid(). The Song constructor
 * pads the channel data, splits it into 512-byte blocks and hex-encodes each block with its own
 * size and checksum.
 */
package sysex;

import common.synth.midi.MidiSupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.sequencer.Song;
import common.ErrorLog;

public final class NoteSequenceMessage extends BaseMessage {
  public NoteSequenceMessage() {
    data = null;
    length = 0;
  }

  public NoteSequenceMessage(BufferedInputStream in) throws IOException {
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
    out.write('N');
    out.write('S');
    out.write('E');
    out.write('Q');
    out.write(' ');
    out.write(' ');
    while (loop) {
      // The size uses six bits from the first byte and seven from the second, so 0x08 0x0A gives 8
      // * 128 + 10 = 1034.
      int size = ((in.read() & 0x3F) << 7);
      size |= (in.read() & 0x7F);
      byte[] bytes = new byte[size];
      in.read(bytes);
      // A mismatched block is dropped and marks the whole message invalid.
      int checksum = super.checksumRange(bytes, 0, bytes.length);
      int compare = in.read();
      if (checksum == compare) {
        // Starts at 10 to skip the block's 'LM  NSEQ  ' text, then turns each hex character pair
        // into one byte.
        for (int i = 10; i < bytes.length; i += 2) {
          byte b1 = bytes[i];
          byte b2 = bytes[i + 1];
          int value = 0;
          // Digits fall below 58 and keep their low nibble; letters subtract 55, so 'B' (66) gives
          // 11 and "3B" gives 0x3B.
          if (b1 < 58)
            value = ((b1 & 0xF) << 4);
          else
            value = (((b1 - 55) & 0xF) << 4);
          if (b2 < 58)
            value |= (b2 & 0xF);
          else
            value |= ((b2 - 55) & 0xF);
          out.write(value);
        }
      } else {
        badBlock = true;
      }
      // Peeks at one byte. 0xF7 ends the message; any other byte is pushed back to start the next
      // block's size.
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
    // The length counts everything except the 6 lead-in bytes and the 2-byte tail.
    data[4] = MidiSupport.getHighBits(length - 8);
    data[5] = MidiSupport.getLowBits(length - 8);
    data[length - 2] = computeChecksum(6);
    // A wrong checksum lets isValid() report the failed block to the caller.
    if (badBlock)
      data[length - 2] ^= 1;
  }

  public NoteSequenceMessage(Song song, int channel) {
    byte[] hex =
      {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
       (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
       (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
       (byte) 'F'};
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    try {
      int count = song.writeChannels(bin);
      // pad up to the next full 512-byte block
      int total = ((count / 512) + 1) << 9;
      // For example, 700 bytes give a total of 1024, so 324 bytes of 0xF8 follow, and an exact 512
      // still gains a full block. The block loop below reads whole 512-byte blocks.
      for (int i = count; i < total; ++i)
        bin.write(0xF8);
    } catch (Exception exception) {
      ErrorLog.log("Sequencer Message Error", exception);
    }
    data = bin.toByteArray();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0xF0);
    out.write('C');
    out.write(0x00);
    out.write(0x0A);
    byte[] b;
    int size = 512;
    for (int p = 0; p < data.length; p += size) {
      bin = new ByteArrayOutputStream();
      // A size of 1034: the 10 text bytes plus 512 bytes written as 1024 hex characters.
      bin.write(0x08);
      bin.write(0x0A);
      bin.write('L');
      bin.write('M');
      bin.write(' ');
      bin.write(' ');
      bin.write('N');
      bin.write('S');
      bin.write('E');
      bin.write('Q');
      bin.write(' ');
      bin.write(' ');
      for (int i = p; i < (p + size); ++i) {
        byte b1 = hex[((((int) data[i]) & 0xF0) >> 4)];
        byte b2 = hex[(((int) data[i]) & 0x0F)];
        bin.write((byte) b1);
        bin.write((byte) b2);
      }
      bin.write(0x00); // checksum
      b = bin.toByteArray();
      // Covers everything after the two size bytes, the same range that the stream constructor
      // checks.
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

  @Override
  public final InputStream getInputStream() {
    ByteArrayInputStream bin = new ByteArrayInputStream(data);
    // Skips the 16-byte header, so reading starts at the decoded sequence bytes.
    bin.skip(16);
    return bin;
  }
}
