/*
 * Area 'M', part 'U' parameter message with the index in byte 28 and the value in byte 29.
 */
package sysex;

public final class DrumParamMessage extends RolandMessage {
  public DrumParamMessage(int channel, int index, int value) {
    super(channel, 'M', 'U', index, value);
    assert (channel >= 0 && channel <= 15);
  }
}
