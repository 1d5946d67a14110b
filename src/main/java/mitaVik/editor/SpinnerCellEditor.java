package mitaVik.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import common.NoteNames;

/**
 * @hidden
 */
final class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {
  /**
   * . The spinner editor
   */
  private JSpinner spinner;
  /**
   * . The list model for the spinner
   */
  private SpinnerListModel listModel;
  /**
   * Reference to parent Dialog
   */
  private EditWaveDialog owner;
  
  /**
   * The spinner lists note names. Its text field turns every typed character to upper case.
   */
  public SpinnerCellEditor( EditWaveDialog owner) {
    // Call parent to initialize
    super();
    // Keep reference to parent
    this.owner = owner;
    // Create the model
    listModel = new SpinnerListModel( NoteNames.noteNames());
    // Create the spinner
    spinner = new JSpinner( listModel);
    // Set alignment of text in the spinner
    (( JSpinner.ListEditor)spinner.getEditor()).getTextField().setHorizontalAlignment( SwingConstants.RIGHT);
    // Use a document that converts the text editor input to upper case
    (( JSpinner.ListEditor)spinner.getEditor()).getTextField().setDocument( new UpperCaseDocument2( owner));
  }
  /**
   * . Overloaded method from TableCellEditor
   *
   * @param table JTable of the cell editor
   * @param value Object value of the cell editor
   * @param isSelected Editor state
   * @param row Row value of the cell editor
   * @param column Column value of the cell editor
   * @return Component The spinner that will be used as the cell editor
   */
  @Override
  public Component getTableCellEditorComponent( JTable table,
      Object value, boolean isSelected, int row, int column) {
    //Create a legal list of note numbers to match popup key range.
    int rangeStart = 0;
    int rangeEnd   = 127;
    // For columns 1 to 3 the list is rebuilt with names for notes 0 through 127 each time editing
    // starts. Other columns keep whatever list the spinner last had.
    if (( column == 1) || ( column == 2) || ( column == 3)) {
      listModel.setList( Arrays.asList( NoteNames.noteNames( rangeStart, rangeEnd)));
    }
    // SpinnerListModel rejects a value missing from its list with IllegalArgumentException, so the
    // cell value must be one of the listed names.
    spinner.setValue( value);
    return spinner;
  }
  /**
   * . Overloaded method from AbstractCellEditor
   *
   * @param object The event object
   * @return boolean If event is a MouseEvent then check double-click, else true
   */
  @Override
  public boolean isCellEditable( EventObject object) {
    // Determine if this was a mouse event
    if ( object instanceof MouseEvent) {
      // Determine if the mouse event was a double-click
      if ((( MouseEvent)object).getClickCount() >= 2) {
        // A mouse needs a double click to start editing, so a single click only selects. Key
        // presses and other events always start editing.
        return true;
      }
      return false;
    }
    return true;
  }
  /**
   * . Overloaded mothod from AbstractCellEditor
   *
   * @return Object The value of the cell editor
   */
  @Override
  public Object getCellEditorValue() {
    return spinner.getValue();
  }
}
