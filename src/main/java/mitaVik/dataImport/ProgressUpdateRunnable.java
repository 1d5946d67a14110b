/*
 * Applies one progress step to the import task's progress bar on the event thread. A max of -1
 * switches the bar to indeterminate mode; otherwise value must lie between 0 and max.
 */
package mitaVik.dataImport;

final class ProgressUpdateRunnable implements Runnable {

    private int max;
    private int value;
    private FolderImportTask owner;
    
    ProgressUpdateRunnable(FolderImportTask owner, int max, int value) {
        this.owner = owner;
        this.max = max;
        this.value = value;

    }

    @Override
    public final void run() {

        if (max == -1) {
            owner.progressBar.setIndeterminate(true);
        } else if (value > max || value < 0) {
            if (value == -1 && max == -1) {
                // nothing to update
            } else {
                // For example, value 5 with max 3 throws here; when run through invokeAndWait the
                // exception is logged by runOnEventThread.
                throw new IllegalArgumentException("Bad step values: " + value + " out of " + max);
            }
        } else {
            owner.progressBar.setIndeterminate(false);
            owner.progressBar.setMaximum(max);
            owner.progressBar.setValue(value);
            owner.progressBar.setStringPainted(true);
        }
    }
}
