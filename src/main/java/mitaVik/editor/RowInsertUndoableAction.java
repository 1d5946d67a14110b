/*
 * Loads data from a bank's memory into the selected rows as an undoable edit. The port and bank
 * are chosen as in RowInsertAction, and each selected row is mapped to an entry of the table's
 * list. An ImportFromSynthMemory command is then run and posted to the table's undo support,
 * followed by a refresh of the file and the views.
 */
package mitaVik.editor;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthTableType;
import common.synth.midi.PlaybackMode;
import common.undo.EditCommand;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import app.edit.ImportFromSynthMemory;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;

public final class RowInsertUndoableAction extends TableAction {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------
	
	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	RowInsertUndoableAction(ObjectTable table) {
		super(table);
		this.table = table;
	}

	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------
	
	@Override
	protected final void perform(SampleEvent evt) {
		// The table is painted at once with its own Graphics before the import starts.
		table.paintAll(table.getGraphics());
		Object src;
		PlaybackMode mode;
		// Mode comes from the menu item's Port property; otherwise Ctrl unpressed gives PRIMARY
		// and pressed gives SECONDARY.
		if ((src = event.getSource()) instanceof JMenuItem) {
			mode = (PlaybackMode)((JMenuItem)src).getClientProperty("Port");
		}
		else {
			if ((event.getModifiers() & ActionEvent.CTRL_MASK) == 0) {
				mode = PlaybackMode.PRIMARY;
			}
			else {
				mode = PlaybackMode.SECONDARY;
			}
		}
		SynthDataFile synth;
		// PRIMARY reads the primary bank, and any other mode reads the secondary one.
		if (mode == PlaybackMode.PRIMARY) synth = MitaVik.getPrimaryBank();
		else synth = MitaVik.getSecondaryBank();
		int[] sel = table.getSelectedRows();
		SynthObject[] items = new SynthObject[sel.length];
		// This mapping also covers master tables; any type not matched falls back to the
		// sequencer, so selected rows 0 and 4 there yield sequencer entries 0 and 4.
		for (int i = 0; i < sel.length; i++) {
			if (((SynthTableModel)table.model).getTableType() == SynthTableType.VOICE_TABLE) {
				items[i] = table.synth.getVoices().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MULTI_TABLE) {
				items[i] = table.synth.getMultis().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MASTER_TABLE) {
				items[i] = table.synth.getMasters().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
				items[i] = table.synth.getWaves().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {
				items[i] = table.synth.getSampleList().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
				items[i] = table.synth.getMicroTunings().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
				items[i] = table.synth.getPans().getEntry(sel[i]);
			}
			else {
				items[i] = table.synth.getSequencer().getEntry(sel[i]);
			}
		}

		ImportFromSynthMemory e;
		EditCommand c = e = new ImportFromSynthMemory(table.getParent(), synth, mode, items);
		c.redo();	
		// redo applies the import first, and the edit is then posted so an undo can reverse it.
		table.undoSupport.postEdit(e);
		// The file's tables are refreshed first and the window's views after them, so the view shows
		// the imported data.
		table.synth.refresh();
		table.owner.getFrame().refreshViews();
	}
}
