package app.database;

import javax.swing.TransferHandler;
import synth.microtuning.MicrotuningData;
import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;

import common.DragFeedback;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.library.LibraryEntry;
import common.synth.library.LinkTable;
import common.synth.library.PasteMapping;
import common.undo.UndoEdit;
import common.undo.UndoGroup;

import app.edit.VoiceRemapEdit;

import mitaVik.SynthDataFile;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseMicroTuningSelection;
import mitaVik.selection.DatabaseVoiceSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.VoiceSelection;

// static helper functions for common paste behaviors found when looking to copy over voices
public class VoiceCopy extends PasteBase
{
	// paste linked voice data by moving microtuning table into table
	public static void linkVoiceElement(SyLibrary database,
			   							Voice item,
			   							LinkTable table,
			   							PasteMapping undo)
	{
		// owning data file of the voice
		final SynthDataFile data = (SynthDataFile)item.getOwner();

    	// if tuning data is supported cache to table entry
    	MicrotuningData data2;
   	    // Only algorithm 0 or 1 selects a microtuning slot. getElement is reached only when the
   	    // file has microtunings and linkMicrotuning is set, and data2 is assigned inside this
   	    // condition.
   	    if(data.hasMicroTunings() && SynthSettings.linkMicrotuning && item.getAlgorithm() < 2
   	       && (data2 = data.getMicroTunings().getMicrotuning(item.getAlgorithm())) != null)
   	    {
   	    	// attempt to resolve the tuning object reference with an existing data item
   	    	LibraryEntry object = (MicrotuningEntry)database.getSteps().findEntry(data2);
       	    // An existing library entry for this tuning is reused. Otherwise a new active entry is
       	    // added to the steps collection.
       	    if(object == null)
       	    {
       	    	object = new MicrotuningEntry((MicrotuningData)data2);
       	    	object.setActive(true);
       	    	database.addEntry(database.getSteps(), object);
       	    }
       	    else if(!object.isActive())
       	    {
       	    	// cache object
       	    	final MicrotuningEntry entry = (MicrotuningEntry)object;

       	    	// reactivate the entry
       	    	entry.getUsageTable();
       	    	// A matching but inactive entry is reactivated and updated instead of adding a
       	    	// duplicate.
       	    	entry.setActive(true);
       	    	
       	    	database.findUsages(entry);
       	    	
       	    	database.update(entry);
       	    }

       	    // link into handle
       	    table.set(0, object.getId());
      	    
            // update mapping for backend elements
       	    if(undo != null) 
       	    {
       	    	// Key 112 plus the slot index falls in the microtuning range findMappings uses
       	    	// (offset 112, size 2).
       	    	undo.map(112 + data2.getIndex(), object.getId());
       	    }
   	    }
	}

	// answers if we can paste any microtuning selection into this microtuning
	public static boolean canPasteSelection(SynthDataFile activeFile,SynthObject dest, int action)
	{
        // Only a copy is accepted.
        if(action != TransferHandler.COPY) return false;
        
		// don't allow internal pastes
        if(DragFeedback.isDragSource(activeFile)) return false;

        // determine known selection
        if(dest instanceof MicrotuningData)
        {
            // determine if our range is within bounds for the data list         
            final DatabaseMicroTuningSelection selection  = (DatabaseMicroTuningSelection)DragFeedback.getTransferable();
            // The drag feedback must be a DatabaseMicroTuningSelection here. For example, a
            // selection of 2 starting at index 1 needs at least 3 microtunings in the file.
            int index = ((MicrotuningData)dest).getIndex();
            
            // determine if we want to copy this range
            if((index + selection.getCount()) > activeFile.getMicroTunings().getCount()) return false;

            // finally answer yes from this function - can paste
            return true;
        }

        return false;
	}
    
	// answers if we can copy into this microtuning
	public static boolean canCopyVoice(SynthDataFile activeFile,SynthObject dest, int action)
	{
        // This uses the same gating as canPasteSelection, without the range check.
        if(action != TransferHandler.COPY) return false;
        
		// don't allow internal pastes
        if(DragFeedback.isDragSource(activeFile)) return false;

        // determine known selection
        if(dest instanceof MicrotuningData)
        {
            return true;
        }

        return false;
	}

	// paste a single microtuning entry
	public static void paste(int action,MicrotuningEntry information, MicrotuningData dest, UndoGroup linked)
	{
		// use parent class for single line pastes
		PasteBase.paste(action, information, dest, linked);
	}
    
	// paste a microtuning selection from the database
	public static void paste(int action,DatabaseMicroTuningSelection selection, MicrotuningData dest, UndoGroup linked)
	{
		// use parent class for the pastes
		PasteBase.paste(action, selection, dest, linked);
	}
	
	// copy the microtunings used by the provided voices into the data file and remap the voices to them
    public static boolean copyVoices(UndoGroup undo, SyLibrary vectors, SynthDataFile data, final SynthObject transferObject, final boolean[] ignoreSamples)
    {
    	// this should be a voice entry or a selection of voice entries
    	assert transferObject instanceof VoiceEntry ||
    		   transferObject instanceof DatabaseVoiceSelection;

    	// microtuning data support
        if(!SynthSettings.copyMicrotuningWithVoice) return false;
        
        // collect all microtunings that must be added and the indexes they resolve to
    	MicroTuningDataSelection selection = new MicroTuningDataSelection();
        // Per pasted voice there is one slot per microtuning index, 0 and 1. reference[voice] holds
        // final file indexes and referenceDirty[voice] holds positions within the selection.
        // Entries of -1 in referenceDirty are skipped once the paste location is known.
        int count = transferObject instanceof VoiceEntry ? 1 : transferObject.getCount();
        final int[][] reference = new int[count][];
        final int[][] referenceDirty = new int[count][];

        // iterating - to determine all the unique microtunings we need to add
        for(int n = 0; n < count; ++n)
        {
            // A single VoiceEntry is collected directly. Anything else is walked as a collection
            // whose children are all cast to VoiceEntry.
            reference[n] = PasteBase.createIndexArray(2);
            referenceDirty[n] = PasteBase.createIndexArray(2);
            collectEntry(vectors, data, selection, 
                (VoiceEntry)(transferObject instanceof VoiceEntry ? transferObject : transferObject.getChild(n)), 
                reference[n],
                referenceDirty[n]);
        }
        
        // paste the new microtunings first if there are any
        if(selection.getCount() != 0)
        {
	       	 // When no run of empty "INIT MT" slots fits the selection, the method returns false
	       	 // before any remap edit is applied or recorded.
	       	 MicrotuningData target = (MicrotuningData)PasteBase.findEmptySlots(data.getMicroTunings(), selection.getCount(), 0, "INIT MT");
	       	 if(target == null) return false;

            MicroTuningPaste.pasteTuningElement(1, selection, target, undo);
        	 
            // update linked indexes based on the paste location
            PasteBase.resolveQueued(reference, referenceDirty, target.getIndex());
        }

        // apply each pasted voice's remapping (the n-th flagged slot) as an undoable edit
        for(int n = 0; n < count; ++n)
        {
            boolean[] one = PasteBase.nthFlagOnly(ignoreSamples, n);
            if(one == null) break;

            UndoEdit edit = new VoiceRemapEdit(data.getVoices(),reference[n],"copy Voices", one);
            // The remap is applied immediately and then recorded in the undo group, so undoing
            // reverses it.
            edit.redo();
            undo.addEdit(edit);
        }

        // all functions worked as expected
        return true;
    }
    
    // collect the microtuning referenced by the provided voice entry
    private static void collectEntry(SyLibrary vectors, 
    		// source
    		SynthDataFile source,
    		// destination
            MicroTuningDataSelection destSelection, 
            // voice object to work on
            VoiceEntry entry,
            // array of resolved indexes
            final int[] reference,
            // indexes into the selection of microtunings that need to be copied
            final int[] referenceDirty)
    {
    	// try and resolve microtuning to entries - resolve to indexes into our src
    	if(entry.getVoice() instanceof Voice)
        {
    		// dereference microtuning
	    	int index = entry.getLinkTable().get(0);
	    	// A value of -1 in slot 0 means no microtuning is linked, and such voices add nothing.
	    	if(index != -1)
	    	{
	       	 	collectMicrotuning(vectors, source, destSelection, ((Voice)entry.getVoice()), reference, referenceDirty, index);
	    	}
        }
    }

    // resolve the microtuning with the given library index for the provided voice
    private static void collectMicrotuning(SyLibrary vectors, 
    		// source
    		SynthDataFile source,
    		// destination
            MicroTuningDataSelection destSelection, 
            // voice object to work on
            Voice voice,
            // array of resolved indexes
            final int[] reference,
            // indexes into the selection of microtunings that need to be copied
            final int[] referenceDirty,
            // library index of the microtuning
    		int microtuningIndex)
    {
    	// data2's index is set to the voice's algorithm below. The algorithm, not the library
    	// position, therefore decides which of the two reference slots this tuning fills.
    	SynthObject data2 = ((MicrotuningEntry)vectors.getSteps().getElement(microtuningIndex)).getMicrotuning();
    	if(data2 == null) return;

	   	 // Files without microtunings leave reference and referenceDirty unchanged.
	   	 if(!source.hasMicroTunings()) return;

	   	 // the voice's algorithm selects the slot
	   	 data2.setIndex(voice.getAlgorithm());
	   	 
	   	 // test if the microtuning already exists in the data file
	   	 SynthObject entry2 = (MicrotuningData)source.getMicroTunings().findByName(data2.getName());
	   	 // A tuning with the same name already in the file is reused by its index and never
	   	 // copied. Matching is by name only.
	   	 if(entry2 != null)
	   	 {
	   		// use the existing index
		   	reference[data2.getIndex()] = entry2.getIndex();
		   	
		   	// don't continue
		   	return;
	   	 }
	   	 
	   	 // record the microtuning for insertion
	   	 if(destSelection.findByName(data2.getName()) == null)
   		 {
	   		 // Two voices that share a tuning name add it to the selection only once.
	   		 destSelection.add(data2);
   		 }
	   	 
	   	 // microtuning data is addressed by name - remap to its position in the selection
	   	 referenceDirty[data2.getIndex()] = destSelection.indexOf(data2.getName());
   	 
    }
}
