/*
 * Undoable command that renumbers the custom waves used by voice elements. For each selected voice
 * or drum kit in a collection, the constructor records every custom-wave element with its current
 * wave number and the number the remap table gives for it. Redo writes the new numbers and undo
 * the old ones, both skipping entries whose new number is -1, and each then selects the elements
 * it touched. The entries are fixed at construction, so elements added or changed later are not
 * covered.
 */
package app.edit;

import app.voice.AwmElement;
import app.voice.DrumCommon;
import app.voice.DrumElement;
import app.voice.Voice;
import app.voice.VoiceCollection;
import common.synth.SynthObject;
import common.undo.EditCommand;
import mitaVik.paste.PasteBase;
import mitaVik.selection.NormalVoiceElementSelection;

import java.util.Vector;

public final class MultiParamEdit extends EditCommand {

	private VoiceCollection owner;
	private Vector entries;
	
	public MultiParamEdit(VoiceCollection owner, int[] remap, String edit) {
		// Delegates with a flag array from PasteBase.createFlags sized to the whole collection;
		// the edit string becomes the description.
		this(owner,remap,edit,PasteBase.createFlags(owner.getCount(),true));
	}
	
	public MultiParamEdit(VoiceCollection owner, int[] remap, String edit, boolean[] selection) {
        
		this.owner = owner;
		// The collection is recorded as the one changed item, with its parent as the command
		// target.
		items = new SynthObject[1];
        items[0] = this.owner;
        target = this.owner.getParent();
        entries = new Vector();
        description = edit;

        int j, c; 

        // selection must hold at least one flag per voice in the collection, or this index throws.
        for (j = 0; j < this.owner.getCount(); j += 1) {
            if (!selection[j])
                continue;

            if ((owner.getVoice(j) instanceof Voice)) {
                Voice v = (Voice) this.owner.getVoice(j);

                for (c = 0; c < v.getElements().getCount(); c++) {
                    if (!(v.getElements().getElement(c) instanceof AwmElement))
                        continue;
                        
                    AwmElement param = (AwmElement) v.getElements().getElement(c);

                    if (!param.isCustomWave())
                        continue;

                    MultiParamEntry pe = new MultiParamEntry();
                    pe.param = param;
                    pe.oldValue = (short) param.getWaveNumber();
                    // The current wave number indexes remap, so remap must cover every custom wave
                    // number in use; for example wave 3 with remap[3] = 7 records old 3 and new 7,
                    // both narrowed to short.
                    pe.newValue = (short) remap[param.getWaveNumber()];
                    entries.add(pe);
                }
            } else if (owner.getVoice(j) instanceof DrumCommon) {
            	DrumCommon d = (DrumCommon)this.owner.getVoice(j);
            	
            	for (c = 0; c < d.getVoice().getCount(); c++) {
            		
            		DrumElement e = d.getVoice().getElement(c);
            		
            		if (!e.isCustomWave())
            			continue;
            		
            		MultiParamEntry pe = new MultiParamEntry();
            		pe.param = e;
            		pe.oldValue = (short)e.getWaveNumber();
            		pe.newValue = (short)remap[e.getWaveNumber()];
            		entries.add(pe);
            		
            	}
            	
            }
        }
    }

	@Override
	public final void undo() {
        
		SynthObject search = new NormalVoiceElementSelection();
        
        for (int i = 0; i < entries.size(); i++) {
            MultiParamEntry pe = (MultiParamEntry) entries.get(i);

            // A -1 from the remap marks a wave left unchanged, so such entries are neither
            // restored nor selected.
            if (pe.newValue != -1) {
                                         
            	// The entry holds the element as SynthObject, so it is cast back to whichever
            	// element class it was recorded from.
            	if (pe.param instanceof AwmElement)
            		((AwmElement)pe.param).setWaveNumber(pe.oldValue);
            	else
            		((DrumElement)pe.param).setWaveNumber(pe.oldValue);            	
            	
                search.add(pe.param);
            }
        }

        // The data file selection is replaced only when at least one element was changed.
        if (search.getCount() != 0)
            owner.getDataFile().setSelection(search.getItems());
    }


	@Override
	public final void redo() {
        
		SynthObject search = new NormalVoiceElementSelection();
      
        for (int i = 0; i < entries.size(); i++) {
            
        	MultiParamEntry pe = (MultiParamEntry) entries.get(i);

            if (pe.newValue != -1) {
                              
            	if (pe.param instanceof AwmElement)
            		((AwmElement)pe.param).setWaveNumber(pe.newValue);
            	else
            		((DrumElement)pe.param).setWaveNumber(pe.newValue);
            	
                search.add(pe.param);
            }
        }

        if (search.getCount() != 0)
            owner.getDataFile().setSelection(search.getItems());
    }

}
