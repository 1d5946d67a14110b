/*
 * Stand-in for Wizard of the wizard library (org.netbeans.spi.wizard), which no package registry
 * serves: a sequence of pages and the producer of the wizard's result.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

public final class Wizard {
	private final String title;
	private final Class[] pageClasses;
	private final WizardPage[] pages;
	private final WizardPage.WizardResultProducer producer;

	Wizard(String title, Class[] pageClasses, WizardPage.WizardResultProducer producer) {
		this.title = title;
		this.pageClasses = pageClasses.clone();
		this.pages = new WizardPage[pageClasses.length];
		this.producer = producer;
	}

	public String getTitle() {
		return title;
	}

	public int getPageCount() {
		return pageClasses.length;
	}

	public String getStepDescription(int index) {
		return WizardPage.describe(pageClasses[index]);
	}

	/** The page at index, made on first use. */
	public WizardPage getPage(int index) {
		if (pages[index] == null) {
			try {
				pages[index] = (WizardPage) pageClasses[index].getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create wizard page " + pageClasses[index].getName(), e);
			}
		}
		return pages[index];
	}

	/** The problem with the page at index, or null when it is complete. */
	public String getProblem(int index) {
		return getPage(index).getProblem();
	}

	/** Gathers the settings of every page made so far into the map. */
	public void collectSettings(Map<String, Object> settings) {
		for (WizardPage page : pages) {
			if (page != null) {
				page.collectSettings(settings);
			}
		}
	}

	public Object finish(Map settings) {
		return producer.finish(settings);
	}

	public boolean cancel(Map settings) {
		return producer.cancel(settings);
	}
}
