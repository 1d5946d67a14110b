package common.synth;

import javax.swing.table.AbstractTableModel;
import javax.swing.undo.UndoableEditSupport;

import common.TextMatcher;

/**
 * The base of a document table model: it shows one list of a data file or library at a time
 * (its table type), one node per row.
 */
public abstract class SynthTableModelBase extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/** The data file or library shown. */
	protected SynthFile synth;
	/** Undo support of the application; name edits are posted to it. */
	protected UndoableEditSupport undoSupport;

	public SynthTableModelBase(SynthFile synth, UndoableEditSupport undoSupport)
	{
		this.synth = synth;
		this.undoSupport = undoSupport;
	}

	/** @return the list shown */
	public abstract SynthTableType getTableType();

	/** Shows another list. */
	public abstract void setTableType(SynthTableType type);

	/** @return the node shown at a row */
	public abstract SynthObject getRowItem(int rowIndex);

	/**
	 * @return the row of the node a row's node belongs to; -1 as the rows are flat
	 */
	public int getParentRowIndex(int rowIndex)
	{
		return -1;
	}

	/**
	 * @return the first row after startRow whose node name TextMatcher accepts, or -1
	 */
	public int findNextMatchingRow(int startRow)
	{
		for (int row = startRow + 1; row < getRowCount(); row++)
		{
			SynthObject item = getRowItem(row);
			if (item != null && TextMatcher.matches(item.getName()))
				return row;
		}
		return -1;
	}
}
