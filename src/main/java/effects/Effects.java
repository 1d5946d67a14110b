/*
 * Groups the two effect units with a mode byte and fourteen parameter bytes into one block that is
 * read, written, copied, compared and reset together. The constructor creates both units as
 * children. readData and writeData pass the same stream and sevenBit flag through to them in the
 * middle of this object's own bytes: mode, unit 1, unit 2, then the fourteen parameters, 62 bytes
 * in all. The effect1 and effect2 fields must keep pointing at the objects held in the child list,
 * which setChild and clone maintain.
 */
package effects;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

public class Effects extends SynthObject {
  private static DataFlavor flavor = new DataFlavor(Effects.class, "SY99 EFFECTS UNIT");
  private byte mode;
  /**
   * Typed shortcuts to children 0 and 1, used by readData and writeData.
   */
  private EffectUnit1 effect1;
  private EffectUnit2 effect2;
  private byte param1, param2, param3, param4, param5, param6, param7;
  private byte param8, param9, param10, param11, param12, param13, param14;

  public Effects(SynthObject parent, int slot) {
    super(parent, slot);
    flavors[0] = flavor;
    effect1 = new EffectUnit1(this, 0);
    effect2 = new EffectUnit2(this, 1);
    // The order matters: clone casts child 0 to EffectUnit1 and child 1 to EffectUnit2, and those
    // casts fail if the order changes.
    addChild(effect1);
    addChild(effect2);
    reset();
  }

  public final String getName() { return "Effects"; }

  public final void reset() {
    super.reset();
    // The children are reset first, then this object's own fields are zeroed.
    for (SynthObject unit : children)
      unit.reset();
    mode = 0;
    param1 = 0; param2 = 0; param3 = 0; param4 = 0; param5 = 0;
    param6 = 0; param7 = 0; param8 = 0; param9 = 0; param10 = 0;
    param11 = 0; param12 = 0; param13 = 0; param14 = 0;
  }
  public String toString() { return "Effects"; }
  public final void setChild(SynthObject child, int slot) {
    super.setChild(child, slot);
    // The typed field is replaced only when the new child's own index matches the unit's position.
    // Any other child changes the base list but leaves effect1 and effect2 as they were.
    if (child instanceof EffectUnit1 && child.getIndex() == 0)
      effect1 = (EffectUnit1) child;
    else if (child instanceof EffectUnit2 && child.getIndex() == 1)
      effect2 = (EffectUnit2) child;
  }

  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    // The cast throws ClassCastException if the base comparison accepts an object of another
    // class.
    Effects e = (Effects) obj;
    if (mode != e.mode) return false;
    if (param1 != e.param1) return false;
    if (param2 != e.param2) return false;
    if (param3 != e.param3) return false;
    if (param4 != e.param4) return false;
    if (param5 != e.param5) return false;
    if (param6 != e.param6) return false;
    if (param7 != e.param7) return false;
    if (param8 != e.param8) return false;
    if (param9 != e.param9) return false;
    if (param10 != e.param10) return false;
    if (param11 != e.param11) return false;
    if (param12 != e.param12) return false;
    if (param13 != e.param13) return false;
    if (param14 != e.param14) return false;
    return true;
  }
  
  public Object clone() {
    Effects e = new Effects(parent, index);
    super.copyBaseTo(e);
    e.mode = mode;
    // The new Effects built its own units in its constructor, so after copyBaseTo the fields are
    // pointed at whatever now sits at positions 0 and 1 of the clone's child list, keeping them in
    // step with its children.
    e.effect1 = (EffectUnit1) e.children.get(0);
    e.effect2 = (EffectUnit2) e.children.get(1);
    e.param1 = param1;
    e.param2 = param2;
    e.param3 = param3;
    e.param4 = param4;
    e.param5 = param5;
    e.param6 = param6;
    e.param7 = param7;
    e.param8 = param8;
    e.param9 = param9;
    e.param10 = param10;
    e.param11 = param11;
    e.param12 = param12;
    e.param13 = param13;
    e.param14 = param14;
    return e;
  }

  public final void readData(java.io.InputStream in, boolean sevenBit) throws IOException {
    mode = (byte) in.read();
    // Each unit reads its own fixed-size block from the same stream, so the fourteen parameters
    // begin right after unit 2's last extra byte.
    effect1.readData(in, sevenBit);
    effect2.readData(in, sevenBit);
    param1 = (byte) in.read();
    param2 = (byte) in.read();
    param3 = (byte) in.read();
    param4 = (byte) in.read();
    param5 = (byte) in.read();
    param6 = (byte) in.read();
    param7 = (byte) in.read();
    param8 = (byte) in.read();
    param9 = (byte) in.read();
    param10 = (byte) in.read();
    param11 = (byte) in.read();
    param12 = (byte) in.read();
    param13 = (byte) in.read();
    param14 = (byte) in.read();
  }

  public final void writeData(java.io.OutputStream out, boolean sevenBit) throws IOException {
    // Mirrors readData byte for byte; reordering one side only would shift every later field.
    out.write(mode);
    effect1.writeData(out, sevenBit);
    effect2.writeData(out, sevenBit);
    out.write(param1);
    out.write(param2);
    out.write(param3);
    out.write(param4);
    out.write(param5);
    out.write(param6);
    out.write(param7);
    out.write(param8);
    out.write(param9);
    out.write(param10);
    out.write(param11);
    out.write(param12);
    out.write(param13);
    out.write(param14);
  }
}
