package app.database;

import javax.swing.TransferHandler;
import app.sequencer.Song;

import common.DragFeedback;
import common.synth.SynthObject;

import mitaVik.SynthDataFile;
import mitaVik.paste.PasteBase;
import mitaVik.selection.DatabaseSequencerSelection;

// paste checks for sequencer entries of the library
public final class PasteLoops extends PasteBase
{
	// answers if one sequencer entry can be dropped on this song
	public static boolean canPasteEntry(SynthDataFile activeFile, SynthObject dest, int action)
	{
		// only copies, and never from the file itself
		if(action != TransferHandler.COPY) return false;
		if(DragFeedback.isDragSource(activeFile)) return false;

		return dest instanceof Song;
	}

	// answers if the dragged sequencer entries fit from this song onward
	public static boolean canPasteSelection(SynthDataFile activeFile, SynthObject dest, int action)
	{
		if(!canPasteEntry(activeFile, dest, action)) return false;

		final SynthObject selection = (SynthObject)DragFeedback.getTransferable();

		return selection instanceof DatabaseSequencerSelection
			&& dest.getIndex() + selection.size() <= activeFile.getSequencer().getCount();
	}
}
