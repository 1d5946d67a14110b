/*
 * Undoable command that remaps the voice chosen by each part of every selected multi. It stores a
 * 16-part table per multi holding each part's original voice index, or -1 where the part is
 * skipped. Redo maps each recorded part through the remap table and undo writes the stored index
 * back, and each then selects the parts it touched.
 */
package app.edit;

import common.synth.SynthObject;
import common.undo.EditCommand;
import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.MultiPartSelection;
import synth.multi.MultiPart;
import synth.multi.MultiPatch;

public final class PartRemapEdit extends EditCommand {

	private int[][] values;
	private int[] remap;
	private SynthDataFile owner;
	
	public PartRemapEdit(SynthDataFile owner, int[] remap, String edit) {
		this(owner,remap,edit,PasteBase.createFlags(owner.getMultis().getCount(), true));
	}
	
    public PartRemapEdit(SynthDataFile owner, int[] remap, String edit, boolean[] selection) {
    	
    	this.owner = owner;
    	this.remap = remap;
    	
    	description = edit;
    	target = owner.getMultis();
    	
        // One row per multi and 16 columns for the parts; rows of unselected multis end up all -1.
        values = new int[this.owner.getMultis().getCount()][16];
        
        for (int i = 0; i < this.owner.getMultis().getCount(); i++) {
        	
        	MultiPatch p = this.owner.getMultis().getMulti(i);
        	
        	for (int j = 0; j < 16; j++) {
        		
        		// Only parts whose voice memory select is 0 are recorded; every other part gets
        		// -1, and both redo and undo leave it alone.
        		if (selection[i] && p.getVoice(j).getVoiceMemorySelect() == 0)
        			values[i][j] = p.getVoice(j).getVoiceMemoryIndex();
        		else
        			values[i][j] = -1;

        	}

        }
        
    }
    
    @Override
	public final void redo() {
        int index;

        SynthObject search = new MultiPartSelection();
        
        for (int i = 0; i < owner.getMultis().getCount(); i++) {
            MultiPatch pb = owner.getMultis().getMulti(i);

            for (int j = 0; j < 16; j++) {
                MultiPart p = pb.getVoice(j);

                if (values[i][j] != -1) {
                    // The part's current index feeds the remap rather than the stored one; a remap
                    // value of -1 leaves the part unchanged, but the part is still added to the
                    // selection.
                    index = pb.getVoice(j).getVoiceMemoryIndex();
                    if (remap[index] != -1)
                        p.setVoiceMemory(0, remap[index]);
                    search.add(p);
                }
            }
        }
        
        if (search.getCount() != 0)
            owner.setSelection(search.getItems());

    }


	@Override
    public final void undo() {

        SynthObject search = new MultiPartSelection();
        
        for (int i = 0; i < owner.getMultis().getCount(); i++) {

            MultiPatch pb = owner.getMultis().getMulti(i);

            for (int j = 0; j < 16; j++) {
                MultiPart p = pb.getVoice(j);
                if (values[i][j] != -1) {
                    // Restores memory select 0 with the index captured at construction.
                    p.setVoiceMemory(0, values[i][j]);
                    search.add(p);
                }
            }

            // This check sits inside the multi loop, so the selection can be set once per multi as
            // touched parts accumulate.
            if (search.getCount() != 0)
                owner.setSelection(search.getItems());
        }

    }


}
