package app.database;

import javax.swing.TransferHandler;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceBase;

import common.DragFeedback;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.library.LibraryEntry;
import common.synth.library.LinkTable;
import common.synth.library.PasteMapping;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseVoiceSelection;

import synth.multi.MultiPart;
import synth.multi.MultiPatch;

// paste helpers for voice entries of the library, and the voices used by multis
public final class PasteMultis extends PasteBase
{
	// answers if one voice entry can be dropped on this voice
	public static boolean canPasteMultiVoice(SynthDataFile activeFile, SynthObject dest, int action)
	{
		// only copies, and never from the file itself
		if(action != TransferHandler.COPY) return false;
		if(DragFeedback.isDragSource(activeFile)) return false;

		return dest instanceof VoiceBase;
	}

	// answers if the dragged voice entries fit from this voice onward
	public static boolean canPasteMultiBlock(SynthDataFile activeFile, SynthObject dest, int action)
	{
		if(!canPasteMultiVoice(activeFile, dest, action)) return false;

		final DatabaseVoiceSelection selection = (DatabaseVoiceSelection)DragFeedback.getTransferable();

		return dest.getIndex() + selection.size() <= activeFile.getVoices().getCount();
	}

	// paste a single voice entry, with the microtuning, pans and waves it uses
	public static void paste(int mode, VoiceEntry entry, VoiceBase dest, UndoGroup group)
	{
		PasteBase.paste(mode, entry, dest, group);
		copyLinked(group, entry, dest, 1);
	}

	// paste a list of voice entries, with the microtunings, pans and waves they use
	public static void paste(int mode, DatabaseVoiceSelection selection, VoiceBase dest, UndoGroup group)
	{
		PasteBase.paste(mode, selection, dest, group);
		copyLinked(group, selection, dest, selection.size());
	}

	// copy what the pasted voices use into the file and point the voices at it
	private static void copyLinked(UndoGroup group, SynthObject node, VoiceBase dest, int count)
	{
		SynthDataFile data = (SynthDataFile)dest.getSynthFile();
		SyLibrary database = (SyLibrary)(node instanceof LibraryEntry ? ((LibraryEntry)node).getLibrary()
				: ((LibraryEntry)node.get(0)).getLibrary());

		// only the slots the voices went to are remapped
		boolean[] voices = createFlags(data.getVoices().getCount(), false);
		for(int i = dest.getIndex(); i < dest.getIndex() + count && i < voices.length; ++i) voices[i] = true;

		VoiceCopy.copyVoices(group, database, data, node, voices);
		PastePans.copyVoicePans(group, database, data, node, voices);
		VoiceTransfer.pasteVoices(group, database, data, node, voices);
	}

	// link the voices used by the parts of a multi: voice entry ids go to link table slots 0 to 15
	public static void linkMultiVoices(SyLibrary database, MultiPatch multi, LinkTable table, PasteMapping undo)
	{
		if(!SynthSettings.linkEnabled) return;

		final SynthDataFile data = (SynthDataFile)multi.getSynthFile();
		if(data == null || !data.hasVoices()) return;

		for(int part = 0; part < 16; ++part)
		{
			MultiPart p = multi.getVoice(part);

			// only internal voices (memory select 0) are in the file
			int index = p.getVoiceMemoryIndex();
			if(p.getVoiceMemorySelect() != 0 || index < 0 || index >= data.getVoices().getCount()) continue;

			VoiceBase voice = data.getVoices().getVoice(index);
			if(voice.getName().equals("INIT VOICE")) continue;

			LibraryEntry link = database.getVoices().findEntry(voice);

			if(link == null)
			{
				link = new VoiceEntry((VoiceBase)voice.clone());

				// the new voice entry links what it uses, as a pasted voice does
				if(voice instanceof Voice)
				{
					VoiceCopy.linkVoiceElement(database, (Voice)voice, link.getLinkTable(), undo);
					PastePans.linkPanVoices(database, (Voice)voice, link.getLinkTable(), undo);
					VoiceTransfer.linkVoice(database, (Voice)voice, link.getLinkTable(), undo);
				}
				else
				{
					VoiceTransfer.linkDrum(database, (DrumCommon)voice, link.getLinkTable(), undo);
				}

				link.setLinked(true);
				database.addEntry(database.getVoices(), link);
			}
			else if(!link.isLinked())
			{
				link.restore();
				link.setLinked(true);
				database.refresh(link);
			}

			table.set(part, link.getId());

			// Key 0 plus the voice index, the voice range of findMappings.
			if(undo != null) undo.map(index, link.getId());
		}
	}
}
