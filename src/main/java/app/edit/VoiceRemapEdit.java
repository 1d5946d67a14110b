package app.edit;

import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import common.synth.SynthObject;
import common.undo.EditCommand;
import mitaVik.paste.PasteBase;

/**
 * Remaps the algorithm of the enabled voices, or resets it to the first
 * algorithm.
 */
public final class VoiceRemapEdit extends EditCommand {

	private int[] newValues;
	private boolean[] enabled;
	private int[] oldValues;

	public VoiceRemapEdit(VoiceCollection voices, int[] newValues, String edit) {
		this(voices,newValues,edit,PasteBase.createFlags(voices.getCount(),true));
	}
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            owner of the voices
	 * @param newValues
	 *            map of old algorithm value to new algorithm; -1 resets the
	 *            algorithm to 0
	 * @param edit
	 *            description of edit
	 * @param enabled
	 *            which voices are affected
	 */
    public VoiceRemapEdit(VoiceCollection owner, int[] newValues, String edit, boolean[] enabled) {

    	this.target = owner;
		this.newValues = newValues;
		description = edit;
		// One slot per voice. Slots for items that are not Voice stay 0 and are never read.
		oldValues = new int[target.getCount()];
		this.enabled = enabled;
		
		for (int i = 0; i < target.getCount(); i++) {
			
			VoiceBase v = ((VoiceCollection)target).getVoice(i);
			if (v instanceof Voice) oldValues[i] = ( (Voice) v).getAlgorithm();
			
		}

	}

	@Override
	public final void redo() {
		
		for (int i = 0; i < target.getCount(); i++) {
			
			SynthObject v = ((VoiceCollection)target).getVoice(i);
			int oldValue;
			
			// Only algorithms 0 and 1 are remapped, so newValues needs just two entries. A -1
			// entry sets the algorithm to 0.
			if ( (v instanceof Voice) && enabled[v.getIndex()] && (oldValue = ( (Voice) v)
					.getAlgorithm()) < 2) {
				
				if (newValues[oldValue] != -1) ( (Voice) v).setAlgorithm(newValues[oldValue]);
				else ( (Voice) v).setAlgorithm(0);
				
			}
			
		}
		super.fireChanged();
	}

	@Override
	public final void undo() {
		
		for (int i = 0; i < target.getCount(); i++) {
			
			SynthObject v = ((VoiceCollection)target).getVoice(i);
			int oldValue;
			
			// Undo restores the value read in the constructor, and only when it was below 2, to
			// match the redo filter.
			if ( (v instanceof Voice) && enabled[v.getIndex()] && (oldValue = oldValues[i]) < 2) {
				
				( (Voice) v).setAlgorithm(oldValue);
				
			}
			
		}
		super.fireChanged();
	}

}
