/*
 * Area 'V', part 'C' parameter message with bytes 8 to 11 set to '0040'; index to byte 28, value
 * to byte 29.
 */
package sysex;

public final class VoiceCommonMessage extends RolandMessage {
  public VoiceCommonMessage(int channel, int index, int value) {
    super(channel, 'V', 'C', index, value);
    data[8] = '0';
    data[9] = '0';
    data[10] = '4';
    data[11] = '0';
    assert (channel >= 0 && channel <= 15);
  }
}
