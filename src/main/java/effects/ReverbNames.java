/*
 * Lookup table from a reverb type number to its display name, with 41 entries from 0 to 40; type 0
 * is "Through", the value Effect.reset leaves.
 */
package effects;

public class ReverbNames {
  static private final String[] reverb = {
    "Through",
    "Reverb Hall",
    "Reverb Room",
    "Reverb Plate",
    "Reverb Church",
    "Reverb Club",
    "Reverb Stage",
    "Reverb Bath Room",
    "Reverb Metal",
    "Single Delay",
    "Delay L,R,",
    "Stereo Echo",
    "Doubler 1",
    "Doubler 2",
    "Ping-Pong Echo",
    "Pan Reflection",
    "Early Reflection",
    "Gate Reverb",
    "Reverse Gate",
    "Feedback Early Reflection",
    "Feedback Gate",
    "Feedback Reverse",
    "Single Delay & Reverb",
    "Delay L/R & Reverb",
    "Tunnel Reverb",
    "Tone Control 1",
    "Single Delay + Tone Control 1",
    "Delay L/R + Tone Control 1",
    "Tone Control 2",
    "Single Delay + Tone Control 2",
    "Delay L/R + Tone Control 2",
    "Distortion + Reverb",
    "Distortion + Single Delay",
    "Distortion + Delay L/R",
    "Distortion",
    "Ind. Delay",
    "Ind. Tone Control",
    "Ind. Distortion",
    "Ind. Reverb",
    "Ind. Delay & Reverb",
    "Ind. Reverb & Delay"
  };

  /**
   * The array position is the type number, so 1 gives "Reverb Hall" and 40 gives "Ind. Reverb &
   * Delay". An out-of-range number throws AssertionError when assertions are enabled; otherwise it
   * returns a marker text ending in the number.
   */
  static public String nameOf(int type) {
    assert type >= 0 && type < reverb.length;

    if (type < 0 || type >= reverb.length) {
      return "!!! Error Reverb Number out of bounds:" + type; // should not happen
    }

    return reverb[type];
  }
}
