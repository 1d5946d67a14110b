/*
 * Edits the Original Key and High Key cells with a spinner over note names; typed text goes
 * through an upper-casing document. For High Key the list is narrowed to the keys between the
 * neighbouring samples, taken from the dialog's sample map through findSegment. As a result, the
 * choices stay between the ranges of the samples on either side.
 */
package mitaVik.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.table.TableCellEditor;

import common.NoteNames;

/**
 * Handles keyboard entry for the original pitch and high key cell editors.
 * 
 */

class NoteCellEditor
	extends AbstractCellEditor
	implements TableCellEditor {

	/**
	 * Constructor.
	 * 
	 * @param editor   Dialog to which we're attached for current settings.
	 */
	
	public NoteCellEditor(
		final WaveEditDialog editor) {
		
		super();
		
		this.editor	= editor;
		// The listModel field initializer has run by now, so the spinner uses it.
		this.spinner	= new JSpinner(listModel);
		
		// A spinner built on a SpinnerListModel gets a ListEditor, which is why this cast holds.
		final var	editorTf	= ((JSpinner.ListEditor)spinner.getEditor()).getTextField();
		
		editorTf.setHorizontalAlignment(JTextField.RIGHT);
		editorTf.setDocument(new UpperCaseDocument3(editor));
	}
	
	@Override
	public Component getTableCellEditorComponent(
		final JTable	table,
		final Object	value,
		final boolean	selected,
		final int		row,
		final int		column) {

		int forward = 0;
		int upward = 127;
		
		if (column == 1) {
		
			listModel.setList(Arrays.asList(NoteNames.noteNames(0, 127)));
		}
		else if (column == 2) {
		
			// If findSegment gives 47 for the previous sample and 71 for the next, the list runs
			// from 48 to 70. The first row has no lower neighbour and the last row has no upper
			// one.
			if (row == 0)  forward = 0;
			else forward = editor.wave.findSegment(editor.sampleData, row - 1) + 1;
			
			if (row < (editor.wave.size() - 1)) upward = editor.wave.findSegment(editor.sampleData, row + 1) - 1;
			else upward = 127;
			
			listModel.setList(Arrays.asList(NoteNames.noteNames(forward, upward)));
		}
		
		// A current value outside the allowed list is replaced by its lowest note. For column 1
		// the range is 0 to 127, so any valid note is kept.
		if ((NoteNames.noteNumber((String)value) >= forward) &&
			(NoteNames.noteNumber((String)value) <= upward)) {
	
			spinner.setValue(value);
		}
		else {
		
			spinner.setValue(NoteNames.noteName(forward));
		}

		return spinner;
	}

	@Override
	public boolean isCellEditable(
		final EventObject event) {
		
		if (event instanceof MouseEvent) {
			
			if (((MouseEvent)event).getClickCount() >= 2) return true;
			else return false;
		}

		return true;
	}

	@Override
	public Object getCellEditorValue() {
		
		return spinner.getValue();
	}

	/** Edit dialog that manages this component. */
	
	private WaveEditDialog editor;
	
	/** Item selection component. */
	
	private JSpinner spinner;
	
	/** Data model for the spinner. */
	
	private SpinnerListModel listModel = new SpinnerListModel(NoteNames.noteNames());
}
