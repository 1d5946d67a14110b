package app.database;

import javax.swing.TransferHandler;
import common.DragFeedback;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.library.LibraryEntry;
import common.synth.library.LinkTable;
import common.synth.library.PasteMapping;
import common.undo.UndoGroup;

import edit.CopyWavesEdit;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseSampleSelection;

import sample.Sample;
import synth.wave.IntWave;

import java.util.Vector;

// paste helpers for sample entries of the library, and the samples used by waves
public final class PasteWaves extends PasteBase
{
	// answers if one sample entry can be dropped on this sample
	public static boolean isWavePasteTarget(SynthDataFile activeFile, SynthObject dest, int action)
	{
		// only copies, and never from the file itself
		if(action != TransferHandler.COPY) return false;
		if(DragFeedback.isDragSource(activeFile)) return false;

		return dest instanceof Sample;
	}

	// answers if the dragged sample entries fit from this sample onward
	public static boolean canPasteWaves(SynthDataFile activeFile, SynthObject dest, int action)
	{
		if(!isWavePasteTarget(activeFile, dest, action)) return false;

		final DatabaseSampleSelection selection = (DatabaseSampleSelection)DragFeedback.getTransferable();

		return dest.getIndex() + selection.size() <= activeFile.getSampleList().getCount();
	}

	// paste a single sample entry
	public static void paste(int mode, SampleEntry entry, Sample dest, UndoGroup group)
	{
		PasteBase.paste(mode, entry, dest, group);
	}

	// paste a list of sample entries
	public static void paste(int mode, DatabaseSampleSelection selection, Sample dest, UndoGroup group)
	{
		PasteBase.paste(mode, selection, dest, group);
	}

	// link the samples of a wave's range (first to last sample): sample entry ids go to the slot of each sample
	public static void linkWaveRange(SyLibrary database, IntWave wave, LinkTable table, PasteMapping undo)
	{
		if(!SynthSettings.linkEnabled) return;

		final SynthDataFile data = (SynthDataFile)wave.getSynthFile();
		if(data == null || !data.hasSampleList()) return;

		// a wave without a range uses no samples
		if(wave.getBank() == 0 || wave.getProgram() == 0) return;

		for(int i = wave.getBank() - 1; i <= wave.getProgram() - 1 && i < 99; ++i)
		{
			Sample sample = data.getSampleList().getSample(i);
			if(sample == null || sample.isEmpty()) continue;

			LibraryEntry link = database.getSequences().findEntry(sample);

			if(link == null)
			{
				link = new SampleEntry((Sample)sample.clone());
				link.setLinked(true);
				database.addEntry(database.getSequences(), link);
			}
			else if(!link.isLinked())
			{
				link.restore();
				link.setLinked(true);
				database.refresh(link);
			}

			table.set(i, link.getId());

			// Key 322 plus the sample index, the sample range of findMappings.
			if(undo != null) undo.map(322 + i, link.getId());
		}
	}

	// copy the samples the pasted wave entries use into free samples of the file and point the waves at them
	public static boolean pasteWaves(UndoGroup undo, SyLibrary database, SynthDataFile data, SynthObject node, boolean[] waves)
	{
		if(!SynthSettings.copySamplesWithWave) return false;
		if(!data.hasSampleList()) return true;

		// remap[old sample] = sample in this file; pending[old sample] = position in the samples to add
		int[] remap = createIndexArray(99);
		int[] pending = createIndexArray(99);
		Vector<Integer> ids = new Vector<Integer>();

		for(int n = 0; n < (node instanceof WaveEntry ? 1 : node.size()); ++n)
		{
			WaveEntry entry = (WaveEntry)(node instanceof WaveEntry ? node : node.get(n));
			IntWave wave = entry.getWave();
			if(wave == null || wave.getBank() == 0 || wave.getProgram() == 0) continue;

			for(int i = wave.getBank() - 1; i <= wave.getProgram() - 1 && i < 99; ++i)
			{
				int id = entry.getLinkTable().get(i);
				if(id == -1 || id >= database.getSequences().getCount()) continue;

				SampleEntry link = (SampleEntry)database.getSequences().getChild(id);

				// a sample of the same name already in the file is used as it is
				SynthObject same = data.getSampleList().findByName(link.getName());
				if(same != null)
				{
					remap[i] = same.getIndex();
				}
				else
				{
					if(!ids.contains(id)) ids.add(id);
					pending[i] = ids.indexOf(id);
				}
			}
		}

		if(!ids.isEmpty())
		{
			Sample first = (Sample)findEmptySlots(data.getSampleList(), ids.size(), 0, "------");
			if(first == null) return false;

			int[] list = new int[ids.size()];
			for(int i = 0; i < list.length; ++i) list[i] = ids.get(i);

			paste(1, new DatabaseSampleSelection(database, list), first, undo);

			for(int i = 0; i < pending.length; ++i)
			{
				if(pending[i] != -1) remap[i] = first.getIndex() + pending[i];
			}
		}

		// point the ranges of the pasted waves at the samples
		CopyWavesEdit edit = new CopyWavesEdit(data.getWaves(), remap, "copy Waves", waves);
		edit.redo();
		undo.addEdit(edit);

		return true;
	}
}
