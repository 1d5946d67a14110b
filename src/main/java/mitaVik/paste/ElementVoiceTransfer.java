package mitaVik.paste;

import app.edit.MultiParamEdit;
import app.voice.VoiceElement;
import app.voice.VoiceElementCollection;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.undo.UndoGroup;
import mitaVik.SynthDataFile;
import mitaVik.selection.NormalVoiceElementSelection;
import mitaVik.selection.WaveSelection;
import synth.wave.IntWave;

/**
 * The element form of PasteHandler3.copyVoices: after voice elements were pasted into another
 * file, copies the waves those elements use into the destination file and points the elements
 * of the flagged voices at them.
 */
public final class ElementVoiceTransfer extends PasteBase
{
	/**
	 * Copies the waves used by the pasted elements that the destination file lacks into one free
	 * block of "INT-WAVE" slots and remaps the wave numbers of the flagged voices. Returns false,
	 * with nothing remapped, when waves are not copied with voices, the destination has no waves
	 * or no free block is large enough.
	 *
	 * @param undoGroup group the edits are added to
	 * @param sourceFile file the elements came from
	 * @param destinationFile file the elements were pasted into
	 * @param elements a VoiceElement, a NormalVoiceElementSelection or a VoiceElementCollection
	 * @param acceptedFlags one flag per destination voice; the flagged voices are remapped
	 */
	public static boolean copyVoices(UndoGroup undoGroup, SynthDataFile sourceFile,
		SynthDataFile destinationFile, SynthObject elements, boolean[] acceptedFlags)
	{
		assert (elements instanceof VoiceElement || elements instanceof NormalVoiceElementSelection
			|| elements instanceof VoiceElementCollection);

		if (!SynthSettings.copyWavesWithVoice)
			return false;
		if (!destinationFile.hasWaves())
			return false;

		WaveSelection missingWaves = new WaveSelection(sourceFile.getWaves());
		// source wave index -> destination index, and -> position in missingWaves
		int[] destWaveIndexes = createIndexArray(64);
		int[] missingIndexes = createIndexArray(64);

		if (elements instanceof VoiceElement)
		{
			PasteHandler3.collectReference(sourceFile, destinationFile, missingWaves, elements,
				destWaveIndexes, missingIndexes);
		}
		else
		{
			for (int i = 0; i < elements.size(); i++)
				PasteHandler3.collectReference(sourceFile, destinationFile, missingWaves, elements.get(i),
					destWaveIndexes, missingIndexes);
		}

		if (missingWaves.size() != 0)
		{
			IntWave destWave = (IntWave) findEmptySlots(destinationFile.getWaves(), missingWaves.size(), 0,
				"INT-WAVE");
			if (destWave == null)
				return false;
			PasteHandler3.pasteWaveData(1, missingWaves, destWave, undoGroup);
			for (int i = 0; i < missingIndexes.length; i++)
				if (missingIndexes[i] != -1)
					destWaveIndexes[i] = missingIndexes[i] + destWave.getIndex();
		}

		MultiParamEdit edit = new MultiParamEdit(destinationFile.getVoices(), destWaveIndexes, "copy Voices",
			acceptedFlags);
		edit.redo();
		undoGroup.addEdit(edit);
		return true;
	}
}
