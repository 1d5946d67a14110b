/*
 * Undoable command that builds a set number of card samples once, appends them to a card wave on
 * redo, removes as many from the wave's end on undo, and reports each change to the data file.
 */
package app.edit;

import app.synth.card.CardSample;
import app.synth.card.CardWave;
import common.synth.SynthObject;
import common.undo.EditCommand;

public final class CardSampleAddEdit extends EditCommand {

	public CardSampleAddEdit(CardWave parent, int count) {
		
		this.target = parent;
		
		items = new SynthObject[count];
		for (int i = 0; i < items.length; i++)
			items[i] = new CardSample( (CardWave) target,i);

		description = "add Card Sample";
		if (items.length > 1)
			description += "s";
		
	}

	@Override
	public final void redo() {
		
        for(int i=0; i<items.length; i++)
            target.add(items[i]);
        target.getDataFile().fireItemsAdded(items);
        target.getDataFile().setSelection(target);
        
	}

	@Override
	public final void undo() {
		
		// Samples are taken off the end, so undo relies on the added samples still being the last
		// children of the wave.
		for (int i = items.length - 1; i >= 0; i--)
			target.remove(target.getCount() - 1);
		target.getDataFile().fireItemsRemoved(items);
		target.getDataFile().setSelection(target);
		
	}

}
