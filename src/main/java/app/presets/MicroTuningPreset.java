/*
 * Leaf entry for one preset micro tuning. The constructor stores its number, puts the class
 * DataFlavor in the first inherited flavor slot and takes its name from Tunings. toString joins
 * label and name, so number 4 shows as "P05: Pure Major D#".
 */
package app.presets;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;

public class MicroTuningPreset extends SynthObject {

	private int number;

	public static final DataFlavor flavor = new DataFlavor(app.presets.MicroTuningPreset.class, "SY Preset Micro Tuning"); // use the actual class, plus some string

	public MicroTuningPreset(MicroTuningList owner, int num) {
		super(owner, num);
		flavors[0] = flavor;
		number = num;
		name = Tunings.getTuningName(number);
	}
	
	@Override
	public final String getLabel() { return "Preset MicroTuning"; }

	@Override
	public final boolean isLeaf() { return true; }

	@Override
	public String toString() {	// nicer display
		return Tunings.formatTuningNumber(number) + ": " + Tunings.getTuningName(number);
	}
}
