/*
 * Stand-in for DeferredWizardResult of the wizard library (org.netbeans.spi.wizard), which no
 * package registry serves: a wizard result whose work runs on a background thread after Finish.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

public abstract class DeferredWizardResult {
	private final boolean canAbort;

	protected DeferredWizardResult() {
		this(false);
	}

	/**
	 * @param canAbort whether the user may abort the work while it runs
	 */
	protected DeferredWizardResult(boolean canAbort) {
		this.canAbort = canAbort;
	}

	/** Does the work, off the event thread, reporting through the handle. */
	public abstract void start(Map settings, ResultProgressHandle progress);

	/** Asks the running work to stop. */
	public void abort() {
	}

	public boolean canAbort() {
		return canAbort;
	}
}
