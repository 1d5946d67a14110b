/*
 * Shared base for the chorus and reverb blocks: six single-byte parameters that are reset,
 * compared, copied and streamed together, always in the order type, rate, depth, feedback, delay,
 * tone. Subclasses write their own fields after these six bytes.
 */
package effects;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Effect extends SynthObject {

  private static DataFlavor flavor = new DataFlavor(Effect.class, "SY 77 EFFECT");

  /**
   * Index into the subclass's name table; it is protected so subclasses can build their display
   * names from it.
   */
  protected byte type;
  private byte rate;
  private byte depth;
  private byte feedback;
  private byte delay;
  private byte tone;

  public Effect(SynthObject parent, int index) {
    super(parent, index);

    flavors[0] = Effect.flavor;

    reset();
  }

  final public void copyTo(Effect e) {
    super.copyTo(e);

    e.type = type;

    e.rate = rate;
    e.depth = depth;
    e.feedback = feedback;
    e.delay = delay;
    e.tone = tone;
  }

  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) == false) {
      return false;
    }

    Effect e = (Effect) obj;

    if (this.type != e.type) {
      return false;
    }
    if (this.rate != e.rate) {
      return false;
    }
    if (this.depth != e.depth) {
      return false;
    }
    if (this.feedback != e.feedback) {
      return false;
    }
    if (this.delay != e.delay) {
      return false;
    }
    if (this.tone != e.tone) {
      return false;
    }

    return true;
  }

  @Override
  public void reset() {
    super.reset();

    // After a reset the type is 0, which is "Through" in both the chorus and the reverb name
    // tables.
    type = 0;
    rate = 100;
    depth = 100;
    feedback = 0;
    delay = 0;
    tone = 0;
  }

  public void readFrom(InputStream bs) throws IOException {
    // Each read keeps only the low eight bits, so a value above 127 is held as a negative byte but
    // writes back unchanged, because write sends only the low eight bits.
    type = (byte) bs.read();
    rate = (byte) bs.read();
    depth = (byte) bs.read();
    feedback = (byte) bs.read();
    delay = (byte) bs.read();
    tone = (byte) bs.read();
  }

  public void writeTo(OutputStream bs) throws IOException {
    bs.write(type);
    bs.write(rate);
    bs.write(depth);
    bs.write(feedback);
    bs.write(delay);
    bs.write(tone);
  }

  @Override
  public boolean isSupported() {
    return true;
  }
}
