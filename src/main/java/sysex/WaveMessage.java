/*
 * Area 'W', part 'V' parameter message with bytes 8 to 11 set to '0040'; index to byte 28, value
 * to byte 29.
 */
package sysex;

public final class WaveMessage extends RolandMessage {
  public WaveMessage(int channel, int index, int value) {
    super(channel, 'W', 'V', index, value);
    assert (channel >= 0 && channel <= 15);
    data[8] = '0';
    data[9] = '0';
    data[10] = '4';
    data[11] = '0';
  }
}
