package common;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a rating of 0 to 5 in a list or combo box as a row of stars.
 */
public class RatingListRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		return super.getListCellRendererComponent(list, stars(value), index, isSelected, cellHasFocus);
	}

	/**
	 * @param value a rating, a Number
	 * @return the rating as filled and empty stars, or the value's text when it is not a number
	 */
	static String stars(Object value) {
		if (!(value instanceof Number))
			return value == null ? "" : value.toString();
		int n = Math.max(0, Math.min(5, ((Number) value).intValue()));
		return "\u2605".repeat(n) + "\u2606".repeat(5 - n);
	}
}
