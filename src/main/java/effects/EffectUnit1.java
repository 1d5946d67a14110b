/*
 * Holds one effect unit's settings (a type byte, ten numeric values and two extra bytes) and can
 * copy, compare, zero and move them to and from a byte stream. readData and writeData use the same
 * fixed order: type, then each value as a high and a low byte, then the extras. A block written by
 * one is read back by the other in the same mode. The sevenBit flag only changes how each value is
 * split across its two bytes, so the block is 23 bytes long either way. The SynthObject base links
 * the unit to its parent, and the constructor fills the inherited flavors array.
 */
package effects;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

/**
 * Parameters of the first effect unit
 *
 */
public class EffectUnit1 extends SynthObject {
  /**
   * Shared by every instance; the constructor puts it in slot 0 of the inherited flavors array, so
   * the object is offered through java.awt.datatransfer under this type.
   */
  private static DataFlavor flavor = new DataFlavor(EffectUnit1.class, "SY 99 EFFECT UNIT 1");
  private byte type;
  /**
   * Each value is kept as an int, but writeData keeps only the low 16 bits in eight-bit mode and
   * only the low 14 bits in seven-bit mode.
   */
  private int value1, value2, value3, value4, value5, value6, value7, value8, value9, value10;
  private byte extra1, extra2;

	public EffectUnit1(SynthObject parent, int slot) {
		super(parent, slot);
		flavors[0] = flavor;
		// reset is final, so this call from the constructor cannot reach a subclass override.
		reset();
	}

  public Object clone() {
    // The copy gets the same parent and index, copyBaseTo copies the base state, and then each
    // field of this class is set by hand. A new field must be added here and in equals, reset,
    // readData and writeData alike.
    EffectUnit1 eu1 = new EffectUnit1(parent, index);
    super.copyBaseTo(eu1);
    eu1.type = type;
    eu1.value1 = value1;
    eu1.value2 = value2;
    eu1.value3 = value3;
    eu1.value4 = value4;
    eu1.value5 = value5;
    eu1.value6 = value6;
    eu1.value7 = value7;
    eu1.value8 = value8;
    eu1.value9 = value9;
    eu1.value10 = value10;
    eu1.extra1 = extra1;
    eu1.extra2 = extra2;
    return eu1;
  }

  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    // The cast throws ClassCastException if the base comparison passes for an object of another
    // class.
    EffectUnit1 eu1 = (EffectUnit1) obj;
    if (type != eu1.type) return false;
    if (value1 != eu1.value1) return false;
    if (value2 != eu1.value2) return false;
    if (value3 != eu1.value3) return false;
    if (value4 != eu1.value4) return false;
    if (value5 != eu1.value5) return false;
    if (value6 != eu1.value6) return false;
    if (value7 != eu1.value7) return false;
    if (value8 != eu1.value8) return false;
    if (value9 != eu1.value9) return false;
    if (value10 != eu1.value10) return false;
    if (extra1 != eu1.extra1) return false;
    if (extra2 != eu1.extra2) return false;
    return true;
  }
  
  public final void reset() {
    super.reset();
    type = 0;
    value1 = 0;
    value2 = 0;
    value3 = 0;
    value4 = 0;
    value5 = 0;
    value6 = 0;
    value7 = 0;
    value8 = 0;
    value9 = 0;
    value10 = 0;
    extra1 = 0;
    extra2 = 0;
  }

  public final void readData(java.io.InputStream in, boolean sevenBit) throws IOException {
    // Stored as a signed byte, so a stream byte above 127 becomes negative; writeData emits its
    // low 8 bits, so it round-trips.
    type = (byte) in.read();
    if (!sevenBit) {
      // Big-endian pair: for bytes 1 and 44 the value is 1<<8 | 44 = 300.
      value1 = in.read()<<8 | in.read();
      value2 = in.read()<<8 | in.read();
      value3 = in.read()<<8 | in.read();
      value4 = in.read()<<8 | in.read();
      value5 = in.read()<<8 | in.read();
      value6 = in.read()<<8 | in.read();
      value7 = in.read()<<8 | in.read();
      value8 = in.read()<<8 | in.read();
      value9 = in.read()<<8 | in.read();
      value10 = in.read()<<8 | in.read();
    } else {
      // Each byte carries 7 bits: for bytes 2 and 44 the value is 2<<7 | 44 = 300.
      value1 = in.read()<<7 | in.read();
      value2 = in.read()<<7 | in.read();
      value3 = in.read()<<7 | in.read();
      value4 = in.read()<<7 | in.read();
      value5 = in.read()<<7 | in.read();
      value6 = in.read()<<7 | in.read();
      value7 = in.read()<<7 | in.read();
      value8 = in.read()<<7 | in.read();
      value9 = in.read()<<7 | in.read();
      value10 = in.read()<<7 | in.read();
    }
    extra1 = (byte) in.read();
    extra2 = (byte) in.read();
  }
  
  public final void writeData(java.io.OutputStream out, boolean sevenBit) throws IOException {
    // The order here must match readData exactly, because the stream holds no tags or lengths to
    // realign on.
    out.write(type);
    if (!sevenBit) {
      out.write((value1>>8) & 0xff);
      out.write(value1 & 0xff);
      out.write((value2>>8) & 0xff);
      out.write(value2 & 0xff);
      out.write((value3>>8) & 0xff);
      out.write(value3 & 0xff);
      out.write((value4>>8) & 0xff);
      out.write(value4 & 0xff);
      out.write((value5>>8) & 0xff);
      out.write(value5 & 0xff);
      out.write((value6>>8) & 0xff);
      out.write(value6 & 0xff);
      out.write((value7>>8) & 0xff);
      out.write(value7 & 0xff);
      out.write((value8>>8) & 0xff);
      out.write(value8 & 0xff);
      out.write((value9>>8) & 0xff);
      out.write(value9 & 0xff);
      out.write((value10>>8) & 0xff);
      out.write(value10 & 0xff);
    } else {
      // Splits a value into 7-bit halves so no byte has its top bit set: 300 gives 300>>7 = 2 and
      // 300 & 0x7f = 44. Values above 16383 lose their upper bits.
      out.write((value1>>7) & 0x7f);
      out.write(value1 & 0x7f);
      out.write((value2>>7) & 0x7f);
      out.write(value2 & 0x7f);
      out.write((value3>>7) & 0x7f);
      out.write(value3 & 0x7f);
      out.write((value4>>7) & 0x7f);
      out.write(value4 & 0x7f);
      out.write((value5>>7) & 0x7f);
      out.write(value5 & 0x7f);
      out.write((value6>>7) & 0x7f);
      out.write(value6 & 0x7f);
      out.write((value7>>7) & 0x7f);
      out.write(value7 & 0x7f);
      out.write((value8>>7) & 0x7f);
      out.write(value8 & 0x7f);
      out.write((value9>>7) & 0x7f);
      out.write(value9 & 0x7f);
      out.write((value10>>7) & 0x7f);
      out.write(value10 & 0x7f);
    }
    // Like type, the extra bytes are written as one raw byte whatever the mode.
    out.write(extra1);
    out.write(extra2);
  }

  public final boolean isAvailable() { return true; }

  public final String getName() { return "Effect Unit 1"; }
  
  public String toString() {
    // The index is zero-based, so slot 0 shows as "Effect 1"; EffectNames.nameOf turns the type
    // byte into text.
    return "Effect " + Integer.toString(index + 1) + ": " + EffectNames.nameOf(type);
  }
}
