/*
 * Undoable command that remaps the pan value of voice elements. For each selected voice in a
 * collection, the constructor records every element whose pan is below 32, together with that pan
 * and the value the remap table gives for it. Redo writes the new pans and undo the old ones, both
 * skipping entries whose new value is -1.
 */
package app.edit;

import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import app.voice.VoiceElement;
import common.synth.SynthObject;
import common.undo.EditCommand;
import mitaVik.paste.PasteBase;
import mitaVik.selection.NormalVoiceElementSelection;

import java.util.Iterator;
import java.util.Vector;

public final class ParamSwapEdit extends EditCommand {

    private Vector entries;
    private VoiceCollection owner;

	public ParamSwapEdit(VoiceCollection owner, int[] remap, String edit) {
		// Builds flags covering the whole collection and delegates to the selection constructor.
		this(owner,remap,PasteBase.createFlags(owner.getCount(),true));
	}
	
    public ParamSwapEdit(VoiceCollection owner, int[] remap, boolean[] selection) {
        this.target = owner;
        this.owner = owner;
        entries = new Vector();

        for (int j = 0; j < owner.getCount(); j++) {
            VoiceBase voice;
            // Only Voice entries are handled; any other VoiceBase kind in the collection is
            // skipped.
            if (selection[j] && ((voice = owner.getVoice(j)) instanceof Voice)) {
                Voice v = (Voice) voice;

                int c;
                for (c = 0; c < v.getElements().getCount(); c++) {
                    VoiceElement param = v.getElements().getElement(c);

                    // Only pans under 32 are remapped, so remap needs at least 32 slots; for
                    // example pan 5 with remap[5] = 12 records old 5 and new 12.
                    if (param.getPan() < 32) {
                        ParamEntry pe = new ParamEntry();
                        pe.param = param;
                        pe.oldValue = (short) param.getPan();
                        pe.newValue = (short) remap[param.getPan()];
                        entries.add(pe);
                    } 
                }                
            }
        }
    }
    
    @Override
	public final void redo() {
        SynthObject search = new NormalVoiceElementSelection();
        
        for (Iterator it = entries.iterator(); it.hasNext();) {
            ParamEntry pe = (ParamEntry) it.next();

            // A -1 from the remap marks a pan left as it is, so the entry is skipped.
            if (pe.newValue != -1) {
            	pe.param.setPan(pe.newValue);
                search.add(pe.param);
            }
        }
    }

    @Override
	public final void undo() {
        SynthObject search = new NormalVoiceElementSelection();

        for (Iterator it = entries.iterator(); it.hasNext();) {
            ParamEntry pe = (ParamEntry) it.next();
            if (pe.newValue != -1) {
            	pe.param.setPan(pe.oldValue);
                search.add(pe.param);
            }
        }

    }

}
