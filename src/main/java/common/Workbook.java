package common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A workbook written as an Excel 2003 XML spreadsheet (SpreadsheetML), which Excel and other
 * spreadsheet programs open. Styles 22 to 29 are predefined: 22 and 23 for header cells, 24 to 26
 * for the text, number and comment cells of plain rows and 27 to 29 for those of shaded rows.
 */
public class Workbook
{
	private final List<Worksheet> sheets = new ArrayList<Worksheet>();

	/**
	 * Adds an empty sheet at the end.
	 */
	public Worksheet addSheet(String name)
	{
		Worksheet sheet = new Worksheet(name);
		sheets.add(sheet);
		return sheet;
	}

	/**
	 * Writes the workbook to the file at path, in UTF-8.
	 */
	public void write(String path) throws IOException
	{
		try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))
		{
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			out.write("<?mso-application progid=\"Excel.Sheet\"?>\n");
			out.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n"
				+ " xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n"
				+ " xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n"
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
			out.write(" <Styles>\n");
			out.write(style(22, "Left", true, null));
			out.write(style(23, "Center", true, null));
			out.write(style(24, "Left", false, null));
			out.write(style(25, "Center", false, null));
			out.write(style(26, "Left", false, null));
			out.write(style(27, "Left", false, "#E0E0E0"));
			out.write(style(28, "Center", false, "#E0E0E0"));
			out.write(style(29, "Left", false, "#E0E0E0"));
			out.write(" </Styles>\n");
			for (Worksheet sheet : sheets)
				sheet.write(out);
			out.write("</Workbook>\n");
		}
	}

	private static String style(int id, String align, boolean bold, String fill)
	{
		StringBuilder s = new StringBuilder();
		s.append("  <Style ss:ID=\"s").append(id).append("\">\n");
		s.append("   <Alignment ss:Horizontal=\"").append(align).append("\" ss:Vertical=\"Bottom\"/>\n");
		s.append("   <Borders><Border ss:Position=\"Bottom\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/></Borders>\n");
		if (bold)
			s.append("   <Font ss:Bold=\"1\"/>\n   <Interior ss:Color=\"#C0C0C0\" ss:Pattern=\"Solid\"/>\n");
		else if (fill != null)
			s.append("   <Interior ss:Color=\"").append(fill).append("\" ss:Pattern=\"Solid\"/>\n");
		s.append("  </Style>\n");
		return s.toString();
	}

	/**
	 * Escapes the characters XML reserves.
	 */
	static String escape(String text)
	{
		if (text == null)
			return "";
		StringBuilder s = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&': s.append("&amp;"); break;
				case '<': s.append("&lt;"); break;
				case '>': s.append("&gt;"); break;
				case '"': s.append("&quot;"); break;
				default:
					// characters XML 1.0 does not allow are dropped
					if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
						s.append(c);
			}
		}
		return s.toString();
	}
}
