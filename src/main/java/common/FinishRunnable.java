/*
 * Event-thread step that hands control to the task's finish method.
 */
package common;

final class FinishRunnable implements Runnable {

	private BackgroundTask task;
	
    FinishRunnable(BackgroundTask task) {
    	
    	this.task = task;
    	
    }

    @Override
	public final void run() {
        task.finish();
    }

}
