/*
 * Stateless child that reports its parent voice's algorithm as a tuning value and in its label;
 * the parent must be a Voice at run time, or toString and getTuningValue throw ClassCastException.
 */
package app.voice;

import effects.Effect;
import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;

public final class VoiceMicrotuning
  extends SynthObject
{
	public static final DataFlavor flavor = new DataFlavor(Effect.class,
			"SY NORMAL VOICE MICROTUNING");

	public VoiceMicrotuning(VoiceBase parent, int slot) {
		super(parent, 0);
		flavors[0] = flavor;
		setDefaults();
	}

	public final Object clone() {
		// Nothing to copy, so a clone is just a new instance on the same parent.
		VoiceMicrotuning tuning = new VoiceMicrotuning((VoiceBase)parent,0);
		return tuning;
	}

	public final String getElementName() {
		return "Voice MicroTuning";
	}

	public final String toString() {
		return getElementName() +  ": "+ ((Voice)parent).getAlgorithmName();
	}
  
	public final int getTuningValue(){
		return ((Voice)parent).getAlgorithm();
	}
}
