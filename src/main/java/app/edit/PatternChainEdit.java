/*
 * Undoable command that sets the pattern value of one pattern chain, keeping the value read at
 * construction for undo and signalling a change after each switch.
 */
package app.edit;

import app.sequencer.PatternChain;
import common.synth.SynthObject;
import common.undo.EditCommand;

public final class PatternChainEdit extends EditCommand {

    private PatternChain chain = null;
    private int oldPattern, newPattern;

    public PatternChainEdit(PatternChain chain, int newPattern) {
        // The chain's parent is the target and the chain itself the single changed item.
        target = chain.getParent();
        items = new SynthObject[1];
        items[0] = chain;
        this.chain = chain;
        oldPattern = this.chain.getValue();
        this.newPattern = newPattern;
        description = "set PatternChain Pattern";
    }


    @Override
	public final void redo() {
        chain.setValue(newPattern);
        super.fireChanged();
    }

    @Override
	public final void undo() {
        chain.setValue(oldPattern);
        super.fireChanged();
    }
}
