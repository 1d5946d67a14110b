package app.database;

import javax.swing.TransferHandler;
import app.edit.PartRemapEdit;

import common.DragFeedback;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.library.LibraryEntry;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseMultiSelection;
import mitaVik.selection.DatabaseVoiceSelection;

import synth.multi.MultiPart;
import synth.multi.MultiPatch;

import app.voice.VoiceBase;

import java.util.Vector;

// paste helpers for multi entries of the library
public final class PasteSpanCommands extends PasteBase
{
	// answers if one multi entry can be dropped on this multi
	public static boolean canPasteSpanAtSameTrack(SynthDataFile activeFile, SynthObject dest, int action)
	{
		// only copies, and never from the file itself
		if(action != TransferHandler.COPY) return false;
		if(DragFeedback.isDragSource(activeFile)) return false;

		return dest instanceof MultiPatch;
	}

	// answers if the dragged multi entries fit from this multi onward
	public static boolean canPasteSpan(SynthDataFile activeFile, SynthObject dest, int action)
	{
		if(!canPasteSpanAtSameTrack(activeFile, dest, action)) return false;

		final DatabaseMultiSelection selection = (DatabaseMultiSelection)DragFeedback.getTransferable();

		return dest.getIndex() + selection.size() <= activeFile.getMultis().getCount();
	}

	// paste a single multi entry, with the voices it uses
	public static void paste(int mode, MultiEntry entry, MultiPatch dest, UndoGroup group)
	{
		PasteBase.paste(mode, entry, dest, group);
		copyVoices(group, entry, dest, 1);
	}

	// paste a list of multi entries, with the voices they use
	public static void paste(int mode, DatabaseMultiSelection selection, MultiPatch dest, UndoGroup group)
	{
		PasteBase.paste(mode, selection, dest, group);
		copyVoices(group, selection, dest, selection.size());
	}

	// copy the voices the pasted multis use into free voices of the file and point the parts at them
	private static boolean copyVoices(UndoGroup group, SynthObject node, MultiPatch dest, int count)
	{
		if(!SynthSettings.copyVoicesWithMulti) return false;

		SynthDataFile data = (SynthDataFile)dest.getSynthFile();
		if(!data.hasVoices()) return true;

		SyLibrary database = (SyLibrary)(node instanceof LibraryEntry ? ((LibraryEntry)node).getLibrary()
				: ((LibraryEntry)node.get(0)).getLibrary());

		// remap[multi][old voice] = voice in this file; pending[multi][old voice] = position in the voices to add
		int[][] remap = new int[count][];
		int[][] pending = new int[count][];
		Vector<Integer> ids = new Vector<Integer>();

		for(int n = 0; n < count; ++n)
		{
			MultiEntry entry = (MultiEntry)(node instanceof MultiEntry ? node : node.get(n));
			remap[n] = createIndexArray(64);
			pending[n] = createIndexArray(64);

			for(int part = 0; part < 16; ++part)
			{
				MultiPart p = entry.getData().getVoice(part);
				int old = p.getVoiceMemoryIndex();
				int id = entry.getLinkTable().get(part);
				if(p.getVoiceMemorySelect() != 0 || old < 0 || old >= 64 || id == -1
						|| id >= database.getVoices().getCount()) continue;

				VoiceEntry link = (VoiceEntry)database.getVoices().getChild(id);

				// a voice of the same name already in the file is used as it is
				SynthObject same = data.getVoices().findByName(link.getName());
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
			VoiceBase first = (VoiceBase)findEmptySlots(data.getVoices(), ids.size(), 0, "INIT VOICE");
			if(first == null) return false;

			int[] list = new int[ids.size()];
			for(int i = 0; i < list.length; ++i) list[i] = ids.get(i);

			// the voices come with what they use in turn
			PasteMultis.paste(1, new DatabaseVoiceSelection(database, list), first, group);

			for(int n = 0; n < count; ++n)
			{
				for(int i = 0; i < pending[n].length; ++i)
				{
					if(pending[n][i] != -1) remap[n][i] = first.getIndex() + pending[n][i];
				}
			}
		}

		// only the multis pasted are remapped
		for(int n = 0; n < count && dest.getIndex() + n < data.getMultis().getCount(); ++n)
		{
			boolean[] multis = createFlags(data.getMultis().getCount(), false);
			multis[dest.getIndex() + n] = true;

			PartRemapEdit edit = new PartRemapEdit(data, remap[n], "copy Voices", multis);
			edit.redo();
			group.addEdit(edit);
		}

		return true;
	}
}
