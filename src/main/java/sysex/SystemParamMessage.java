/*
 * Builds an area 'S', part 'Y' request with both value bytes zero, on the primary channel by
 * default.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class SystemParamMessage extends RolandMessage {
  public SystemParamMessage(int channel) {
    super(channel, 'S', 'Y');
    assert (channel >= 0 && channel <= 15);
  }

  public SystemParamMessage() {
    this(MidiSupport.getPrimaryChannel());
  }
}
