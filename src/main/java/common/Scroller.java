package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Steps the selection of a table with the cursor keys and sends a key to an action on the
 * selected row. The action receives an event whose source is the table and whose command is
 * the index of the selected row.
 */
public class Scroller {

	private final JTable table;

	private final ActionListener action;

	private final int column;

	/**
	 * Binds the up and down keys of the table.
	 *
	 * @param table the table
	 * @param action the action run on a key bound with {@link #setKeyCode(int)}
	 * @param column the column the action is meant for
	 */
	public Scroller(JTable table, ActionListener action, int column) {
		this.table = table;
		this.action = action;
		this.column = column;
		bind(KeyEvent.VK_UP, -1);
		bind(KeyEvent.VK_DOWN, 1);
	}

	/**
	 * Makes a key run the action on the selected row.
	 *
	 * @param keyCode the key code
	 */
	public void setKeyCode(int keyCode) {
		String name = "scroller.key." + keyCode;
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyCode, 0), name);
		table.getActionMap().put(name, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				if (row >= 0 && action != null)
					action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, Integer.toString(row)));
			}
		});
	}

	/**
	 * @return the column the action is meant for
	 */
	public int getColumn() {
		return column;
	}

	private void bind(int keyCode, final int step) {
		String name = "scroller.step." + step;
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyCode, 0), name);
		table.getActionMap().put(name, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int count = table.getRowCount();
				if (count == 0)
					return;
				int row = Math.max(0, Math.min(count - 1, table.getSelectedRow() + step));
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, column, true));
			}
		});
	}
}
