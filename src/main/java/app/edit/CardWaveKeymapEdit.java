/*
 * Undoable command that switches a card wave's sample map between the array read at construction
 * and a new one, selecting the wave after each change.
 */
package app.edit;

import app.synth.card.CardWave;
import common.synth.SynthObject;
import common.undo.EditCommand;

public final class CardWaveKeymapEdit extends EditCommand {

	private byte[] oldData, newData;
	
	public CardWaveKeymapEdit(SynthObject edited, byte[] newData) {
		
		this.target = edited;
		this.newData = newData;

		// Read before any redo runs, so undo passes back the array the wave held when the command
		// was made.
		oldData = ( (CardWave) target).getSampleMap();
		
		description = "edit Card Wave Keymap";
		
	}
	
	@Override
	public final void redo() {
		
		( (CardWave) target).setSampleMap(newData);
		target.getDataFile().setSelection(target);
		
	}
	
	@Override
	public final void undo() {
		
		( (CardWave) target).setSampleMap(oldData);
        target.getDataFile().setSelection(target);
        
	}
	
}
