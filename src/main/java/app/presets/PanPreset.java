/*
 * Leaf entry for one preset pan. The constructor stores the number, puts the class DataFlavor in
 * the first inherited flavor slot and takes its name from PanNames. toString shows number 0 as
 * "P01: Center".
 */
package app.presets;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;

public class PanPreset extends SynthObject {

    private int number;
    public static final DataFlavor flavor = new DataFlavor(PanPreset.class, "SY Preset Pan");

    public PanPreset(PanList owner, int num) {
        super(owner, num);
        flavors[0] = flavor;
        number = num;
        name = PanNames.getPanName(number);
    }
    
    @Override
    public final String getLabel() { return "Preset Pan"; }

    @Override
    public final boolean isLeaf() { return true; }

    @Override
    public String toString() {	// nicer display
        return PanNames.formatPanNumber(number) + ": " + PanNames.getPanName(number);
    }
}
