package edits;

import alveVio.AlveVio;
import alveVio.DxDataFile;
import common.undo.UndoEdit;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Transfers the voices and performances of a DX data file into another (the primary synth's
 * image): the target's voices and performances are replaced by copies of the source's. Undo
 * puts back the target's own.
 */
public class LibraryTransferEdit extends UndoEdit {

	/** The application the transfer is made in. */
	protected final AlveVio owner;

	private final DxDataFile target;

	/** Set when there is data to transfer. */
	private final boolean transfer;

	private final List<VoiceData> oldVoices;
	private final List<PerformanceData> oldPerformances;
	private final List<VoiceData> newVoices = new ArrayList<VoiceData>();
	private final List<PerformanceData> newPerformances = new ArrayList<PerformanceData>();

	/**
	 * @param owner application the transfer is made in
	 * @param source file whose data is transferred
	 * @param target file the data is transferred into
	 * @param transfer true when the source has voices or performances to transfer
	 * @param supplements true to transfer the voices' DX7II supplements too
	 */
	public LibraryTransferEdit(AlveVio owner, DxDataFile source, DxDataFile target, boolean transfer,
			boolean supplements) {
		this.owner = owner;
		this.target = target;
		// Nothing changes when the source is the target itself.
		this.transfer = transfer && source != target;
		this.oldVoices = new ArrayList<VoiceData>(target.getVoices());
		this.oldPerformances = new ArrayList<PerformanceData>(target.getPerformances());
		if (this.transfer) {
			if (source.hasVoices()) {
				for (VoiceData voice : source.getVoices())
					newVoices.add(copy(voice, supplements));
			} else {
				newVoices.addAll(oldVoices);
			}
			if (source.hasPerformances()) {
				for (PerformanceData performance : source.getPerformances())
					newPerformances.add(copy(performance));
			} else {
				newPerformances.addAll(oldPerformances);
			}
		}
	}

	@Override
	public boolean isSignificant() {
		return transfer;
	}

	@Override
	public String getPresentationName() {
		return "transfer to Synth";
	}

	@Override
	public void redo() {
		if (transfer)
			place(newVoices, newPerformances);
	}

	@Override
	public void undo() {
		if (transfer)
			place(oldVoices, oldPerformances);
	}

	private void place(List<VoiceData> voices, List<PerformanceData> performances) {
		target.getVoices().clear();
		target.getVoices().addAll(voices);
		target.getPerformances().clear();
		target.getPerformances().addAll(performances);
		target.setModified(true);
	}

	/** A copy of a voice, with its supplement when asked for and present. */
	private static VoiceData copy(VoiceData voice, boolean supplements) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			voice.writeBlock(out);
			VoiceData copy = VoiceData.fromSingle(out.toByteArray(), 0);
			if (supplements && voice.hasExtendedData()) {
				out.reset();
				voice.writeTo(out);
				copy.setSupplement(out.toByteArray(), 0);
			}
			return copy;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A copy of a performance. */
	private static PerformanceData copy(PerformanceData performance) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			performance.writeTo(out);
			return new PerformanceData(out.toByteArray(), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
