/*
 * Deletes the download records selected in the completed list on a background thread, then
 * dismisses the dialog. The constructor re-registers the activity's transfer receiver under a
 * single-action filter before the thread starts. For each selected id, run may delete the file on
 * disk, then removes the record from the store and its table, cancels the notification with the
 * same id and posts a row removal to the UI thread.
 */
package app.download;

import android.app.NotificationManager;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import talnoTro.gdm.activities.FirstActivity;
import app.ui.listeners.DialogDismissTask;
import records.DownloadRecord;
import app.util.DeleteTask;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompletedTaskCleaner extends Thread {
   public final DownloadTaskAdapter state;
   public final Boolean notifyEnabled;
   public final AlertDialog callback;

   public CompletedTaskCleaner(DownloadTaskAdapter state, Boolean notifyEnabled, AlertDialog callback) {
      this.state = state;
      this.notifyEnabled = notifyEnabled;
      this.callback = callback;
      FirstActivity activity = state.activity;
      // Unregistering before registering leaves the receiver registered once, for this filter
      // only.
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.transferReceiver);
      IntentFilter filter = new IntentFilter("dDWI");
      LocalBroadcastManager.getInstance(activity).registerReceiver(activity.transferReceiver, filter);
   }

   @Override
   public final void run() {
      DownloadTaskAdapter state = this.state;
      super.run();

      try {
         NotificationManager notificationManager = (NotificationManager)state.context.getSystemService("notification");
         Iterator iterator = state.selectedIds.iterator();

         while (iterator.hasNext()) {
            Integer id = (Integer)iterator.next();
            DownloadRecord record = DownloadStore.getRecord(id);
            // This flag decides whether the downloaded file itself is deleted from its folder; the
            // record is removed either way.
            if (this.notifyEnabled) {
               try {
                  // The file is found by listing the record's tree URI and matching names: for
                  // files named a and b and a record name b, indexOf gives 1 and files[1] is
                  // deleted. Any storage error here is ignored, so the record is still removed.
                  DocumentFile[] files = DocumentFile.fromTreeUri(state.context, Uri.parse((String)record.folderUri)).listFiles();
                  ArrayList names = new ArrayList();
                  for (DocumentFile file : files) {
                     names.add(file.getName());
                  }

                  if (names.contains((String)record.fileName)) {
                     DocumentFile file = files[names.indexOf((String)record.fileName)];
                     if (file != null) {
                        file.delete();
                     }
                  }
               } catch (Exception e) {
               }
            }

            DownloadStore.deleteDownload((Integer)record.id);
            String[] args = new String[1];
            args[0] = String.valueOf((Integer)record.id);
            // Besides DownloadStore.deleteDownload, the id's row is removed from completedTasksTBL
            // by its dId column.
            DownloadStore.database.delete("completedTasksTBL", "dId=?", args);

            try {
               // The notification id equals the record id, so this clears any notification still
               // shown for the download.
               notificationManager.cancel((Integer)record.id);
            } catch (Exception e) {
            }

            // UI changes go through runOnUiThread because this loop runs off the main thread.
            state.activity.runOnUiThread(new DeleteTask(this, 5, id));
         }
      } catch (Exception e) {
      } finally {
         // The dismissal is posted even when an exception ends the loop early and skips the
         // remaining ids.
         state.activity.runOnUiThread(new DialogDismissTask(this, 13));
      }
   }
}
