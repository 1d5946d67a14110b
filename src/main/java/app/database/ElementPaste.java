package app.database;

import javax.swing.TransferHandler;
import app.synth.card.CardWave;

import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseCardWaveSelection;

// paste helpers for card wave elements
public final class ElementPaste extends PasteBase
{
    // answers if we can paste any cardWave selection into this element
	public static boolean canPasteElement(SynthDataFile activeFile,SynthObject dest, int action)
	{
		// currently only support one item at a time
		if(action != TransferHandler.COPY) return false;
		
		// don't allow internal pastes
        if(DragFeedback.isDragSource(activeFile)) return false;

        // determine known selection
        if(dest instanceof CardWave)
        {
            // determine if our range is within bounds for the data list         
            final DatabaseCardWaveSelection selection  = (DatabaseCardWaveSelection)DragFeedback.getTransferable();
            // The drag feedback must be a DatabaseCardWaveSelection whenever dest is a CardWave.
            // The selection must fit from dest onward: index 60 with 5 items against a 64-wave
            // list gives 65 > 64 and is refused.
            int index = ((CardWave)dest).getIndex();
            
            // determine if we want to copy this range
            if((index + selection.getCount()) > activeFile.getWaveList().getCount()) return false;

            // finally answer yes from this function - can paste
            return true;
        }

        // Any destination other than a CardWave is refused.
        return false;
	}
    
    // answers if we can copy into this element
	public static boolean canCopyElement(SynthDataFile activeFile,SynthObject dest, int action)
	{
		// currently only support one item at a time
		if(action != TransferHandler.COPY) return false;
		
		// don't allow internal pastes
        if(DragFeedback.isDragSource(activeFile)) return false;

        // determine known selection
        if(dest instanceof CardWave)
        {
        	// finally answer yes from this function - can paste
            return true;
        }

        // Unlike canPasteElement, no range check is made here. Only a copy and a
        // drag from another source pass.
        return false;
	}

	// paste a cardWave single line
	public static void paste(int action,CardWaveEntry information, CardWave dest, UndoGroup linked)
	{
		// use parent class for single line pastes
		PasteBase.paste(action, information, dest, linked);
	}
    
	
	// paste a cardWave list from database
	public static void paste(int action,DatabaseCardWaveSelection selection, CardWave dest, UndoGroup linked)
	{
		// use parent class for the pastes
		PasteBase.paste(action, selection, dest, linked);
	}
}
