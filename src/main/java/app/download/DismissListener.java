/*
 * Dismissal handler for the task list's dialogs, with the kind fixed at construction. Kind 0 only
 * initialises ads. Any other kind leaves selection mode, empties the selected and pending id
 * lists, removes completed tasks, and then updates notifications and the receiver.
 */
package app.download;

import android.content.DialogInterface;

import talnoTro.gdm.activities.FirstActivity;

import java.util.ArrayList;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final TaskListAdapter host;

    public DismissListener(TaskListAdapter host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                host.activity.initAds();

                break;
            default:
                TaskListAdapter host = this.host;
                ArrayList<Integer> taskIds = host.taskIds;
                FirstActivity a = host.activity;
                host.selectionMode = false;
                ArrayList<Integer> selected = host.selectedIds;
                if (!selected.isEmpty()) {
                    selected.clear();
                }
                ArrayList<Integer> pairedIds = host.pendingIds;
                if (!pairedIds.isEmpty()) {
                    pairedIds.clear();
                }
                // The finally block makes the notification cancels and the receiver
                // re-registration run even if removing completed tasks throws.
                try {
                    host.removeCompletedTasks();
                } finally {
                    // Each call gets the current task count of its page, read after the removal
                    // above.
                    a.cancelPrimaryNotification(taskIds.size());
                    a.cancelSecondaryNotification(a.completedPage.taskIds.size());
                    a.reregisterReceiver();
                }
                break;
        }
    }
}
