/*
 * Shows the current item name in the import task's status label, then posts the matching progress
 * step for the same item.
 */
package mitaVik.dataImport;

final class StatusUpdateRunnable implements Runnable {

    private int max;
    private int value;
    private String text;
    private FolderImportTask owner;

    StatusUpdateRunnable(FolderImportTask owner, String status, int stepCount, int maxCount) {
        this.owner = owner;
        this.text = status;
        this.value = stepCount;
        this.max = maxCount;
    }

    @Override
    public final void run() {
        // A null or empty name is shown as a single space.
        owner.statusLabel.setText(text == null ? " " : (text.isEmpty() ? " " : text));
        owner.postProgress(value, max);
    }
}
