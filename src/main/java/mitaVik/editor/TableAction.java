/*
 * Base for the table actions here. It keeps the ObjectTable it was built with and answers
 * getTableData by picking the list of the synth file that matches the table model's current type.
 * The subclasses shown each supply their own perform.
 */
package mitaVik.editor;

import common.synth.SynthObject;
import common.synth.SampleAction;
import common.synth.SynthTableType;

abstract class TableAction extends SampleAction {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------

	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	public TableAction(ObjectTable table) {
		super(table);
		this.table = table;
	}

	/**
	 * Same as the one-argument form, but also passes a tooltip text to SampleAction.
	 */
	public TableAction(ObjectTable table, String tooltip) {
		super(table, tooltip);
		this.table = table;
	}
	
	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------

	/**
	 * @return        data, null when no matching table data is assigned
	 */
	@Override
	protected final SynthObject getTableData() {

		// Starts as null, so a table type matched by no branch below returns null.
		SynthObject data = null;
		// The type is read anew on every call, so switching the table model's type changes the
		// list returned: after a switch to PAN_TABLE this returns getPans().
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.VOICE_TABLE) {
			data = table.synth.getVoices();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MULTI_TABLE) {
			data = table.synth.getMultis();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MASTER_TABLE) {
			data = table.synth.getMasters();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
			data = table.synth.getWaves();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
			// Card wave tables use getWaveList rather than getWaves.
			data = table.synth.getWaveList();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {
			data = table.synth.getSampleList();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
			data = table.synth.getPans();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
			data = table.synth.getMicroTunings();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SEQUENCE_TABLE) {
			data = table.synth.getSequencer();
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
			data = table.synth.getDataList();
		}
		return data;
	}
}
