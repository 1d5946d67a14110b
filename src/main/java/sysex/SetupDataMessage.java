/*
 * Builds an area 'S', part 'A' request with the index in byte 29, byte 28 zero, and bytes 8 to 11
 * set to '0040'.
 */
package sysex;

public final class SetupDataMessage extends RolandMessage {
  public SetupDataMessage(int channel, int index) {
    super(channel, 'S', 'A', index);
    assert (channel >= 0 && channel <= 15);
    data[8] = '0';
    data[9] = '0';
    data[10] = '4';
    data[11] = '0';
  }
}
