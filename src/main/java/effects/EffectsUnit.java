/*
 * Effects section that holds two chorus blocks and two reverb blocks as ordered children, plus
 * routing, level and mix bytes. The constructor adds the children in the order chorus, chorus,
 * reverb, reverb, and copyTo and getEffect depend on that position order. The stream is routing,
 * then the two choruses at seven bytes each, then the two reverbs at six bytes each, then level
 * and mix: 29 bytes in all, so readFrom and writeTo must stay in step.
 */
package effects;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EffectsUnit extends SynthObject {

  public static final DataFlavor flavor =
      new DataFlavor(
          EffectsUnit.class,
          "SY77 EFFECTS UNIT");

  private byte routing;

  // SY 77 has two of each type

  private ChorusEffect effect1, effect2;
  private ReverbEffect reverb1, reverb2;

  private byte level;

  private byte mix;

  public EffectsUnit(SynthObject parent, int index) {
    super(parent, index);

    flavors[0] = EffectsUnit.flavor;

    effect1 = new ChorusEffect(this, 0);
    effect2 = new ChorusEffect(this, 1);
    reverb1 = new ReverbEffect(this, 0);
    reverb2 = new ReverbEffect(this, 1);

    addChild(effect1);
    addChild(effect2);
    addChild(reverb1);
    addChild(reverb2);

    reset();
  }

  final public void copyTo(EffectsUnit e) {
    super.copyTo(e);

    e.routing = routing;

    // The four shortcut fields are taken from the target's own child list at positions 0 to 3,
    // matching the constructor's order, so readFrom and writeTo on the copy act on the copy's
    // children.
    e.effect1 = (ChorusEffect) e.children.get(0);
    e.effect2 = (ChorusEffect) e.children.get(1);
    e.reverb1 = (ReverbEffect) e.children.get(2);
    e.reverb2 = (ReverbEffect) e.children.get(3);

    e.level = level;
    e.mix = mix;
  }

  @Override
  public final String getTypeName() {
    return "Effects";
  }

  @Override
  public final void reset() {
    super.reset();
    // Each child is reset as well, so a reset unit holds four effects of type 0 with rate and
    // depth at 100.
    for (SynthObject effect : children)
      effect.reset();

    routing = 0;
    level = 1;
    mix = 1;
  }

  @Override
  public String toString() {
    return "Effects";
  }

  @Override
  public final void attachChild(SynthObject obj, int index) {
    super.attachChild(obj, index);

    // Keeps the shortcut fields in step with the children: a chorus with index 0 or 1, or a reverb
    // with index 2 or 3, replaces the matching field, and any other child changes none of them.
    if (obj instanceof ChorusEffect && obj.getIndex() == 0) {
      effect1 = (ChorusEffect) obj;
    } else if (obj instanceof ChorusEffect && obj.getIndex() == 1) {
      effect2 = (ChorusEffect) obj;
    } else if (obj instanceof ReverbEffect && obj.getIndex() == 2) {
      reverb1 = (ReverbEffect) obj;
    } else if (obj instanceof ReverbEffect && obj.getIndex() == 3) {
      reverb2 = (ReverbEffect) obj;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) == false) {
      return false;
    }

    EffectsUnit e = (EffectsUnit) obj;

    if (this.routing != e.routing) {
      return false;
    }
    if (this.level != e.level) {
      return false;
    }
    if (this.mix != e.mix) {
      return false;
    }

    return true;
  }

  @Override
  public Object clone() {
    EffectsUnit clone = new EffectsUnit(parent, index);

    copyTo(clone);

    return clone;
  }

  public final void readFrom(InputStream bs) throws IOException {
    routing = (byte) bs.read();

    effect1.readFrom(bs);
    effect2.readFrom(bs);

    reverb1.readFrom(bs);
    reverb2.readFrom(bs);

    level = (byte) bs.read();
    mix = (byte) bs.read();
  }

  public final void writeTo(OutputStream bs) throws IOException {
    bs.write(routing);

    effect1.writeTo(bs);
    effect2.writeTo(bs);

    reverb1.writeTo(bs);
    reverb2.writeTo(bs);

    bs.write(level);
    bs.write(mix);
  }

  public final Effect getEffect(int index) {
    return (Effect) getChild(index);
  }
}
