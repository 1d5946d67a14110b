/*
 * Same area 'M' and part 'U' as DrumParamMessage, but with bytes 8 to 11 set to '0040'.
 */
package sysex;

public final class TimbreParamMessage extends RolandMessage {
  public TimbreParamMessage(int channel, int index, int value) {
    super(channel, 'M', 'U', index, value);
    data[8] = '0';
    data[9] = '0';
    data[10] = '4';
    data[11] = '0';
    assert (channel >= 0 && channel <= 15);
  }
}
