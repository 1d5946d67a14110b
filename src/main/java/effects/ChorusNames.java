/*
 * Maps a chorus type number from 0 to 4 to its display name; type 0 is "Through", the value reset
 * leaves.
 */
package effects;

public class ChorusNames {
  static private final String[] chorus = {
    "Through",
    "St.Chorus",
    "St.Flange",
    "Symphonic",
    "Tremolo"
  };

  static public String nameOf(int type) {
    assert type >= 0 && type < chorus.length;

    if (type < 0 || type >= chorus.length) {
      return "!!! Error Chorus Number out of bounds:" + type; // should not happen
    }

    return chorus[type];
  }
}
