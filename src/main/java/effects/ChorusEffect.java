/*
 * Chorus effect block that adds one mode byte to the shared six-byte effect record, so its stream
 * form is seven bytes: the six base fields followed by mode.
 */
package effects;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChorusEffect extends Effect {

  public static final DataFlavor flavor =
      new DataFlavor(
          ChorusEffect.class,
          "SY77 CHORUS EFFECT");

  private byte mode;

  public ChorusEffect(SynthObject parent, int index) {
    super(parent, index);

    flavors[0] = ChorusEffect.flavor;

    reset();
  }

  @Override
  public final String getTypeName() {
    return "Chorus Effect";
  }

  @Override
  public Object clone() {
    // Builds a fresh chorus with the same parent and index, copies the six base fields through
    // Effect.copyTo, then copies mode, which that method does not handle.
    ChorusEffect clone = new ChorusEffect(parent, index);

    super.copyTo(clone);

    clone.mode = mode;

    return clone;
  }

  @Override
  public final void reset() {
    super.reset();

    mode = 0;
  }

  @Override
  public final boolean isSupported() {
    return true;
  }

  @Override
  public String toString() {
    // The index is shown one-based, so chorus 0 displays as 1, and the name is looked up in
    // ChorusNames by type.
    return "Chorus Effect " + Integer.toString(index + 1) + ": " + ChorusNames.nameOf(type);
  }

  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) == false) {
      return false;
    }

    ChorusEffect e = (ChorusEffect) obj;

    if (this.mode != e.mode) {
      return false;
    }

    return true;
  }

  @Override
  public final void readFrom(InputStream bs) throws IOException {
    super.readFrom(bs);

    mode = (byte) bs.read();
  }

  @Override
  public final void writeTo(OutputStream bs) throws IOException {
    super.writeTo(bs);

    bs.write(mode);
  }
}
