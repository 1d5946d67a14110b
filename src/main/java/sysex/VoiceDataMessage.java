/*
 * Area 'V', part 'C' parameter message that keeps the default bytes 8 to 11; index to byte 28,
 * value to byte 29.
 */
package sysex;

public final class VoiceDataMessage extends RolandMessage {
  public VoiceDataMessage(int channel, int index, int value) {
    super(channel, 'V', 'C', index, value);
    assert (channel >= 0 && channel <= 15);
  }
}
