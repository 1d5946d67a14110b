package alveVio;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.MidiPorts;
import common.synth.SynthObject;
import common.synth.SynthFile;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;

import dxdata.convert.BulkFileConverter;
import dxdata.convert.SysexFileConverter;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;

import sysex.PerformanceBulkMessage;
import sysex.VoiceDumpMessage;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A DX7 / DX7II data file: its voices (with their DX7II supplements when it has them) and its
 * performances. The same class stands for the connected synthesizer (type DX_SYNTHESIZER, no
 * file).
 */
public class DxDataFile extends SynthFile {
	/** Voices per half of the DX7II internal memory (performances address 0-31 and 32-63). */
	private static final int HALF = 32;

	private final boolean voices;
	private final boolean supplements;
	private final boolean performances;
	private final List<VoiceData> voiceList = new VoiceList();
	private final List<PerformanceData> performanceList = new ArrayList<PerformanceData>();

	/** A file of voices only. */
	public DxDataFile(File file, FileType type) {
		this(file, type, true, false, false);
	}

	/**
	 * @param voices whether the file holds voices
	 * @param supplements whether its voices carry DX7II supplements
	 * @param performances whether it holds DX7II performances
	 */
	public DxDataFile(File file, FileType type, boolean voices, boolean supplements, boolean performances) {
		super(null, 0, FileType.DX_SYNTHESIZER, file, type);
		this.voices = voices;
		this.supplements = supplements;
		this.performances = performances;
	}

	/** The voices; get returns null for a number past the last voice (a voice the file lacks). */
	public List<VoiceData> getVoices() {
		return voiceList;
	}

	public List<PerformanceData> getPerformances() {
		return performanceList;
	}

	public boolean hasVoices() {
		return voices;
	}

	public boolean hasSupplements() {
		return supplements;
	}

	public boolean hasPerformances() {
		return performances;
	}

	/** True when the file holds voices of the lower half (voice numbers 0-31). */
	public boolean isLowerEnabled() {
		return !voiceList.isEmpty();
	}

	/** True when the file holds voices of the upper half (voice numbers 32-63). */
	public boolean isUpperEnabled() {
		return voiceList.size() > HALF;
	}

	/** Sends the file to the synth on the given port, as transmitAll does. */
	public void send(Application app, PlaybackMode mode) {
		transmitAll(app, mode, false);
	}

	/**
	 * Sends the voices as 32-voice bulk dumps and, when the file has performances, the performance
	 * bulk, to the synth on the given port. Without the primary ports chosen in Preferences, that is
	 * what is shown; a failure is logged and shown. There is no DX setting for checkSetting to check.
	 */
	@Override
	public void transmitAll(Component c, PlaybackMode mode, boolean checkSetting) {
		if (!MidiPorts.isAvailable()) {
			MidiSupport.showSetupPortsDialog(Application.getInstance());
			return;
		}
		try {
			MidiSupport.openPorts(mode);
			if (voices && !voiceList.isEmpty()) {
				new VoiceDumpMessage(this).sendOn(mode);
			}
			if (performances && !performanceList.isEmpty()) {
				new PerformanceBulkMessage(this, MidiSupport.getChannel(mode)).sendOn(mode);
			}
		} catch (Exception e) {
			ErrorLog.log("MIDI Error", e);
			JOptionPane.showMessageDialog(c, e.getMessage(), Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			MidiSupport.closePorts(mode);
		}
	}

	/** Reads the file with the converter of its type; true when it held voices or performances. */
	@Override
	public boolean importFile(Component c, boolean allData) throws IOException {
		File file = getFile();
		if (type == FileType.DX7_SQ) {
			new MidiQuestBulkConverter().convert(file, this);
		} else if (type == FileType.DX7_SQL) {
			new MidiQuestConverter().convert(file, this);
		} else if (type == FileType.DX7_BULK) {
			new BulkFileConverter().convert(file, this);
		} else {
			new SysexFileConverter().convert(file, this, true);
		}
		return !voiceList.isEmpty() || !performanceList.isEmpty();
	}

	/**
	 * Writes the file as a DX7 sysex file: the voice bulk dumps (single voices with their
	 * supplements when a voice has a DX7II supplement), then the performance bulks.
	 */
	@Override
	public void writeFile() throws IOException {
		SysexFileConverter converter = new SysexFileConverter();
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(getFile()))) {
			if (voiceList.stream().anyMatch(VoiceData::hasExtendedData)) {
				converter.writeVoiceSingles(out, voiceList);
			} else {
				converter.writeVoiceDump(out, voiceList);
			}
			converter.writePerformanceBulk(out, performanceList, MidiSupport.getPrimaryChannel());
		}
		clearChanged();
	}

	/** A copy as a DX7 sysex file, which is how writeFile writes; null for a non-DX type. */
	@Override
	public SynthFile convertTo(FileType target) {
		if (target != FileType.DX7_SYX && target != FileType.SYX) {
			return null;
		}
		DxDataFile copy = new DxDataFile(getFile(), target, voices, supplements, performances);
		for (VoiceData voice : voiceList) {
			copy.voiceList.add(voice.copy());
		}
		copy.performanceList.addAll(performanceList);
		return copy;
	}

	/** DX voices and performances are not tree items, so the search finds none. */
	@Override
	public SynthObject currentItem() {
		return null;
	}

	/** DX voices refer to no other items. */
	@Override
	public Vector linkedItems(SynthObject n) {
		return new Vector();
	}

	/** There are no references between DX voices to restore. */
	@Override
	public void relink(Application app) {
	}

	/** A voice list whose get gives null for a number it does not hold. */
	private static final class VoiceList extends ArrayList<VoiceData> {
		private static final long serialVersionUID = 1L;

		@Override
		public VoiceData get(int index) {
			return index >= 0 && index < size() ? super.get(index) : null;
		}
	}
}
