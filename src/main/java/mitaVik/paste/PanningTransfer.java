/*
 * Pastes pan data into a synth data file and keeps the voices' pan references in step with the
 * result. The paste entry points start drag feedback for the target and read the dragged object
 * back from DragFeedback. They pick a branch by the flavor the Transferable supports and gather
 * every change into one UndoGroup, which goes to the UndoableEditSupport. The can... methods
 * answer drop-target questions from the same DragFeedback state. When voices or elements are
 * copied between files, pastePanFlags and pasteMapped map each referenced pan to a pan of the same
 * name in the target, or create it there, then rewrite pan indexes through a ParamSwapEdit.
 */
package mitaVik.paste;

import common.DragFeedback;
import common.SynthWindow;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.undo.EditCommand;
import common.undo.UndoGroup;

import app.database.PanEntry;
import app.database.PastePans;
import app.edit.ParamSwapEdit;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import app.voice.Voice;
import app.voice.VoiceCollection;
import app.voice.VoiceElement;
import app.voice.VoiceElementCollection;
import app.voice.VoiceBase;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import mitaVik.SynthDataFile;
import mitaVik.selection.DatabasePanSelection;
import mitaVik.selection.NormalVoiceElementSelection;
import mitaVik.selection.PanDataSelection;
import mitaVik.selection.VoiceSelection;

/**
 * Has no fields; every member is static and works only on its arguments, DragFeedback and
 * SynthSettings.
 */
public class PanningTransfer extends PasteBase
{
	/**
	 * Flavors are checked in a fixed order: PanData, PanDataSelection, PanEntry, then
	 * DatabasePanSelection. A branch pastes only when confirmPaste approves the dragged data
	 * against the file's pans. The group is posted only when isSignificant is true.
	 */
	public static void paste(SynthWindow synthWindow, SynthDataFile file, int editMode, Transferable tf, PanData panData, UndoableEditSupport undo)
	{
		// Runs first because the rest of the method reads the dragged object and the dragging
		// state from DragFeedback, not from tf.
		DragFeedback.startDragFor(panData, file);

		String undoName = editName(editMode) + ((SynthObject)DragFeedback.getTransferable()).getDisplayName();
			
		// outside of a drag the edit mode falls back to 1
		int panEditMode = DragFeedback.isDragging() ? editMode : 1; 
		UndoGroup editGroup = new UndoGroup(undoName);

		if(tf.isDataFlavorSupported(PanData.panDataFlavor))
		{
			PanData data = (PanData)DragFeedback.getTransferable();
			if(confirmPaste(synthWindow, file.getPans(), data))
			{
				// Snapshot of the parent table taken before the paste, so movePannings can compare
				// the old and new item order.
				SynthObject[] oldTable = panData.getParent().getItems();
				paste(panEditMode, data, panData, editGroup);
		// when dragging in the same table we just cloned the items, but when cutting we should "move" them
				if(DragFeedback.isDragSource(panData.getOwner()) && panEditMode == 2)
				{
					movePannings((SynthDataFile)panData.getOwner(), editGroup, oldTable, panData.getParent().getItems());
				}
			}					
		}
		else if(tf.isDataFlavorSupported(PanDataSelection.flavor))
		{
			PanDataSelection data = (PanDataSelection)DragFeedback.getTransferable();
			if(confirmPaste(synthWindow, file.getPans(), data))
			{
				pasteTo(panEditMode, data, panData, editGroup);
			}
		}
		else if(tf.isDataFlavorSupported(PanEntry.flavor))
		{
			PanEntry data = (PanEntry)DragFeedback.getTransferable();
			if(confirmPaste(synthWindow, file.getPans(), data))
			{
				// Database entries and database selections are pasted through PastePans rather
				// than the local paste overloads.
				PastePans.paste(panEditMode, data, panData, editGroup);
			}
		}
		else if(tf.isDataFlavorSupported(DatabasePanSelection.flavor))
		{
			DatabasePanSelection data = (DatabasePanSelection)DragFeedback.getTransferable();
			if(confirmPaste(synthWindow, file.getPans(), data))
			{
				PastePans.paste(panEditMode, data, panData, editGroup);
			}
		}

		editGroup.end();
		if(editGroup.isSignificant())
			undo.postEdit(editGroup);
	}
	
	/**
	 * The panData argument only sets up drag feedback; the paste goes into the file's own pan
	 * collection. Other flavors do nothing and create no undo group. A matching paste is posted
	 * without a significance check.
	 */
	public static void pasteAll(SynthDataFile file, int editMode, Transferable tf, PanDataCollection panData, UndoableEditSupport undo)
	{
		DragFeedback.startDragFor(panData, file);

		String undoName = editName(editMode) + " all PanDatas";
			
		// outside of a drag the edit mode falls back to 1
		int bankEditMode = DragFeedback.isDragging() ? editMode : 1; 
		
		if(tf.isDataFlavorSupported(PanDataCollection.panDataCollectionFlavor))
		{
			UndoGroup editGroup = new UndoGroup(undoName);
			PanDataCollection dropSrc = (PanDataCollection)DragFeedback.getTransferable();		
			PanDataCollection pans = file.getPans();
			paste(bankEditMode, dropSrc, pans, editGroup);

			editGroup.end();
			undo.postEdit(editGroup);
		}
	}
			
	/**
	 * A drop on a file is accepted only when that file is not the drag source and has pans. A drop
	 * on a whole collection is accepted only when the file is not the drag source. Anything else
	 * is refused.
	 */
	public static boolean canPaste(SynthDataFile file, SynthObject obj)
	{		
		if(obj instanceof SynthDataFile) 
		{
			if(!DragFeedback.isDragSource(file))
			{
				if(file.hasPans())			// if not in same table then dropping on file ok
					return true;
			}
		}
		else if(obj instanceof PanDataCollection)
		{
			if(!DragFeedback.isDragSource(file))		
			{
				return true;						// PanDataCollection must be pasted between files
			}
		}
		return false;
	}
	
	/**
	 * Only PanData targets qualify; the file's current pan count is passed on to isDropAllowed
	 * along with the target index.
	 */
	public static boolean canPasteAt(SynthDataFile file, SynthObject sampler, int index)
	{
		if(sampler instanceof PanData)
		{
			int pastePanCount = file.getPans().size();
			return isDropAllowed(file, (PanDataSelection)DragFeedback.getTransferable(), sampler, pastePanCount, index);
		}

		return false;
	}

	/**
	 * For a PanData target in the source file, the move is refused only when the target is the
	 * dragged object itself. A VoiceElement target needs the same file and any destIndex other
	 * than 2.
	 */
	public static boolean canMove(SynthDataFile file, SynthObject dest, int destIndex)
	{		
		if(dest instanceof PanData)
		{
			if(DragFeedback.isDragSource(file))
			{
				return (dest != DragFeedback.getTransferable());
			}					
			return true;		// cut to another file
		}
		else if(dest instanceof VoiceElement)
		{
			if(!DragFeedback.isDragSource(file))
				return false;
			if(destIndex == 2)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Pastes into the caller's group without ending or posting it; the caller owns the group.
	 */
	public static void applyPaste(int editMode, PanDataCollection newPanData, PanDataCollection oldPanData, UndoGroup editGroup)
	{
		paste(editMode, newPanData, oldPanData, editGroup);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void pasteTo(int editMode, PanDataSelection copySrc, PanData panData, UndoGroup editGroup)
	{
		// Captured before the paste for the same reason as in paste: movePannings needs the table
		// as it was before and after.
		SynthObject[] oldTable = panData.getParent().getItems();
		paste(editMode, copySrc, panData, editGroup);

// table move/clone:
// when dragging in the same table we just cloned the items, but when cutting we should "move" them
		if(DragFeedback.isDragSource(panData.getOwner()) && editMode == 2)
		{
			movePannings((SynthDataFile)panData.getOwner(), editGroup, oldTable, panData.getParent().getItems());
		}
	
	}

	/**
	 * Voice elements stay locked in every edit mode except 2; other objects are never locked.
	 */
	public static boolean isLocked(SynthObject obj, int editMode)
	{
		if(obj instanceof VoiceElement)	
		{
			if(editMode != 2)
				return true;
		}
		return false;
	}

	/**
	 * Like insert, move and sort below, does nothing unless updateVoicesAfterPanningMove is set.
	 * Otherwise it turns the file's pan count and the deleted positions into an index map for the
	 * file's voices.
	 */
	public static void deletePannings(SynthDataFile panDataFile, UndoGroup editGroup, int[] deleteIndexes)
	{
		if(!SynthSettings.updateVoicesAfterPanningMove)
			return;
		int panCount = panDataFile.getPans().size();
		int[] indexes = deletionIndices(panCount, deleteIndexes);

		EditCommand undo = new ParamSwapEdit(panDataFile.getVoices(), indexes, "delete Panning");
		// The edit is applied at once with redo() and only then added to the group, so undoing the
		// group reverts it.
		undo.redo();
		editGroup.addEdit(undo);
	}

	/**
	 * The map is built from the dragged table, the resulting table and the current pan count.
	 */
	public static void insertPannings(SynthDataFile file, UndoGroup editGroup, SynthObject[] dragTable, SynthObject[] table)
	{
		if(!SynthSettings.updateVoicesAfterPanningMove)
			return;
		int panCount = file.getPans().size();
		int[] insertIndexes = insertionIndices(panCount, dragTable, table);

		EditCommand undo = new ParamSwapEdit(file.getVoices(), insertIndexes, "insert Panning");
		undo.redo();
		editGroup.addEdit(undo);
	}

	/**
	 * Callers pass the pre-paste table as cloned and the post-paste table as origTable.
	 */
	public static void movePannings(SynthDataFile panDataFile, UndoGroup editGroup, SynthObject[] cloned, SynthObject[] origTable)
	{
		if(!SynthSettings.updateVoicesAfterPanningMove)
			return;		
		
		int[] indexes = moveIndices(cloned, origTable);
		
		EditCommand undo= new ParamSwapEdit(panDataFile.getVoices(), indexes, "move Pannings");
		undo.redo();
		editGroup.addEdit(undo);
	}

	public static void sortPannings(SynthDataFile file, SynthObject[] oldTable, SynthObject[] newTable, UndoGroup editGroup)
	{
		if(!SynthSettings.updateVoicesAfterPanningMove)
			return;
		
		int[] indexes = sortIndices(oldTable, newTable);
		
		EditCommand undo = new ParamSwapEdit(file.getVoices(), indexes, "sort Pannings");
		undo.redo();
		editGroup.addEdit(undo);
	}

	// maps the element's pan to an existing pan of the same key in other, or queues it in panSelection
	private static void remapPanning(SynthDataFile file, SynthDataFile other, PanDataSelection panSelection, VoiceElement source, int[] indexes, int[] newIndexes)
	{
		SynthObject pd = null;
		// Only pan numbers below 32 are looked up, matching the 32-slot index arrays; other
		// values, or a missing pan, leave the element unmapped.
		if(source.getPan() < 32)
			pd = file.getPans().getPanData(source.getPan());
		if(pd == null)
			return;
		PanData newPd;
		// Example: source pan 5 named like target pan 9 gives indexes[5] = 9. With no match, the
		// pan is queued once, and newIndexes[5] holds its position in panSelection, e.g. 0.
		if((newPd = (PanData)other.getPans().findChild(pd.getName())) != null)
		{
			indexes[pd.getIndex()] = newPd.getIndex();
			return;
		}
		if(panSelection.findChild(pd.getName()) == null)
			panSelection.add(pd);
		newIndexes[pd.getIndex()] = panSelection.indexOf(pd.getName());
	}

	private static void remapPannings(SynthDataFile file, SynthDataFile other, PanDataSelection panSelection, VoiceElementCollection vecs, int[] indexes, int[] newIndexes)
	{
		for(int i=0; i<vecs.size(); i++)
		{
			remapPanning(file, other, panSelection, vecs.getElement(i), indexes, newIndexes);
		}
	}

	// initNewPan() : same procedure as pasting in PanDataSelection to new pan. Replace old indexes.
	private static boolean initNewPan(UndoGroup editGroup, SynthDataFile file, PanDataSelection panSelection, int[] indexes, int[] newIndexes)
	{
		PanData newPan;
		int numItems = panSelection.size();
		// A null result means no room was found; nothing is pasted and false tells the caller to
		// stop.
		if((newPan = (PanData)findEmptySlots(file.getPans(), numItems, 0, "INIT PAN")) != null)
		{
				// Always pastes as mode 1, whatever mode the outer paste used.
				pasteTo(1, panSelection, newPan, editGroup);

				for(int i=0; i<newIndexes.length; i++)
				{
					if(newIndexes[i] != -1)
						indexes[i] = newIndexes[i] + newPan.getIndex();
				}
				return true;
		}
		return false;
	}

	/**
	 * Returns false when copyPanningsWithVoice is off or the new pans do not fit in other;
	 * otherwise it applies the remapped indexes with panFlags to other's voices and returns true.
	 */
	public static boolean pastePanFlags(UndoGroup editGroup, SynthDataFile file, SynthDataFile other, SynthObject flags, boolean[] panFlags)
	{
		assert(flags instanceof VoiceBase || flags instanceof VoiceSelection || flags instanceof VoiceCollection);

		if(!SynthSettings.copyPanningsWithVoice)
			return false;

		PanDataSelection panSelection = new PanDataSelection();
		// indexes collects final target pan numbers per source pan number. newIndexes collects
		// positions in panSelection for pans still to be created.
		int[] indexes= createIndexArray(32);
		int[] newIndexes= createIndexArray(32);

		// get pans:
		if(flags instanceof Voice)
		{
			// A single Voice is remapped through its elements; a single drum voice has no pans, and
			// in a selection or collection, items that are not a Voice are skipped.
			remapPannings(file, other, panSelection, ((Voice)flags).getElements(), indexes, newIndexes);
		}
		else if(!(flags instanceof VoiceBase))
		{
			// Reached for selections and collections; a VoiceBase that is not a Voice remaps
			// nothing.
			for(int i=0; i<flags.size(); i++)
			{
				VoiceBase vec = (VoiceBase)flags.getItem(i);
				if(vec instanceof Voice)
					remapPannings(file, other, panSelection, ((Voice)vec).getElements(), indexes, newIndexes);
			}
		}

		// create the pans that other does not have yet
		if(panSelection.size() != 0)
		{
			// Returning here happens before any swap edit is added, so the voices are left
			// unchanged.
			if(!initNewPan(editGroup, other, panSelection, indexes, newIndexes))
				return false;
		}

		addPanEdit(editGroup, other, indexes, panFlags);
		return true;
	}

	/**
	 * Works like pastePanFlags, but on voice elements, and the selection is built from the source
	 * file's pans.
	 */
	public static boolean pasteMapped(UndoGroup editGroup, SynthDataFile file, SynthDataFile other, SynthObject mapping, boolean[] panFlags)
	{
		assert(mapping instanceof VoiceElement || mapping instanceof NormalVoiceElementSelection || mapping instanceof VoiceElementCollection);

		if(!SynthSettings.copyPanningsWithVoice)
			return false;

		PanDataSelection panSelection = new PanDataSelection(file.getPans());
		int[] indexes= createIndexArray(32);
		int[] newIndexes= createIndexArray(32);

		// get pans:
		if(mapping instanceof VoiceElement)
		{
			remapPanning(file, other, panSelection, (VoiceElement)mapping, indexes, newIndexes);
		}
		else
		{
			for(int i=0; i<mapping.size(); i++)
			{
				VoiceElement vec = (VoiceElement)mapping.getItem(i);
				remapPanning(file, other, panSelection, vec, indexes, newIndexes);
			}
		}

		// create the pans that other does not have yet
		if(panSelection.size() != 0)
		{
			if(!initNewPan(editGroup, other, panSelection, indexes, newIndexes))
				return false;
		}

		addPanEdit(editGroup, other, indexes, panFlags);
		return true;
	}

	/**
	 * Rewrites the pan references of file's voices through indexes and panFlags, applied at once
	 * and recorded in the group.
	 */
	private static void addPanEdit(UndoGroup editGroup, SynthDataFile file, int[] indexes, boolean[] panFlags)
	{
		// and copy pan flags:
		EditCommand undo = new ParamSwapEdit(file.getVoices(), indexes, panFlags);
		undo.redo();
		editGroup.addEdit(undo);
	}

}
