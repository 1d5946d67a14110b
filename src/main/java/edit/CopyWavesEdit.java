package edit;

import common.synth.SynthObject;
import common.undo.EditCommand;
import synth.wave.IntWave;
import synth.wave.WaveCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Remaps the sample ranges of the selected waves after their samples were copied to other
 * places: a range's first and last sample (numbers counted from 1 in the wave's bank and
 * program fields) go to the places the map gives. Undo puts back the old ranges.
 */
public class CopyWavesEdit extends EditCommand {

	/** The waves changed, with their old and new ranges. */
	private final List<IntWave> waves = new ArrayList<IntWave>();
	private final List<int[]> ranges = new ArrayList<int[]>();

	/**
	 * @param collection waves to remap
	 * @param map new sample index for each old sample index, counted from 0; -1 leaves that
	 *        sample where it is
	 * @param name name of the edit
	 * @param selection which waves of the collection to remap
	 */
	public CopyWavesEdit(WaveCollection collection, int[] map, String name, boolean[] selection) {
		this.target = collection;
		this.description = name;
		int count = Math.min(collection.size(), selection.length);
		for (int i = 0; i < count; i++) {
			IntWave wave = collection.getWave(i);
			// A wave without a range (first or last 0) is left alone.
			if (!selection[i] || wave.getBank() == 0 || wave.getProgram() == 0)
				continue;
			int first = remap(map, wave.getBank());
			int last = remap(map, wave.getProgram());
			if (first == wave.getBank() && last == wave.getProgram())
				continue;
			waves.add(wave);
			ranges.add(new int[] { wave.getBank(), wave.getProgram(), first, last });
		}
		this.items = waves.toArray(new SynthObject[waves.size()]);
	}

	/** The new number of sample number n (counted from 1). */
	private static int remap(int[] map, int n) {
		if (n - 1 < map.length && map[n - 1] != -1)
			return map[n - 1] + 1;
		return n;
	}

	@Override
	public void redo() {
		for (int i = 0; i < waves.size(); i++) {
			waves.get(i).setBank(ranges.get(i)[2]);
			waves.get(i).setProgram(ranges.get(i)[3]);
		}
		fireChanged();
	}

	@Override
	public void undo() {
		for (int i = 0; i < waves.size(); i++) {
			waves.get(i).setBank(ranges.get(i)[0]);
			waves.get(i).setProgram(ranges.get(i)[1]);
		}
		fireChanged();
	}

}
