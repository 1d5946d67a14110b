/*
 * Background body of a BackgroundTask: it runs the task's work, then queues the finish step on the
 * Swing event thread.
 */
package common;

import javax.swing.SwingUtilities;

final class ExecuteRunnable implements Runnable {

	private BackgroundTask task;
	private Runnable finishTask;

	ExecuteRunnable(BackgroundTask task, FinishRunnable finishTask) {
		
		this.task = task;
		this.finishTask = finishTask;
		
	}

	@Override
	public final void run() {
		
		try {
			task.runTask();
		} finally {
			task.threadHolder.clearThread();
		}
		// Reached only when runTask returns normally; runTask itself catches RuntimeException.
		SwingUtilities.invokeLater(finishTask);
		
	}

}
