package sysex;

public final class PartParamMessage extends RolandMessage {
  public PartParamMessage(int channel, int index, int value) {
    // The index lands in byte 28 and the value in byte 29.
    super(channel, 'M', 'T', index, value);
    assert (channel >= 0 && channel <= 15);
  }
}
