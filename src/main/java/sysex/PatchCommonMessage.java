/*
 * Builds an area 'P', part 'C' request with byte 11 changed to '4' and both value bytes zero, on
 * the primary channel by default.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class PatchCommonMessage extends RolandMessage {
  private PatchCommonMessage(int channel) {
    super(channel, 'P', 'C');
    data[11] = '4';
    assert (channel >= 0 && channel <= 15);
  }

  public PatchCommonMessage() {
    this(MidiSupport.getPrimaryChannel());
  }
}
