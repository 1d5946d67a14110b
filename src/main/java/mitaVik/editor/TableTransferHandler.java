/*
 * Drag-and-drop and clipboard support for the object tables. It declares which data flavors a
 * table accepts and builds the item to export from the current selection, according to the table
 * model's type. It also turns a command string into an InsertTableItemAction. These overrides are
 * hooks of TableSelectionHandler, which receives the window and component from the constructor.
 */
package mitaVik.editor;

import common.SynthWindow;
import common.synth.SynthObject;
import common.synth.SynthTableType;
import common.synth.TableSelectionHandler;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;

import app.database.CardWaveEntry;
import app.database.MasterEntry;
import app.database.MicrotuningEntry;
import app.database.MultiEntry;
import app.database.PanEntry;
import app.database.SampleEntry;
import app.database.SequencerEntry;
import app.database.VoiceEntry;
import app.database.WaveEntry;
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
import mitaVik.selection.CardWaveSelection;
import mitaVik.selection.DatabaseCardWaveSelection;
import mitaVik.selection.DatabaseMasterSelection;
import mitaVik.selection.DatabaseMicroTuningSelection;
import mitaVik.selection.DatabaseMultiSelection;
import mitaVik.selection.DatabasePanSelection;
import mitaVik.selection.DatabaseSampleSelection;
import mitaVik.selection.DatabaseSequencerSelection;
import mitaVik.selection.DatabaseVoiceSelection;
import mitaVik.selection.DatabaseWaveSelection;
import mitaVik.selection.MasterSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.MidiDataRecordingSelection;
import mitaVik.selection.MultiSelection;
import mitaVik.selection.PanDataSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.SequencerSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;

public final class TableTransferHandler extends TableSelectionHandler {

	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------

	private Point dragOrigin = null;
	private int dragRow = 0;
	/**
	 * The table whose model type and selection decide what is exported and where commands go.
	 */
	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	public TableTransferHandler(ObjectTable table, SynthWindow window, ObjectTable component) {
		// The base class gets the component parameter, while this class reads rows and type from
		// the separate table parameter.
		super(window, component);
		this.table = table;
	}

	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------
	
	@Override
	protected final boolean isSupportedFlavor(DataFlavor flavor) {

		// Accepted flavors fall into groups: single objects such as VoiceBase or IntWave,
		// multi-row selections such as VoiceSelection, database entries with their selection
		// types, and the standard file list flavor. The check compares each flavor with equals and
		// does not depend on the table's current type, so a voice table accepts Song.FLAVOR as
		// well.
		if (flavor.equals(VoiceBase.flavor)
								|| flavor.equals(VoiceSelection.flavor)
									|| flavor.equals(MultiPatch.flavor)
										|| flavor.equals(MultiSelection.flavor)
											|| flavor.equals(MasterPart.flavor)
												|| flavor.equals(MasterSelection.flavor)
													|| flavor.equals(IntWave.flavor)
														|| flavor.equals(WaveSelection.flavor)
															|| flavor.equals(CardWave.flavor)
																|| flavor.equals(CardWaveSelection.flavor)
																	|| flavor.equals(Sample.SAMPLE_FLAVOR)
																		|| flavor.equals(SampleSelection.flavor)
																			|| flavor.equals(PanData.panDataFlavor)
											|| flavor.equals(PanDataSelection.flavor)
												|| flavor.equals(MicrotuningData.flavor)
													|| flavor.equals(MicroTuningDataSelection.flavor)
														|| flavor.equals(MdrData.flavor)
																|| flavor.equals(MidiDataRecordingSelection.flavor)
																		|| flavor.equals(Song.FLAVOR)								 
																			|| flavor.equals(SequencerSelection.flavor)
																				|| flavor.equals(VoiceEntry.flavor)
																					|| flavor.equals(DatabaseVoiceSelection.flavor)
																						|| flavor.equals(MultiEntry.flavor)
																							|| flavor.equals(DatabaseMultiSelection.flavor)
																								|| flavor.equals(WaveEntry.FLAVOR)
																									|| flavor.equals(DatabaseWaveSelection.flavor)
																										|| flavor.equals(CardWaveEntry.FLAVOR)
																											|| flavor.equals(DatabaseCardWaveSelection.flavor)
																												|| flavor.equals(SampleEntry.flavor)
																												|| flavor.equals(DatabaseSampleSelection.flavor)
																												|| flavor.equals(DataFlavor.javaFileListFlavor)
																													|| flavor.equals(MasterEntry.FLAVOR)
																														|| flavor.equals(DatabaseMasterSelection.flavor)
																															|| flavor.equals(WaveEntry.FLAVOR)
																																|| flavor.equals(DatabaseWaveSelection.flavor)
																																	|| flavor.equals(SampleEntry.flavor)
																																		|| flavor.equals(DatabaseSampleSelection.flavor)
																																			|| flavor.equals(MicrotuningEntry.FLAVOR)
																																				|| flavor.equals(DatabaseMicroTuningSelection.flavor)
																																					|| flavor.equals(PanEntry.flavor)			
																																						|| flavor.equals(DatabasePanSelection.flavor)
																																							|| flavor.equals(SequencerEntry.flavor)				
																																								|| flavor.equals(DatabaseSequencerSelection.flavor)	)return true;
			// Any flavor not listed above is refused.
			return false;
	}

	/**
	 * Returns one entry when exactly one row is selected, and a selection object over all selected
	 * rows otherwise.
	 */
	@Override
	protected final SynthObject getTransferItem() {

		SynthObject sel;
		// One selected voice row 4 yields the voice entry at index 4, while rows 2 and 5 yield a
		// VoiceSelection built from the file and the indices 2 and 5.
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.VOICE_TABLE) {
			// The same single-or-many rule repeats for every table type below.
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getVoices().getEntry(table.getSelectedRow());
			}
			else sel = new VoiceSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MULTI_TABLE) {
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getMultis().getEntry(table.getSelectedRow());
			}
			else sel = new MultiSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MASTER_TABLE) {
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getMasters().getEntry(table.getSelectedRow());
			}
			else sel = new MasterSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
			// A new table type needs its own branch in this chain, or it falls into the sequencer
			// case at the end.
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getWaves().getEntry(table.getSelectedRow());
			}
			else sel = new WaveSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
			// Card wave tables export from getWaveList, and several rows form a CardWaveSelection.
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getWaveList().getEntry(table.getSelectedRow());
			}
			else sel = new CardWaveSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getSampleList().getEntry(table.getSelectedRow());
			}
			else sel = new SampleSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getPans().getEntry(table.getSelectedRow());
			}
			else sel = new PanDataSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
			// Pan and microtuning tables use PanDataSelection and MicroTuningDataSelection for
			// exports of several rows.
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getMicroTunings().getEntry(table.getSelectedRow());
			}
			else sel = new MicroTuningDataSelection(table.synth, table.getSelectedRows());
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
			// MIDI data recording rows come from getDataList.
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getDataList().getEntry(table.getSelectedRow());
			}
			else sel = new MidiDataRecordingSelection(table.synth, table.getSelectedRows());
		}
		else {
			// Any type not matched above, such as sequence tables, exports from the sequencer.
			if (table.getSelectedRowCount() == 1) {
				sel = table.synth.getSequencer().getEntry(table.getSelectedRow());
			}
			else sel = new SequencerSelection(table.synth, table.getSelectedRows());
		}
		// With no rows selected the count is 0, so the branch taken builds a selection from an
		// empty index array.
		return sel;
	}

	@Override
	protected final void performCommand(String command) {

		// The command string is passed to a new InsertTableItemAction, which runs at once with a
		// null ActionEvent.
		new InsertTableItemAction(table, command).actionPerformed(null);
	}
}
