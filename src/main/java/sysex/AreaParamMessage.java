/*
 * Builds an area 'M', part 'S' request with both value bytes zero and bytes 8 to 11 rewritten to
 * '0040'.
 */
package sysex;

public final class AreaParamMessage extends RolandMessage {
  public AreaParamMessage(int channel) {
    super(channel, 'M', 'S', 0, 0);
    data[8] = '0';
    data[9] = '0';
    data[10] = '4';
    data[11] = '0';
    assert (channel >= 0 && channel <= 15);
  }
}
