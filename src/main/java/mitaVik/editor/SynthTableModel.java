/*
 * Presents one category of a synth data file's items at a time and switches category through
 * setTableType. The constructor registers the model with the file, collects the categories the
 * file holds in a fixed order, and starts on the first. Row count, cell values, row items and name
 * searches each branch on the current category and read the matching list of the file. Only the
 * name column is editable, and a rename is applied and posted as an undoable SetNameCommand before
 * the file is marked changed.
 */
package mitaVik.editor;

import common.TextMatcher;
import common.undo.EditCommand;
import common.undo.SetNameCommand;
import common.synth.SynthObject;
import common.synth.SynthTableModelBase;
import common.synth.SynthTableType;
import mitaVik.SynthDataFile;
import app.synth.card.CardWave;
import sysex.master.MasterPart;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import sample.Sample;
import app.sequencer.Song;
import app.voice.VoiceBase;
import synth.wave.IntWave;

import javax.swing.undo.UndoableEditSupport;

/**
*	Table model that lists the items of a synth data file,
*	one item type at a time.
*	
**/


public final class SynthTableModel extends SynthTableModelBase {

	/**
	 * Category currently shown; every column, row and search method branches on it.
	 */
	private SynthTableType tableType;
	
	private SynthDataFile document;

	/**
	 * Voices get a third Type column; every other category shows only Location and Name.
	 */
	private final String[] voiceColumnNames = { "Location", "Name", "Type" };
	private final String[] columnNames = { "Location", "Name" };

	/**
	 * Categories present in the file, in constructor order; getTableTypeIndex reports positions in
	 * this array.
	 */
	private SynthTableType[] tableTypes;


	public SynthTableModel(SynthDataFile synth, UndoableEditSupport undoSupport) {
		super(synth, undoSupport);
		document = synth;
		document.addTableModel(this);

		int index = 0;

		// countItemTypes must equal the number of has checks below that return true: a smaller
		// count makes a store run past the end, a larger one leaves trailing null entries.
		tableTypes = new SynthTableType[synth.countItemTypes()];

		// Fixed order: VOICE, MULTI, MASTER, WAVE, SAMPLE, PAN, MICROTUNING, SEQUENCE,
		// MIDI_DATA_RECORDING, then CARD_WAVE; a file with only voices and waves gets
		// [VOICE_TABLE, WAVE_TABLE].
		if (synth.hasVoices()) {
			tableTypes[index++] = SynthTableType.VOICE_TABLE;
		}
		
		if (synth.hasMultis()) {
			tableTypes[index++] = SynthTableType.MULTI_TABLE;
		}

		if (synth.hasMasters()) {
			tableTypes[index++] = SynthTableType.MASTER_TABLE;
		}
	
		if (synth.hasWaves()) {
			tableTypes[index++] = SynthTableType.WAVE_TABLE;
		}
	
		if (synth.hasSampleList()) {
			tableTypes[index++] = SynthTableType.SAMPLE_TABLE;
		}
		
		if (synth.hasPans()) {
			tableTypes[index++] = SynthTableType.PAN_TABLE;
		}
		
		if (synth.hasMicroTunings()) {
			tableTypes[index++] = SynthTableType.MICROTUNING_TABLE;
		}
		
		if (synth.hasSequencer()) {
			tableTypes[index++] = SynthTableType.SEQUENCE_TABLE;
		}

		if (synth.hasDataList()) {
			tableTypes[index++] = SynthTableType.MIDI_DATA_RECORDING_TABLE;
		}

		if (synth.hasWaveList()) {
			// Last possible entry, so index is not advanced after it.
			tableTypes[index] = SynthTableType.CARD_WAVE_TABLE;
		}

		// Starts on the first category found; with countItemTypes of 0 this read throws
		// ArrayIndexOutOfBoundsException.
		tableType = tableTypes[0];
	}
	
	
	/**
	 * The class comes from row 0's value (String while the list is empty), so it follows the current
	 * type's first item.
	 */
	@Override
	public final Class getColumnClass(int columnIndex) {
		return getRowCount() == 0 ? String.class : getValueAt(0, columnIndex).getClass();
	}


	@Override
	public final int getColumnCount() {
		// VOICE_TABLE has 3 columns and every other listed category 2; default returns 0 for any
		// value not listed.
		switch (tableType) {

			case VOICE_TABLE:
				return voiceColumnNames.length;

			case MULTI_TABLE:
			case MASTER_TABLE:
			case WAVE_TABLE:
			case CARD_WAVE_TABLE:
			case SAMPLE_TABLE:
			case PAN_TABLE:
			case MICROTUNING_TABLE:
			case SEQUENCE_TABLE:
			case MIDI_DATA_RECORDING_TABLE:
				return columnNames.length;

			default:
				return 0;
		}
	}


	@Override
	public final String getColumnName(int columnIndex) {
		// Indexes the same arrays that set getColumnCount, so a column index past them throws
		// ArrayIndexOutOfBoundsException.
		switch (tableType) {

			case VOICE_TABLE:
				return voiceColumnNames[columnIndex];

			case MULTI_TABLE:
			case MASTER_TABLE:
			case WAVE_TABLE:
			case CARD_WAVE_TABLE:
			case SAMPLE_TABLE:
			case PAN_TABLE:
			case MICROTUNING_TABLE:
			case SEQUENCE_TABLE:
			case MIDI_DATA_RECORDING_TABLE:
				return columnNames[columnIndex];

			default:
				return "** Error - getColumnName() " + columnIndex;
		}
	}


	/**
	 * Number of categories the file holds, fixed when the model is built.
	 */
	public final int getTableTypeCount() {
		return tableTypes.length;
	}

	/**
	 * SEQUENCE_TABLE is not tested by name; it and any other untested type fall to the final
	 * branch and count sequencer slots.
	 */
	@Override
	public final int getRowCount() {

		if (tableType == SynthTableType.VOICE_TABLE) {
			return document.getVoices().size();
		}
		else if (tableType == SynthTableType.MULTI_TABLE) {
			return document.getMultis().size();
		}
		else if (tableType == SynthTableType.MASTER_TABLE) {
			return document.getMasters().size();
		}
		else if (tableType == SynthTableType.WAVE_TABLE) {
			return document.getWaves().size();
		}
		else if (tableType == SynthTableType.CARD_WAVE_TABLE) {
			return document.getWaveList().size();
		}
		else if (tableType == SynthTableType.SAMPLE_TABLE) {
			return document.getSampleList().size();
		}
		else if (tableType == SynthTableType.PAN_TABLE) {
			return document.getPans().size();
		}
		else if (tableType == SynthTableType.MICROTUNING_TABLE) {
			return document.getMicroTunings().size();
		}
		else if (tableType == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
			return document.getDataList().size();
		}
		else { // sequence table
			return document.getSequencer().size();
		}
	}


	@Override
	public final SynthTableType getTableType() {
		return tableType;
	}


	/**
	 * Column 0 gives the item's number and column 1 its name; only voices have column 2, the type
	 * name. A column with no case breaks out to the invalid-column text, so voice column 3 returns
	 * "*** Invalid Column Number", while an unlisted category returns the invalid-table text.
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		switch (tableType) {

			case VOICE_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getVoices().get(rowIndex).getNumber();
						
					case 1:
						return document.getVoices().get(rowIndex).getName();

					case 2:
						return document.getVoices().get(rowIndex).getTypeName();
				}
				break;

			case MULTI_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getMultis().get(rowIndex).getNumber();

					case 1:
						return document.getMultis().get(rowIndex).getName();
				}
				break;

			case MASTER_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getMasters().get(rowIndex).getNumber();

					case 1:
						return document.getMasters().get(rowIndex).getName();
				}
				break;

			case WAVE_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getWaves().get(rowIndex).getNumber();

					case 1:
						return document.getWaves().get(rowIndex).getName();
				}			
				break;

			case CARD_WAVE_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getWaveList().get(rowIndex).getNumber();

					case 1:
						return document.getWaveList().get(rowIndex).getName();
				}
				break;

			case SAMPLE_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getSampleList().get(rowIndex).getNumber();

					case 1:
						return document.getSampleList().get(rowIndex).getName();
				}
				break;

			case PAN_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getPans().get(rowIndex).getNumber();

					case 1:
						return document.getPans().get(rowIndex).getName();
				}
				break;
				
			case MICROTUNING_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getMicroTunings().get(rowIndex).getNumber();

					case 1:
						return document.getMicroTunings().get(rowIndex).getName();
				}
				break;
				
			case SEQUENCE_TABLE:
				switch (columnIndex) {

					case 0:
						return document.getSequencer().get(rowIndex).getNumber();

					case 1:
						return document.getSequencer().get(rowIndex).getName();
				}
				break;
				
			case MIDI_DATA_RECORDING_TABLE:
				switch (columnIndex) {
				
					case 0:
						return document.getDataList().get(rowIndex).getNumber();
						
					case 1:
						return document.getDataList().get(rowIndex).getName();
				}
				break;

			default:
				return "*** Invalid Table";
		}

		return "*** Invalid Column Number";
	}


	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {

		// Only the name column is editable, in every category; setValueAt likewise ignores every
		// other column.
		if (columnIndex == 1) { // Name column
			return true;
		}

		return false;
	}


    /**
     * Rows form a flat list, so no row has a parent.
     */
    @Override
    public final int getParentRowIndex(int rowIndex) {
    	return -1;
    }


	/**
	 * Scans forward from startRow + 1 to the end of the current list and returns the first row
	 * whose name TextMatcher accepts, or -1; it never wraps. With startRow 3 and matches at rows 2
	 * and 5 it returns 5, and startRow -1 starts the scan at row 0.
	 */
	@Override
	public final int findNextMatchingRow(int startRow) {

		if (tableType == SynthTableType.VOICE_TABLE) {

			for (int row = startRow + 1; row < document.getVoices().size(); row++) {

				VoiceBase voice = document.getVoices().getVoice(row);

				if (TextMatcher.matches(voice.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.MULTI_TABLE) {

			for (int row = startRow + 1; row < document.getMultis().size(); row++) {

				MultiPatch multi = document.getMultis().getMulti(row);

				if (TextMatcher.matches(multi.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.MASTER_TABLE) {

			for (int row = startRow + 1; row < document.getMasters().size(); row++) {

				MasterPart master = document.getMasters().getPart(row);

				if (TextMatcher.matches(master.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.WAVE_TABLE) {

			for (int row = startRow + 1; row < document.getWaves().size(); row++) {

				IntWave wave = document.getWaves().getWave(row);

				if (TextMatcher.matches(wave.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.CARD_WAVE_TABLE) {

			for (int row = startRow + 1; row < document.getWaveList().size(); row++) {

				CardWave card = document.getWaveList().getCard(row);

				if (TextMatcher.matches(card.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.SAMPLE_TABLE) {

			for (int row = startRow + 1; row < document.getSampleList().size(); row++) {

				Sample sample = document.getSampleList().getSample(row);

				if (TextMatcher.matches(sample.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.PAN_TABLE) {

			for (int row = startRow + 1; row < document.getPans().size(); row++) {

				PanData pan = document.getPans().getPanData(row);

				if (TextMatcher.matches(pan.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.MICROTUNING_TABLE) {
		
			for (int row = startRow + 1; row < document.getMicroTunings().size(); row++) {
		
				MicrotuningData micro = document.getMicroTunings().getMicrotuning(row);
		
				if (TextMatcher.matches(micro.getName())) {
					return row;
				}
			}
		}
		else if (tableType == SynthTableType.SEQUENCE_TABLE) {
		
			for (int row = startRow + 1; row < document.getSequencer().size(); row++) {
		
				Song song = document.getSequencer().getSlot(row);
		
				if (TextMatcher.matches(song.getName())) {
					return row;
				}
			}	
		}
		else if (tableType == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
			
			for (int row = startRow + 1; row < document.getDataList().size(); row++) {

				MdrData data = document.getDataList().getRecording(row);

				if (TextMatcher.matches(data.getName())) {
					return row;
				}
			}	
		}

		return -1;
	}

	/**
	 * fireTableStructureChanged tells listeners the columns may differ, since voices have three
	 * and other categories two; the new type is not checked against tableTypes.
	 */
	@Override
	public final void setTableType(SynthTableType type) {
		tableType = type;
		fireTableStructureChanged();
	}


	@Override
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {

		if (columnIndex == 1) {

			// The cast expects the cell editor to supply a String.
			String name = (String) value;

			SynthObject item = getRowItem(rowIndex);

			// Longer names are cut to the item's limit; with a limit of 10, "Grand Piano 2"
			// becomes "Grand Pian". A limit of 0 (a song) cuts nothing.
			int nameLimit = item.getMaxNameLength();

			if (nameLimit > 0 && name.length() > nameLimit) {
				name = name.substring(0, nameLimit);
			}

			// An unchanged name, including one equal after cutting, posts no edit and leaves the
			// file unmarked.
			if (!item.getName().equals(name)) {

				// redo applies the rename now, and postEdit then hands the same edit to the undo
				// listeners.
				EditCommand edit = new SetNameCommand(item, name);
				edit.redo();
				undoSupport.postEdit(edit);

				document.markChanged(item);
			}
		}
	}


	/**
	 * Position of the current category in tableTypes, e.g. 1 when showing WAVE_TABLE in
	 * [VOICE_TABLE, WAVE_TABLE]; -1 when setTableType chose a category the file lacks.
	 */
	public final int getTableTypeIndex() {

		for (int i = 0; i < tableTypes.length; i++) {

			if (tableTypes[i] == tableType) {
				return i;
			}
		}

		return -1;
	}


	/**
	 * Returns the model's own array, so a caller that changes an entry changes this model's
	 * category list.
	 */
	public final SynthTableType[] getTableTypes() {
		return tableTypes;
	}
	
	/**
	 * Same per-category lookup as getValueAt but returns the whole item; setValueAt uses it for
	 * renames, and null comes back only when tableType matches no case.
	 */
	@Override
	public final SynthObject getRowItem(int rowIndex) {

		switch (tableType) {

			case VOICE_TABLE:
				return document.getVoices().get(rowIndex);

			case MULTI_TABLE:
				return document.getMultis().get(rowIndex);

			case MASTER_TABLE:
				return document.getMasters().get(rowIndex);

			case WAVE_TABLE:
				return document.getWaves().get(rowIndex);

			case CARD_WAVE_TABLE:
				return document.getWaveList().get(rowIndex);

			case SAMPLE_TABLE:
				return document.getSampleList().get(rowIndex);

			case PAN_TABLE:
				return document.getPans().get(rowIndex);

			case MICROTUNING_TABLE:
				return document.getMicroTunings().get(rowIndex);

			case SEQUENCE_TABLE:
				return document.getSequencer().get(rowIndex);
				
			case MIDI_DATA_RECORDING_TABLE:
				return document.getDataList().get(rowIndex);
		}

		return null;
	}
}
