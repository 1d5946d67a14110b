package common;

import java.io.IOException;
import java.io.Writer;
import java.util.TreeMap;

/**
 * One sheet of a Workbook: column widths and rows, both numbered from 1.
 */
public class Worksheet
{
	private final String name;
	private final TreeMap<Integer, Integer> widths = new TreeMap<Integer, Integer>();
	private final TreeMap<Integer, WorksheetRow> rows = new TreeMap<Integer, WorksheetRow>();

	Worksheet(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the width of column col (from 1), in points.
	 */
	public void setColumnWidth(int col, int points)
	{
		widths.put(col, points);
	}

	/**
	 * The row with number row (from 1), made empty on first use.
	 */
	public WorksheetRow getRow(int row)
	{
		WorksheetRow r = rows.get(row);
		if (r == null)
		{
			r = new WorksheetRow();
			rows.put(row, r);
		}
		return r;
	}

	void write(Writer out) throws IOException
	{
		out.write(" <Worksheet ss:Name=\"" + Workbook.escape(name) + "\">\n  <Table>\n");
		int col = 0;
		for (Integer c : widths.keySet())
		{
			out.write("   <Column");
			if (c != col + 1)
				out.write(" ss:Index=\"" + c + "\"");
			out.write(" ss:Width=\"" + widths.get(c) + "\"/>\n");
			col = c;
		}
		int last = 0;
		for (Integer r : rows.keySet())
		{
			rows.get(r).write(out, r == last + 1 ? 0 : r);
			last = r;
		}
		out.write("  </Table>\n </Worksheet>\n");
	}
}
