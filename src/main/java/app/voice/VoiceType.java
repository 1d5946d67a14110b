/*
 * Stateless child whose label shows the parent voice's type name; the slot argument is ignored, 0
 * is always passed, and a clone is a new instance on the same parent.
 */
package app.voice;

import common.synth.SynthObject;

public final class VoiceType
  extends SynthObject
{
  public VoiceType(VoiceBase parent, int slot) {
    super(parent, 0);
  }

  public final Object clone() {
    VoiceType other = new VoiceType((VoiceBase)parent, 0);
    return other;
  }

  public final String getElementName() {
    return "Voice Type";
  }

  public final String toString()
  {
    return getElementName() +  ": "+ ((VoiceBase)parent).getTypeName();
  }
}
