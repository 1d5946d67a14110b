/*
 * Top collection, owned by a SynthDataFile and titled "Preset Synth Data". populate adds the
 * voice, wave, micro tuning and pan collections in that order, and each of those fills itself when
 * it is constructed.
 */
package app.presets;

import common.synth.SynthCollection;
import mitaVik.SynthDataFile;

public final class SynthDataRoot extends SynthCollection {
	public SynthDataRoot(SynthDataFile owner){
		super(owner, 0);
		populate();
	}

	@Override
	public final void populate() {
		super.populate();
		name = "Preset Synth Data";
		maxNameLength = name.length();
		add(new VoiceList(this));
		add(new PresetWaveGroup(this));
		add(new MicroTuningList(this));
		add(new PanList(this));
	}
	
	@Override
	public final String getLabel() {return name; }

	@Override
	public final boolean isLeaf() { return true; }
}
