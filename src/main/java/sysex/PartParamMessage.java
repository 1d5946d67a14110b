package sysex;

public final class PartParamMessage extends RolandMessage {
  public PartParamMessage(int channel, int index, int value) {
    // The value lands in byte 29 and byte 28 stays zero.
    super(channel, 'M', 'T', 0, value);
    assert (channel >= 0 && channel <= 15);
  }
}
