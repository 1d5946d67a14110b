/*
 * Base for sysex packets whose array starts with a 6-byte lead-in and ends with a checksum byte
 * and 0xF7. The getters read fixed offsets: device byte, channel byte, sub-address byte and a
 * 10-character name at bytes 6 to 15.
 */
package sysex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import common.synth.midi.SysexPacket;

public class BaseMessage extends SysexPacket {
  public BaseMessage() {
  }

  public BaseMessage(BufferedInputStream in, int size) throws IOException {
    // Payload size plus 6 lead-in and 2 tail bytes, so a size of 0x1D allocates 37 bytes.
    data = new byte[size + 6 + 2];
    length = data.length;
    in.read(data);
  }

  public final boolean isValid() {
    return hasValidChecksum(6);
  }

  public InputStream getInputStream() {
    ByteArrayInputStream bin = new ByteArrayInputStream(data);
    // Skips the 16-byte header plus 16 more bytes, which is where builders in this package start
    // their payload.
    bin.skip(32);
    return bin;
  }

  public final int getDeviceId() {
    return data[1];
  }

  public final int getSubAddress() {
    return data[3];
  }

  public final String getName() {
    return new String(data, 6, 10);
  }

  public final int getChannel() {
    return data[2];
  }
}
