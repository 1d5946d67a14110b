/*
 * Lays out the 31-byte parameter messages that the subclasses send. The layout is 0xF0, 'C', 0x20
 * ORed with the channel, type 0x7A, the 'LM  ' tag, a four-byte field at 8 to 11 that some
 * subclasses overwrite, area and part at 12 and 13, zeros, two value bytes at 28 and 29, then
 * 0xF7.
 */
package sysex;

import common.synth.midi.SysexRequest;

public class RolandMessage extends SysexRequest {
  /**
   * Leaves data unset for subclasses that build their own array.
   */
  public RolandMessage() {
  }

  public RolandMessage(int channel, int area, int part) {
    this(channel, area, part, 0, 0);
  }

  public RolandMessage(int channel, int area, int part, int elem) {
    // elem goes to byte 29, where the synth reads the memory number of a request.
    this(channel, area, part, 0, elem);
  }

  /**
   * Subclasses pass (index, value) as (elem, index), so their index lands in byte 28 and their
   * value in byte 29.
   */
  public RolandMessage(int channel, int area, int part, int elem,
                       int index) {
    assert (channel >= 0 && channel <= 15);
    data = new byte[31];
    length = data.length;
    data[0] = (byte) 0xF0;
    data[1] = (byte) 'C';
    // Channel 5 gives 0x25; the assert above only runs with assertions enabled.
    data[2] = (byte) (0x20 | channel);
    data[3] = (byte) 0x7A;
    data[4] = (byte) 'L';
    data[5] = (byte) 'M';
    data[6] = (byte) ' ';
    data[7] = (byte) ' ';
    data[8] = (byte) 0x38;
    data[9] = (byte) 0x31;
    data[10] = (byte) 0x30;
    data[11] = (byte) 0x31;
    data[12] = (byte) area;
    data[13] = (byte) part;
    data[14] = (byte) 0;
    data[15] = (byte) 0;
    data[16] = (byte) 0;
    data[17] = (byte) 0;
    data[18] = (byte) 0;
    data[19] = (byte) 0;
    data[20] = (byte) 0;
    data[21] = (byte) 0;
    data[22] = (byte) 0;
    data[23] = (byte) 0;
    data[24] = (byte) 0;
    data[25] = (byte) 0;
    data[26] = (byte) 0;
    data[27] = (byte) 0;
    data[28] = (byte) elem;
    data[29] = (byte) index;
    data[30] = (byte) 0xF7;
  }
}
