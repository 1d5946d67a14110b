/*
 * Rebuilds a table's rows through a RefreshTable edit. For voice, wave, microtuning and pan tables
 * it then hands the children from before and after the refresh to an insert helper for that type.
 */
package mitaVik.editor;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthTableType;
import common.undo.RefreshTable;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.PanningTransfer;
import mitaVik.paste.PasteHandler3;
import mitaVik.paste.VoiceTransfer;

final class RefreshTableAction extends TableAction {
	
	//-----------------------------------------------------
	//  fields
	//-----------------------------------------------------
	
	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	RefreshTableAction(ObjectTable table) {
		super(table);
		this.table = table;
	}

	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------

	@Override
	protected final void perform(SampleEvent evt) {

		// Conflict marking is turned off only for card wave tables.
		boolean markConflicting = ((SynthTableModel)table.model).getTableType() != SynthTableType.CARD_WAVE_TABLE;
		table.synth.setModified(true);
		// Captured before the refresh so the helpers below can compare old and new children.
		SynthObject[] oldItems = evt.getParent().getChildren();

		execute(new RefreshTable(evt, markConflicting));

		SynthObject[] newItems = evt.getParent().getChildren();
		// At most one of these four checks matches; other table types skip this step.
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.VOICE_TABLE) {
			VoiceTransfer.insertVoice(table.synth, editSupport, oldItems, newItems);
		}
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
			PasteHandler3.insertWave(table.synth, editSupport, oldItems, newItems);
		}
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
			MicroTuningPaste.insertMicroTuning(table.synth, editSupport, oldItems, newItems);
		}
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
			PanningTransfer.insertPannings(table.synth, editSupport, oldItems, newItems);
		}

		// The selection is cleared once the rows have been rebuilt.
		table.clearSelection();
	}
}
