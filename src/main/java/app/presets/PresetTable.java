/*
 * Maps a slot and bank pair to a stored preset name, and builds a display label for the same pair.
 * The name table is a flat array read by a computed index. The label is worked out from the two
 * numbers alone, so the two methods share no state.
 */
package app.presets;

public final class PresetTable {
    /**
     * Holds 128 names as two back-to-back blocks of 64. The array is filled once in the static
     * initializer and is not written anywhere else.
     */
    private static final String[] names;
    static {
        names = new String[]{"SP|Cosmo", "SP:Metroid", "SP:Diamond", "SP.Sqrpad", "SP|Arianne", "SP:Sawpad", "SP:Darkpad", "SP|Mystery", "SP.Padfaze", "SP:Twilite", "SP|Ananapad", "AP.Ivory", "AP|CP77", "AP|Bright", "AP|Hammer", "AP|Grand", "BR:Plucky", "BR|BigBand", "BR:1980", "BR:Trmpets", "BR.ModSyn", "BR:Ensembl", "BR|FrHorn", "BR|Soul", "BR.FM Bite", "EP|IceRing", "EP.Synbord", "EP.GS77", "EP|Knocker", "EP:Beltine", "EP|Dynomod", "EP.Urbane", "ME:St.Mick", "ME|Blade", "ME|Forest", "ME.Gargoyl", "ME|Pikloop", "ME|Aquavox", "ME:Alps", "ME.Cycles", "WN.Bluharp", "WN|Tenor", "WN|Clarino", "WN|AltoSax", "WN|Moothie", "WN|Saxion", "WN.Flute", "WN|Ohboy", "ST.Ripper", "ST:Violins", "ST|Section", "ST.SynStrg", "ST.Chamber", "BA|Frtless", "BA|Starred", "BA.HardOne", "BA:VC1", "BA:VC2", "BA.VC3", "BA.Rox", "BA|Woodbas", "BA.Round", "BA:Erix", "BA.FMFrtls", "SC:Newworld", "SC.Stratos", "SC.Ripples", "SC.Digitak", "SC.Hone", "SC:Spaces", "SC|Sybaby", "SC|Icedrop", "SC|Wired", "SL.Gnome", "SL.SawMono", "SL:SqrMono", "SL.Pro77", "SL.Nester", "SL:Eazy", "SL:Lips", "KY|Bosh", "KY|Wahclav", "KY.Wires", "KY:Tradclv", "KY.Thumper", "KY|Modclav", "PL.Sitar", "PL.Harp", "PL:Saratog", "PL|Steel", "PL|Twelve", "PL|Shonuff", "PL|MutGtr", "PL.Guitar", "PL.Shami", "PL:Koto", "OR.YC45D", "OR|Pipes", "OR.Jazzman", "OR.Combo", "PC.Marimba", "PC|OzHamer", "PC:Tobago", "PC.Vibes", "PC|Glass", "PC|Island", "PC|GrtWall", "CH.Itopia", "CH:GaChoir", "CH:Chamber", "CH|Spirit", "CH:ChorMst", "SE*Goto>1", "SE.Xpander", "SE*Inferno", "SE*Them!!!", "OR*Gassman", "BR*ZapBras", "BR*BrasOrc", "PL*Stairwy", "ST*Widestg", "ST*Symflow", "ST*Quartet", "ST*Tutti", "ME*Voyager", "ME*Galaxia", "DR Both", "DR Group2"};
    }

    // Each bank holds 64 entries; the bank number selects the block.
    public static String getPresetName(int slot, int bank) {
        // Shifting left by 6 multiplies the bank by 64, so slot 5 of bank 1 reads index 69. The
        // slot must stay in 0..63 and the bank in 0..1, or the index falls outside the table and
        // the array access throws.
        return names[(bank << 6) + slot];
    }

    public static String formatLabel(int slot, int bank) {
        char[] groupLetters = new char[]{'A', 'B', 'C', 'D'};
        StringBuffer buffer = new StringBuffer(50);
        // Bank 0 gets P1, and every other bank value, negatives included, gets P2.
        if (bank == 0) {
            buffer.append("P1-");
        } else {
            buffer.append("P2-");
        }

        if (slot < 9) {
            buffer.append("0");
        }

        // Slots are shown one-based and padded to two digits, so slot 8 prints 09 and slot 9
        // prints 10.
        buffer.append(slot + 1);
        buffer.append(" (");
        // Each letter covers 16 slots, giving A to D for slots 0..63. Slot 20 in bank 1 yields
        // P2-21 (B05).
        buffer.append(groupLetters[slot / 16]);
        if (slot % 16 < 9) {
            buffer.append("0");
        }

        buffer.append(slot % 16 + 1);
        buffer.append(")");
        return buffer.toString();
    }
}
