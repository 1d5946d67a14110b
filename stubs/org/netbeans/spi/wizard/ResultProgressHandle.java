/*
 * Stand-in for ResultProgressHandle of the wizard library (org.netbeans.spi.wizard), which no
 * package registry serves: how a deferred wizard result reports its progress and its end.
 */
package org.netbeans.spi.wizard;

public interface ResultProgressHandle {
	/** Shows a step description and the step reached out of the total. */
	void setProgress(String description, int currentStep, int totalSteps);

	/** Ends the work with its result (a Summary shows its text before the result is returned). */
	void finished(Object result);

	/** Ends the work with a failure message; canNavigateBack lets the user go back to the pages. */
	void failed(String message, boolean canNavigateBack);
}
