/*
 * Stand-in for WizardPage of the wizard library (org.netbeans.spi.wizard), which no package
 * registry serves: one page of a wizard. Every component on the page that has a name gives one
 * setting, under that name, to the map the wizard hands to its result producer.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

public class WizardPage extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Makes the result of a wizard once the user presses Finish, or decides whether it may be
	 * cancelled.
	 */
	public interface WizardResultProducer {
		/** The result of the wizard; a DeferredWizardResult is run in the background. */
		Object finish(Map wizardData);

		/** True lets the wizard close. */
		boolean cancel(Map settings);
	}

	public WizardPage() {
	}

	/**
	 * Checks the page's contents. Returns null when the page is complete, else the problem shown to
	 * the user, and the wizard does not go on.
	 */
	protected String validateContents(Component component, Object event) {
		return null;
	}

	/** A wizard showing the given page classes (each with a public no-argument constructor) in order. */
	public static Wizard createWizard(String title, Class[] pages, WizardResultProducer producer) {
		return new Wizard(title, pages, producer);
	}

	/** The problem with this page's contents, or null. */
	final String getProblem() {
		return validateContents(null, null);
	}

	/** Puts the value of every named component on this page into the map. */
	final void collectSettings(Map<String, Object> settings) {
		collect(this, settings);
	}

	private static void collect(Container container, Map<String, Object> settings) {
		for (Component c : container.getComponents()) {
			Object value = valueOf(c);
			if (value != null || isValueComponent(c)) {
				if (c.getName() != null) {
					settings.put(c.getName(), value);
				}
			} else if (c instanceof Container) {
				collect((Container) c, settings);
			}
		}
	}

	private static boolean isValueComponent(Component c) {
		return c instanceof JTextComponent || c instanceof AbstractButton || c instanceof JComboBox || c instanceof JList || c instanceof JSpinner
				|| c instanceof JSlider;
	}

	private static Object valueOf(Component c) {
		if (c instanceof JTextComponent) {
			return ((JTextComponent) c).getText();
		} else if (c instanceof AbstractButton) {
			return Boolean.valueOf(((AbstractButton) c).isSelected());
		} else if (c instanceof JComboBox) {
			return ((JComboBox) c).getSelectedItem();
		} else if (c instanceof JList) {
			return ((JList) c).getSelectedValue();
		} else if (c instanceof JSpinner) {
			return ((JSpinner) c).getValue();
		} else if (c instanceof JSlider) {
			return Integer.valueOf(((JSlider) c).getValue());
		}
		return null;
	}

	/** The step name of a page class: its static getDescription(), else its simple name. */
	static String describe(Class page) {
		try {
			return (String) page.getMethod("getDescription").invoke(null);
		} catch (Exception e) {
			return page.getSimpleName();
		}
	}
}
