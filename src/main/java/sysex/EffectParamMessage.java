/*
 * Area 'P', part 'N' parameter message with the index in byte 28 and the value in byte 29.
 */
package sysex;

public final class EffectParamMessage extends RolandMessage {
  public EffectParamMessage(int channel, int index, int value) {
    super(channel, 'P', 'N', index, value);
    assert (channel >= 0 && channel <= 15);
  }
}
