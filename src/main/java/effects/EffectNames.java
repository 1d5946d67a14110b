/*
 * Lookup table from an effect type number to its display name, with 63 entries from 0 to 62.
 * Single reverbs and delays come first, then modulation and special effects, then serial chains
 * joined by "->", and finally parallel pairs joined by "&".
 */
package effects;

public class EffectNames {

  static private final String[] effect = {
    "Reverb Hall",
    "Reverb Room 1",
    "Reverb Room 2",
    "Reverb Room 3",
    "Reverb Stage 1",
    "Reverb Stage 2",
    "Reverb Plate",
    "Reverb White room",
    "Reverb Tunnel",
    "Reverb Canyon",
    "Reverb Basement",
    "Reverb Early Reflection 1",
    "Reverb Early Reflection 2",
    "Gated Reverb",
    "Reverse Reverb ",
    "Delay L,R,",
    "Delay L,C, R,",
    "Stereo Echo",
    "Pitch Change 1",
    "Pitch Change 2",
    "Pitch Change 3",
    "Aural Exciter",
    "EG Flange",
    "EG Chorus",
    "EG Symphonic",
    "EG Phasing",
    "Rotary Speaker",
    "Ring Modulator",
    "D.Filter (Wah)",
    "Echo -> Reverb",
    "Delay L, R -> Reverb",
    "Flange -> Reverb",
    "Chorus -> Reverb",
    "Symphonic -> Reverb",
    "Phase -> Reverb",
    "Aural Exciter -> Reverb",
    "Distortion -> Reverb",
    "Distortion -> Delay L, R",
    "Distortion -> Stereo Echo",
    "EQ -> Reverb 1 (Hall)",
    "EQ -> Reverb 2 (Room)",
    "EQ -> Delay L, R",
    "EQ -> Stereo Echo",
    "EQ -> Stereo Flange",
    "EQ -> Stereo Chorus",
    "EQ -> Symphonic",
    "EQ -> Stereo Phasing",
    "Stereo Flange -> Delay L, R",
    "Stereo Chorus -> Delay L, R",
    "Symphonic -> Delay L, R",
    "Stereo Phasing -> Delay L, R",
    "Hall & Plate",
    "Echo & Reverb",
    "Delay & Reverb",
    "Stereo Flange & Stereo Chorus",
    "Stereo Flange & Symphonic",
    "Symphonic & Sterro Chorus",
    "Stereo Flange & Reverb",
    "Stereo Chorus & Reverb",
    "Symphonic & Reverb",
    "Stereo Flange & Delay L,R",
    "Stereo Chorus & Delay L,R",
    "Symphonic & Delay L,R"
  };

  /**
   * The array position is the type number, so nameOf(0) gives "Reverb Hall" and nameOf(62) gives
   * "Symphonic & Delay L,R". With assertions enabled, an out-of-range number such as 63 throws
   * AssertionError; otherwise it returns a marker text with the number appended.
   */
  static public String nameOf(int type) {
    assert type >= 0 && type < effect.length;

    if (type < 0 || type >= effect.length) {
      return "!!! Error Effect Number out of bounds:" + type; // should not happen
    }

    return effect[type];
  }
}
