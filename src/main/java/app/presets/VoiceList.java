/*
 * Leaf collection titled "Preset Voices" that its constructor fills with 128 VoicePreset children.
 * VoicePreset maps children 0 to 63 to bank 0 and 64 to 127 to bank 1.
 */
package app.presets;

import common.synth.SynthCollection;

public final class VoiceList extends SynthCollection {
	
	public VoiceList (SynthDataRoot owner){
		super(owner, 0);
		populate();
	}
	
	@Override
	public final void populate() {
		super.populate();
		name = "Preset Voices";
		maxNameLength = name.length();
		for (int n = 0; n < 128; n++)
			add(new VoicePreset(this, n)); // 2 banks of 64 values
	}
	
	@Override
	public final String getLabel() {return name; }
	
	@Override
	public final boolean isLeaf() { return true; }
}
