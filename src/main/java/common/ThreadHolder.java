/*
 * Synchronized holder of a task's thread, cleared by that thread once its work returns.
 */
package common;

final class ThreadHolder {

	private Thread thread;

	ThreadHolder(Thread thread) {

		this.thread = thread;

	}

	final synchronized void clearThread() {
		
		thread = null;
		
	}

	final synchronized Thread getThread() {
		
		return thread;
		
	}

}
