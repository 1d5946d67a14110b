/*
 * Edits a sample's detune cell with a numeric spinner whose bounds and value are shifted by the
 * Wave detune from getPixelsPerStep. One spinner and one model are reused for every row and reset
 * on each edit; editing opens on a double click or on any non-mouse event.
 */
package mitaVik.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Handles exact editing for detune field in sample table.
 * 
 */

final class DetuneCellEditor
	extends AbstractCellEditor
	implements TableCellEditor {

	/**
	 * Constructor.
	 * 
	 * @param editor	Edit dialog managing the component.
	 */
	
	public DetuneCellEditor(
		final WaveEditDialog editor) {
		
		super();
		
		this.editor	= editor;
		// The spinnerModel field initializer has already run after super(), so the spinner is
		// built on the shared model, not on null.
		this.spinner	= new JSpinner(spinnerModel);
	}
	
	@Override
	public final Component getTableCellEditorComponent(
		final JTable	table,
		final Object	value,
		final boolean	selected,
		final int		row,
		final int		column) {
		
		var sample = editor.wave.getSample(row);
		var pixels = editor.getPixelsPerStep();
		
		spinnerModel.setStepSize(1);
		// The whole range moves by the Wave detune, so the cell edits the combined value; with a
		// Wave detune of 0 the bounds are the sample's own min and max levels.
		spinnerModel.setMaximum(pixels + sample.getMaxLevel());
		spinnerModel.setMinimum(pixels + sample.getMinLevel());
		spinnerModel.setValue(pixels + sample.getLevel());
		
		return spinner;
	}

	@Override
	public final boolean isCellEditable(
		final EventObject event) {
		
		if (event instanceof MouseEvent) {
			
			// A single click only selects the row; typing or other non-mouse events start editing
			// at once.
			if (((MouseEvent)event).getClickCount() >= 2) {
				
				return true;
			}
			else {
				
				return false;
			}
		}
		else {
		
			return true;
		}
	}
	
	@Override
	public final Object getCellEditorValue() {
		
		return spinner.getValue();
	}
	
	/** Editing component. */
	
	private JSpinner spinner;
	
	/** Data model for the spinner. */
	
	private SpinnerNumberModel spinnerModel	= new SpinnerNumberModel();
	
	/** Context dialog. */
	
	private WaveEditDialog editor;
}
