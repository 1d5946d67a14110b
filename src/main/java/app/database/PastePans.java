package app.database;

import javax.swing.TransferHandler;
import app.voice.Voice;
import app.voice.VoiceElement;
import app.voice.VoiceElementCollection;

import common.DragFeedback;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.library.LibraryEntry;
import common.synth.library.LinkTable;
import common.synth.library.PasteMapping;
import common.undo.UndoGroup;

import app.edit.ParamSwapEdit;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabasePanSelection;

import synth.pandata.PanData;

// paste helpers for pan entries of the library
public final class PastePans extends PasteBase
{
	// answers if one pan entry can be dropped on this pan
	public static boolean isPanPasteTarget(SynthDataFile activeFile, SynthObject dest, int action)
	{
		// only copies, and never from the file itself
		if(action != TransferHandler.COPY) return false;
		if(DragFeedback.isDragSource(activeFile)) return false;

		return dest instanceof PanData;
	}

	// answers if the dragged pan entries fit from this pan onward
	public static boolean canPasteOutputs(SynthDataFile activeFile, SynthObject dest, int action)
	{
		if(!isPanPasteTarget(activeFile, dest, action)) return false;

		final DatabasePanSelection selection = (DatabasePanSelection)DragFeedback.getTransferable();

		return dest.getIndex() + selection.size() <= activeFile.getPans().getCount();
	}

	// paste a single pan entry
	public static void paste(int mode, PanEntry entry, PanData dest, UndoGroup group)
	{
		PasteBase.paste(mode, entry, dest, group);
	}

	// paste a list of pan entries
	public static void paste(int mode, DatabasePanSelection selection, PanData dest, UndoGroup group)
	{
		PasteBase.paste(mode, selection, dest, group);
	}

	// link the pans used by the elements of a voice: pan entry ids go to link table slots 1 to 4
	public static void linkPanVoices(SyLibrary database, Voice voice, LinkTable table, PasteMapping undo)
	{
		if(!SynthSettings.linkEnabled) return;

		final SynthDataFile data = (SynthDataFile)voice.getSynthFile();
		if(data == null || !data.hasPans()) return;

		VoiceElementCollection elements = voice.getElements();

		for(int i = 0; i < elements.getCount(); ++i)
		{
			VoiceElement element = elements.getElement(i);

			// only the 32 internal pans are in the file; higher numbers are presets
			PanData pan = element.getPan() < 32 ? data.getPans().getPanData(element.getPan()) : null;
			if(pan == null) continue;

			LibraryEntry link = linkPan(database, pan);

			table.set(1 + element.getIndex(), link.getId());

			// Key 80 plus the pan index, the pan range of findMappings.
			if(undo != null) undo.map(80 + pan.getIndex(), link.getId());
		}
	}

	// the library entry of the pan: the one already held, restored when deleted, or a new one
	private static LibraryEntry linkPan(SyLibrary database, PanData pan)
	{
		LibraryEntry link = database.getEffects().findEntry(pan);

		if(link == null)
		{
			link = new PanEntry((PanData)pan.clone());
			link.setLinked(true);
			database.addEntry(database.getEffects(), link);
		}
		else if(!link.isLinked())
		{
			link.restore();
			link.setLinked(true);
			database.refresh(link);
		}
		return link;
	}

	// copy the pans the pasted voice entries use into free pans of the file and point the voices at them
	public static boolean copyVoicePans(UndoGroup undo, SyLibrary database, SynthDataFile data, SynthObject node, boolean[] voices)
	{
		if(!SynthSettings.copyPanningsWithVoice) return false;
		if(!data.hasPans()) return true;

		// remap[voice][old pan] = pan in this file; pending[voice][old pan] = position in the pans to add
		int count = node instanceof VoiceEntry ? 1 : node.size();
		int[][] remap = new int[count][];
		int[][] pending = new int[count][];
		java.util.Vector<Integer> ids = new java.util.Vector<Integer>();

		for(int n = 0; n < count; ++n)
		{
			VoiceEntry entry = (VoiceEntry)(node instanceof VoiceEntry ? node : node.get(n));
			remap[n] = createIndexArray(32);
			pending[n] = createIndexArray(32);
			if(!(entry.getVoice() instanceof Voice)) continue;

			VoiceElementCollection elements = ((Voice)entry.getVoice()).getElements();

			for(int i = 0; i < elements.getCount(); ++i)
			{
				int old = elements.getElement(i).getPan();
				int id = entry.getLinkTable().get(1 + i);
				if(old >= 32 || id == -1 || id >= database.getEffects().getCount()) continue;

				PanEntry link = (PanEntry)database.getEffects().getChild(id);

				// a pan of the same name already in the file is used as it is
				SynthObject same = data.getPans().findByName(link.getName());
				if(same != null)
				{
					remap[n][old] = same.getIndex();
				}
				else
				{
					if(!ids.contains(id)) ids.add(id);
					pending[n][old] = ids.indexOf(id);
				}
			}
		}

		if(!ids.isEmpty())
		{
			PanData first = (PanData)findEmptySlots(data.getPans(), ids.size(), 0, "INIT PAN");
			if(first == null) return false;

			int[] list = new int[ids.size()];
			for(int i = 0; i < list.length; ++i) list[i] = ids.get(i);

			paste(1, new DatabasePanSelection(database, list), first, undo);

			resolveQueued(remap, pending, first.getIndex());
		}

		// point the elements of each pasted voice (the n-th flagged slot) at its own pans
		for(int n = 0; n < count; ++n)
		{
			boolean[] one = nthFlagOnly(voices, n);
			if(one == null) break;

			ParamSwapEdit edit = new ParamSwapEdit(data.getVoices(), remap[n], one);
			edit.redo();
			undo.addEdit(edit);
		}

		return true;
	}
}
