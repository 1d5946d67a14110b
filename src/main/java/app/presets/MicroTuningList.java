/*
 * Leaf collection titled "Preset Micro Tunings" that its constructor fills with 64
 * MicroTuningPreset children, numbered 0 to 63, each naming itself from Tunings.
 */
package app.presets;

import common.synth.SynthCollection;

public final class MicroTuningList extends SynthCollection {
	public MicroTuningList(SynthDataRoot owner){
		super(owner, 0);
		populate();
	}

	@Override
	public final void populate() {
		super.populate();
		name = "Preset Micro Tunings";
		maxNameLength = name.length();
		for (int n = 0; n < 64; n++)
			add(new MicroTuningPreset(this, n)); // 64 values
	}
	
	@Override
	public final String getLabel() {return name; }

	@Override
	public final boolean isLeaf() { return true; }
}
