/*
 * Reverb block that adds no fields to the six-byte effect record, so it streams exactly six bytes
 * and its clone copies only the base fields.
 */
package effects;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;

public class ReverbEffect extends Effect {

  public static final DataFlavor flavor =
      new DataFlavor(
          ReverbEffect.class,
          "SY77 REVERB EFFECT");

  public ReverbEffect(SynthObject parent, int index) {
    super(parent, index);

    flavors[0] = ReverbEffect.flavor;

    reset();
  }

  @Override
  public final String getTypeName() {
    return "Reverb Effect";
  }

  @Override
  public final boolean isSupported() {
    return true;
  }

  /**
   * The number shown is the index minus one, so index 2 reads as "Reverb Effect 1: " followed by
   * the ReverbNames entry for the type.
   */
  @Override
  public String toString() {
    // Reverbs sit at child positions 2 and 3 of the effects unit, after the two choruses.
    return "Reverb Effect " + Integer.toString(index - 1) + ": " + ReverbNames.nameOf(type);
  }

  @Override
  public Object clone() {
    ReverbEffect clone = new ReverbEffect(parent, index);

    copyTo(clone);

    return clone;
  }
}
