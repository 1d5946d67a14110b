/*
 * Renders the cells of the synth object tables. The text colour marks a row's state, and a
 * selected cell may be overlaid with a translucent copy of the table's selection colour. The table
 * model's type decides which list the row index is read from.
 */
package mitaVik.editor;

import common.synth.SynthSettings;
import common.synth.SynthTableType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class TableCellRenderer extends DefaultTableCellRenderer {
	
	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------

	private boolean highlighted = false;
	/**
	 * Set only when translucentSelection is on; its alpha of 128 makes the fill roughly half
	 * transparent.
	 */
	private Color highlightColor;
	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	public TableCellRenderer(ObjectTable table) {
		super();
		this.table = table;
		if (SynthSettings.translucentSelection) {
			Color c = table.getSelectionBackground();
			highlightColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);
			// Non-opaque, so the default background is not painted and the fill in paintComponent
			// shows through.
			setOpaque(false);
		}
		else setOpaque(true);
	}
	
	//-----------------------------------------------------
	//  public methods
	//-----------------------------------------------------

	@Override
	public final Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, 
												boolean hasFocus, int row, int column) {
		// Stored before the superclass call so paintComponent knows whether this cell is selected.
		highlighted = isSelected;
		super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus,
												row, column);

		boolean active;
		// Only voice, pan, microtuning, wave and sample rows can be active; all other types count
		// as inactive.
		if (((SynthTableModel)table.model).getTableType() == SynthTableType.VOICE_TABLE) {
			active = table.synth.isActive(table.synth.getVoices().getEntry(row));
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
			active = table.synth.isActive(table.synth.getPans().getEntry(row));
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
			active = table.synth.isActive(table.synth.getMicroTunings().getEntry(row));
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
			active = table.synth.isActive(table.synth.getWaves().getEntry(row));
		}
		else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {
			active = table.synth.isActive(table.synth.getSampleList().getEntry(row));
		}
		else active = false;

		// Colours are checked in order: active gives blue, then flagged gives red, then reserved
		// gives red, and anything else is black.
		if (active) {
			setForeground(Color.blue);
		}
		else {
			boolean flagged;
			// Flags are read only for wave, sample, MIDI data recording and sequence tables.
			if (((SynthTableModel)table.model).getTableType() == SynthTableType.WAVE_TABLE) {
				flagged = table.synth.getWaves().getEntry(row).isFlagged();
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SAMPLE_TABLE) {
				flagged = table.synth.getSampleList().getEntry(row).isFlagged();
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
				flagged = table.synth.getDataList().getEntry(row).isFlagged();
			}
			else if (((SynthTableModel)table.model).getTableType() == SynthTableType.SEQUENCE_TABLE) {
				flagged = table.synth.getSequencer().getEntry(row).isFlagged();
			}
			else flagged = false;

			if (flagged) {
				setForeground(Color.red);
			}
			else {
				// rows beyond the usable range of pan and microtuning tables
				boolean reserved;
				if (((SynthTableModel)table.model).getTableType() == SynthTableType.PAN_TABLE) {
					// Pan row 31 stays black while row 32 turns red; in microtuning tables rows 0
					// and 1 stay black and rows from 2 onwards turn red.
					reserved = row >= 32;
				}
				else {
					reserved = ((SynthTableModel)table.model).getTableType() == SynthTableType.MICROTUNING_TABLE && row >= 2;
				}
				if (reserved) setForeground(Color.red);
				else setForeground(Color.black);
			}
		}
		return this;
	}

	@Override
	public final void paintComponent(Graphics g) {

		// The translucent fill goes under the text, which super.paintComponent draws afterwards.
		if (highlighted) {
			g.setColor(highlightColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
