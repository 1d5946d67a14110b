package common;

import java.awt.Component;

/**
 * Runs work on a background thread, then finishes in the event thread. Extend this class
 * to use it.
 */
public abstract class BackgroundTask {

	private BusyDialog busyDialog;

	private Component component;

	ThreadHolder threadHolder;

	/**
	 * Constructor.
	 * 
	 * @param comp
	 *            parent component, may be null
	 */
    public BackgroundTask(Component comp) {

        component = comp;
        Runnable finishRunnable = new FinishRunnable(this);
        Runnable executeRunnable = new ExecuteRunnable(this,
                (FinishRunnable) finishRunnable);
        Thread thread;
        // The thread takes the creating thread's group and does not start until start() is called.
        thread = new Thread(Thread.currentThread().getThreadGroup(), executeRunnable);
        // The worker clears this holder when it ends, so calling start() after the work is done
        // has no effect.
        threadHolder = new ThreadHolder(thread);

    }

	/**
	 * Processing in the background. This does the actual work that is to be performed by
	 * the task.
	 */
	protected abstract void doInBackground();

	/**
	 * Task to execute in the event thread when processing has been finished.
	 */
	protected abstract void onFinished();

	/**
	 * Runs on the background thread: shows the busy dialog, then does the work.
	 */
	final void runTask() {

        if (component != null) {
            // The busy dialog is shown only when a parent component was given and create returns a
            // dialog.
            busyDialog = BusyDialog.create(component, true);
            if (busyDialog != null)
                busyDialog.setVisible(true);
        }

        try {
            doInBackground();
        } catch (RuntimeException rex) {
            ErrorLog.report("Application Error", rex);
        }

    }

	/**
	 * Runs on the event thread through FinishRunnable. Focus returns to the component even if
	 * onFinished throws.
	 */
	protected final void finish() {
		
		try {
			
			if (component != null && busyDialog != null)
				busyDialog.setVisible(false);
			
			onFinished();
			
		} catch (RuntimeException rex) {
			
			System.out.println("SwingWorker error " + rex);
			ErrorLog.report("Application Error", rex);
			
		} finally {
			
			if (component != null)
				component.requestFocus();
			
		}
	}

	/**
	 * Start task execution. Processing will be performed first in another thread, then in
	 * the event thread.
	 */
	public final void start() {

        Thread launcherThread = threadHolder.getThread();
        if (launcherThread != null) {
            launcherThread.start();
        }

	}

}
