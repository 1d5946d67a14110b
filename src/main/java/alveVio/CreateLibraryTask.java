/*
 * Fills the shared library off the UI thread. It creates the storage, connects, and reads every
 * entry while a progress window shows each stage; once done, it sorts, filters and refreshes the
 * views.
 */
package alveVio;

import common.BackgroundTask;
import common.ProgressWindow;

/**
 * Operates on the static AlveVio.library, which loadLibrary assigns before starting this task.
 */
final class CreateLibraryTask extends BackgroundTask {
	private AlveVio owner;

	CreateLibraryTask(AlveVio _parent, AlveVio application) {
		super(application);
		owner = _parent;
	}

	@Override
	public final void doInBackground() {
		ProgressWindow waitDialog = new ProgressWindow(owner, "Creating Library");
		AlveVio.library.create();
		waitDialog.setStatus("Connecting to Library");
		// When connect fails, reading is skipped and the library stays created but empty;
		// onFinished still sorts it and refreshes the views.
		if (AlveVio.library.connect()) {
			try {
				// An interrupt is ignored and loading goes on.
				Thread.sleep(1000); // wait one second
			} catch (Exception e) {
			}
			waitDialog.setStatus("Reading Library");
			AlveVio.library.readAll();
			try {
				Thread.sleep(1000); // wait one second
			} catch (Exception e) {
			}
		}
		waitDialog.setVisible(false);
	}

	@Override
	public final void onFinished() {
		AlveVio.library.sort();
		AlveVio.library.applyFilter();
		owner.refreshViews();
	}
}
