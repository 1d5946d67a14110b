/*
 * Stand-in for Summary of the wizard library (org.netbeans.spi.wizard), which no package registry
 * serves: the lines shown when a wizard's work is done, and the result the wizard then returns.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class Summary {
	private final String[] lines;
	private final Object result;

	private Summary(String[] lines, Object result) {
		this.lines = lines;
		this.result = result;
	}

	/** A summary listing the given lines (null lines show blank); result is what the wizard returns. */
	public static Summary create(String[] lines, Object result) {
		return new Summary(lines, result);
	}

	public Object getResult() {
		return result;
	}

	/** The component that shows the lines. */
	public Component getSummaryComponent() {
		String[] shown = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			shown[i] = lines[i] == null ? " " : lines[i];
		}
		return new JScrollPane(new JList<String>(shown));
	}
}
