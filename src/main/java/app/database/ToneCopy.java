package app.database;

import javax.swing.TransferHandler;
import sysex.master.MasterPart;

import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseMasterSelection;

// static helper functions for pasting master parts
public final class ToneCopy extends PasteBase
{
	// answers if we can paste any master selection into this sub list
	public static boolean canPasteSelection(SynthDataFile activeFile,SynthObject dest, int action)
	{
        // currently only support one at a time
        if(action != TransferHandler.COPY) return false;
        
		// don't allow internal pastes
        if(DragFeedback.isDragSource(activeFile)) return false;
        
    	// determine known selection
        if(dest instanceof MasterPart)
        {
            // determine if our range is within bounds for the data list         
            final DatabaseMasterSelection selection  = (DatabaseMasterSelection)DragFeedback.getTransferable();
            // The drag feedback must be a DatabaseMasterSelection when dest is a MasterPart. For
            // example, a selection of 3 starting at master index 6 needs at least 9 masters in the
            // file.
            int index = ((MasterPart)dest).getIndex();
            
            // determine if we want to copy this range
            if((index + selection.getCount()) > activeFile.getMasters().getCount()) return false;

            // finally answer yes from this function - can paste
            return true;
        }

        // Destinations other than a MasterPart are refused, as is any action but a copy or a
        // drag that started in this file.
        return false;
	}
    
	// answers if we can copy into this master part
	public static boolean canPasteEntry(SynthDataFile activeFile,SynthObject dest, int action)
	{
        // currently only support one at a time
        if(action != TransferHandler.COPY) return false;
        
		// don't allow internal pastes
        if(DragFeedback.isDragSource(activeFile)) return false;
        
    	// determine known selection
        if(dest instanceof MasterPart)
        {
            // finally answer yes from this function - can paste
            return true;
        }

        // Only the destination type is checked here, not whether the selection fits.
        return false;
	}

	// paste a single master entry
	public static void paste(int action,MasterEntry master, MasterPart dest, UndoGroup linked)
	{
		// use parent class for single line pastes
		PasteBase.paste(action, master, dest, linked);
	}
	
	// paste a master selection
	public static void paste(int action,DatabaseMasterSelection selection, MasterPart dest, UndoGroup linked)
	{
		// use parent class for the pastes
		PasteBase.paste(action, selection, dest, linked);
	}
}
