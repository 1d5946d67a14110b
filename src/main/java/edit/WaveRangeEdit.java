package edit;

import common.synth.SynthObject;
import common.undo.EditCommand;
import synth.wave.IntWave;

/**
 * Sets the range of samples a wave plays. A wave keeps its first and last sample as numbers
 * counted from 1 (0: none) in its bank and program fields. Undo puts back the old range.
 */
public class WaveRangeEdit extends EditCommand {

	private final IntWave wave;
	private final int oldFirst, oldLast;
	private final int newFirst, newLast;

	/**
	 * @param wave wave whose range is set
	 * @param first index of the first sample of the range, counted from 0
	 * @param last index of the last sample of the range, counted from 0
	 */
	public WaveRangeEdit(IntWave wave, int first, int last) {
		this.wave = wave;
		this.target = wave;
		this.items = new SynthObject[] { wave };
		this.oldFirst = wave.getBank();
		this.oldLast = wave.getProgram();
		this.newFirst = first + 1;
		this.newLast = last + 1;
		this.description = "set Wave Samples";
	}

	@Override
	public void redo() {
		wave.setBank(newFirst);
		wave.setProgram(newLast);
		fireChanged();
	}

	@Override
	public void undo() {
		wave.setBank(oldFirst);
		wave.setProgram(oldLast);
		fireChanged();
	}

}
