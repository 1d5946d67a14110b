package common;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a Worksheet: its cells from column 1 on, each with an XML spreadsheet data type
 * ("String" or "Number"), a value and a style number.
 */
public class WorksheetRow
{
	private final List<String[]> cells = new ArrayList<String[]>();

	WorksheetRow()
	{
	}

	/**
	 * Removes every cell of the row.
	 */
	public void clear()
	{
		cells.clear();
	}

	/**
	 * Adds a cell after the last one.
	 *
	 * @param type "String" or "Number"
	 * @param value the cell text; for a number, its decimal form
	 * @param style the style number (22 to 29)
	 */
	public void addCell(String type, String value, int style)
	{
		cells.add(new String[] { type, value, Integer.toString(style) });
	}

	/** Writes the row; index is its row number when rows before it were skipped, else 0. */
	void write(Writer out, int index) throws IOException
	{
		out.write("   <Row" + (index > 0 ? " ss:Index=\"" + index + "\"" : "") + ">\n");
		for (String[] cell : cells)
		{
			out.write("    <Cell ss:StyleID=\"s" + cell[2] + "\"><Data ss:Type=\"" + cell[0] + "\">"
				+ Workbook.escape(cell[1]) + "</Data></Cell>\n");
		}
		out.write("   </Row>\n");
	}
}
