/*
 * Deletes download records on a background thread and can also delete their files, then queues
 * list updates for the UI thread. It first walks the controller's pendingIds and then, in the
 * finally block, its selectedIds. For each id it loads the item, deletes the file from its folder
 * when scanFiles is set, removes the record, cancels the notification whose id is the download id,
 * and posts a RemoveItemRunnable. Errors in the pending loop are swallowed, and the selected ids
 * are still handled afterwards. A DialogDismissTask is posted once the selected ids are done.
 */
package app.download;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.documentfile.provider.DocumentFile;

import androidx.appcompat.app.AlertDialog;
import app.ui.listeners.DialogDismissTask;
import talnoTro.gdm.activities.FirstActivity;
import model.DownloadItem;

import java.util.ArrayList;

public final class DownloadCancelThread extends Thread {

    /**
     * When true, each item's file is looked up in its download folder and deleted along with the
     * record.
     */
    public final boolean scanFiles;
    public final AlertDialog listener;
    public final TaskListAdapter controller;

    public DownloadCancelThread(TaskListAdapter controller, boolean scanFiles, AlertDialog listener) {
        super();
        this.controller = controller;
        this.scanFiles = scanFiles;
        this.listener = listener;
        FirstActivity activity = controller.activity;
        // Runs on the thread that builds this object, before start(). The activity's
        // transferReceiver is unregistered and then registered again for the "dDWI" action, so it
        // is never registered twice.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.transferReceiver);
        IntentFilter filter = new IntentFilter("dDWI");
        LocalBroadcastManager.getInstance(activity).registerReceiver(activity.transferReceiver, filter);
    }

    @Override
    public final void run() {
        boolean scanFiles = this.scanFiles;
        TaskListAdapter controller = this.controller;
        super.run();
        try {
            // The whole pending loop sits inside one try block, so a failure on one item, such as
            // a null item from getItem, stops the remaining pending ids but not the selected ids
            // handled in finally.
            if (!controller.pendingIds.isEmpty()) {
                DownloadItem downloadItem;
                Activity activity = controller.activity;
                DownloadStore taskDatabase = controller.taskDatabase;
                Context context = controller.context;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                for (Integer num : controller.pendingIds) {
                    downloadItem = taskDatabase.getItem(num.intValue());
                    if (scanFiles) {
                        // Also remove the file itself from its download folder
                        try {
                            ArrayList<String> fileNames = new ArrayList<>();

                            // The folder is stored as a tree URI string. Any failure here, such as
                            // a folder that cannot be listed, is ignored and the record below is
                            // still deleted.
                            DocumentFile dFolder = DocumentFile.fromTreeUri(context, Uri.parse(downloadItem.getFileDir()));
                            DocumentFile[] dFiles = dFolder.listFiles();

                            for (DocumentFile dFile : dFiles) {
                                fileNames.add(dFile.getName());
                            }

                            // The names were added in the same order as dFiles, so the index from
                            // indexOf points at the matching DocumentFile. If two files share the
                            // name, the first one is deleted.
                            if (fileNames.contains(downloadItem.getFileName())) {
                                DocumentFile dFileDelete = dFiles[fileNames.indexOf(downloadItem.getFileName())];
                                if (dFileDelete != null) {
                                    dFileDelete.delete();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    taskDatabase.deleteDownload(downloadItem.getId());
                    try {
                        // The notification id equals the download id, so this clears the
                        // notification for that download only.
                        notificationManager.cancel(downloadItem.getId());
                    } catch (Exception ignored) {

                    }
                    // List changes must happen on the UI thread. RemoveItemRunnable gets tag 0
                    // here and tag 1 in the selected-id loop.
                    activity.runOnUiThread(new RemoveItemRunnable(this, num, 0));
                }
            }
        } catch (Exception e) {

        } finally {
            // This block runs even if the pending loop threw, and it repeats the same delete steps
            // for the ids the user selected.
            if (!controller.selectedIds.isEmpty()) {
                NotificationManager notificationManager = (NotificationManager) controller.context.getSystemService(Context.NOTIFICATION_SERVICE);
                for (Integer num : controller.selectedIds) {
                    DownloadItem downloadItem = controller.taskDatabase.getItem(num.intValue());
                    if (scanFiles) {
                        try {
                            DocumentFile dFolder = DocumentFile.fromTreeUri(controller.context, Uri.parse(downloadItem.getFileDir()));
                            DocumentFile[] dFiles = dFolder.listFiles();

                            ArrayList<String> fileNames = new ArrayList<>();
                            for (DocumentFile dFile : dFiles) {
                                fileNames.add(dFile.getName());
                            }

                            if (fileNames.contains(downloadItem.getFileName())) {
                                DocumentFile dFileDelete = dFiles[fileNames.indexOf(downloadItem.getFileName())];
                                if (dFileDelete != null) {
                                    dFileDelete.delete();
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                    controller.taskDatabase.deleteDownload(downloadItem.getId());
                    try {
                        notificationManager.cancel(downloadItem.getId());
                    } catch (Exception ignored) {

                    }
                    controller.activity.runOnUiThread(new RemoveItemRunnable(this, num, 1));
                }
            }
            // It is posted after all the RemoveItemRunnables above, so on the UI thread the dialog
            // closes only after those removals have run.
            controller.activity.runOnUiThread(new DialogDismissTask(this, 21));
        }
    }
}
