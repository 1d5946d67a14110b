package common;

import javax.swing.SwingWorker;

/**
 * A job run on a background thread, started with {@link #execute()}. Subclasses do the work
 * in {@link #doInBackground()}; what it returns is the job's result.
 */
public abstract class Worker extends SwingWorker<Object, Void> {

	/**
	 * Creates the job.
	 */
	protected Worker() {
	}

	/**
	 * Does the work on the background thread.
	 *
	 * @return the result, or null
	 */
	@Override
	public abstract Object doInBackground();

	/**
	 * Reports a failure of the work.
	 */
	@Override
	protected void done() {
		try {
			if (!isCancelled())
				get();
		} catch (Exception e) {
			ErrorLog.log("Application Error", e);
		}
	}
}
