/*
 * Builds a two-byte message: the status byte 0xF3 followed by the id as one byte.
 */
package sysex;

import common.synth.midi.SysexPacket;

public final class RequestMessage extends SysexPacket {
  public RequestMessage(int id) {
    data = new byte[2];
    data[0] = (byte) 0xF3;
    data[1] = (byte) id;
    length = data.length;
  }
}
