/*
 * Builds a fixed 15-byte sysex message with type 0x7E and the 'LM  8101SS' tag, on a given channel
 * or the primary one; it has no length field and no checksum.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class DisplayRequestMessage extends RolandMessage {
  private DisplayRequestMessage(int channel) {
    assert (channel >= 0 && channel <= 15);
    data = new byte[15];
    length = data.length;
    data[0] = (byte) 0xF0;
    data[1] = (byte) 'C';
    data[2] = (byte) (0x20 | channel);
    data[3] = (byte) 0x7E;
    data[4] = (byte) 'L';
    data[5] = (byte) 'M';
    data[6] = (byte) ' ';
    data[7] = (byte) ' ';
    data[8] = (byte) '8';
    data[9] = (byte) '1';
    data[10] = (byte) '0';
    data[11] = (byte) '1';
    data[12] = (byte) 'S';
    data[13] = (byte) 'S';
    data[14] = (byte) 0xF7;
  }

  public DisplayRequestMessage() {
    this(MidiSupport.getPrimaryChannel());
  }
}
