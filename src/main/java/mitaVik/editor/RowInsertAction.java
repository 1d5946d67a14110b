/*
 * Sends the selected table rows to a bank's memory. The port comes from the triggering menu item
 * or the Ctrl key, and it picks the primary or secondary bank. The selected rows are turned into
 * entries of the table's list and passed to an ExportToSynthMemory command.
 */
package mitaVik.editor;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthTableType;
import common.synth.midi.PlaybackMode;
import common.undo.EditCommand;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import app.edit.ExportToSynthMemory;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;

public final class RowInsertAction extends TableAction {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------
	
	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	RowInsertAction(ObjectTable table) {
		super(table);
		this.table = table;
	}

	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------
	
	@Override
	protected final void perform(SampleEvent evt) {

		Object src;
		PlaybackMode mode;
		// A menu item carries the mode in its Port client property; other sources use Ctrl, giving
		// PRIMARY without it and SECONDARY with it.
		if ((src = event.getSource()) instanceof JMenuItem) {
			mode = (PlaybackMode)((JMenuItem)src).getClientProperty("Port");
		}
		else {
			if ((event.getModifiers() & ActionEvent.CTRL_MASK) == 0)
				mode = PlaybackMode.PRIMARY;
			else
				mode = PlaybackMode.SECONDARY;
		}
		SynthDataFile synth;
		// Any mode other than PRIMARY selects the secondary bank.
		if (mode == PlaybackMode.PRIMARY) synth = MitaVik.getPrimaryBank();
		else synth = MitaVik.getSecondaryBank();
		int[] sel = table.getSelectedRows();
		SynthObject[] items = new SynthObject[sel.length];
		// Each selected row index is looked up in the list of the current table type; types not
		// named in this chain read from the sequencer.
		for (int i = 0; i < sel.length; i++) {
			if (((SynthTableModel)table.model).getTableType() == SynthTableType.VOICE_TABLE) {
				items[i] = table.synth.getVoices().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MULTI_TABLE) {
				items[i] = table.synth.getMultis().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
				items[i] = table.synth.getMicroTunings().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
				items[i] = table.synth.getPans().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
				items[i] = table.synth.getWaves().getEntry(sel[i]);
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {
				items[i] = table.synth.getSampleList().getEntry(sel[i]);
			}
			else {
				items[i] = table.synth.getSequencer().getEntry(sel[i]);
			}
		}

		EditCommand c = new ExportToSynthMemory(table.getParent(), synth, mode, items);
		// The command runs directly through redo and is not posted to an undo manager, unlike in
		// RowInsertUndoableAction.
		c.redo();
	}
}
