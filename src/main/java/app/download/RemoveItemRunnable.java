/*
 * Removes one task id from the adapter's taskIds list and tells the adapter which position went
 * away; both modes run the same steps.
 */
package app.download;

public final class RemoveItemRunnable implements Runnable {

    public final int mode;
    public final DownloadCancelThread owner;
    public final Integer item;

    public RemoveItemRunnable(DownloadCancelThread owner, Integer item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            TaskListAdapter adapter = owner.controller;
            // The index is read before removal because notifyItemRemoved needs the position the id
            // held. remove receives an Integer, so it removes by value, not by index.
            int index = adapter.taskIds.indexOf(item);
            adapter.taskIds.remove(item);
            adapter.notifyItemRemoved(index);
        } else {
            TaskListAdapter adapter = owner.controller;
            int index = adapter.taskIds.indexOf(item);
            adapter.taskIds.remove(item);
            adapter.notifyItemRemoved(index);
        }
    }
}
