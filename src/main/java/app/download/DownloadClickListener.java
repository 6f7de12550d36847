/*
 * Handles clicks on the buttons of a download's options dialog, branching on the clicked view's
 * id. One button closes the dialog and opens the edit dialog for the row. Another restarts the
 * download from zero in its existing record, a third marks it as resuming, and a fourth only
 * closes the dialog. Restart and resume both send the download id to DownloadingService, refresh
 * the row, and show a short message dialog that a DialogDismissTask closes after 500 ms.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.internal.ads.ol;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import talnoTro.gdm.activities.DownloadingService;

import model.DownloadRequest;

import app.ui.listeners.DialogDismissTask;

public final class DownloadClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final TaskListAdapter adapter;
    public final int groupPosition;
    public final int itemPosition;
    public final DownloadRequest item;
    public final ImageButton button;

    public DownloadClickListener(TaskListAdapter adapter, AlertDialog dialog, int groupPosition, int itemPosition, DownloadRequest item, ImageButton button) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.groupPosition = groupPosition;
        this.itemPosition = itemPosition;
        this.item = item;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        TaskListAdapter adapter = this.adapter;
        adapter.getClass();

        int viewId = v.getId();

        AlertDialog dialog = this.dialog;
        DownloadStore database = adapter.taskDatabase;
        final int groupPos = this.groupPosition;
        // Only childPos goes to notifyItemChanged, and groupPos is used only by the edit branch.
        final int childPos = this.itemPosition;
        DownloadRequest item = this.item;

        if (viewId == 2131231359) {
            dialog.dismiss();
            adapter.showEditDialog(groupPos, childPos);
        } else if (viewId == 2131231498) {
            Context context = adapter.context;
            database.getClass();
            // Starts the download again in the same row, with the old one's url, name, path
            // and mime type and gets a fresh token.
            ol promise = DownloadStore.getSettings();
            DownloadRequest req = DownloadStore.getDownload(item.id);
            req.url = item.url;
            req.fileName = item.fileName;
            final Long finalSize = item.fileSize;
            req.fileSize = finalSize;
            // An unknown size of -1 or 0 gives mode 1, and any other size gives mode 0; for
            // example, 2048 gives 0.
            req.mode = (finalSize == -1L || finalSize == 0L)
                    ? 1
                    : 0;
            req.folderUri = (String) promise.a;
            // The progress fields are reset so the row shows a fresh start: 0 bytes, 0 percent,
            // status 2 and "Starting".
            req.downloadedBytes = 0L;
            req.status = 2;
            req.progress = 0;
            req.downloadSpeed = "Starting";
            req.timeLeft = "-";
            req.folderUri = item.folderUri;
            req.networkType = "NotAny";
            req.mimeType = item.mimeType;
            SegmentReset.clear(req);

            DownloadStore.insertRequest(req);

            dialog.dismiss();

            Intent intent = new Intent(context, DownloadingService.class);
            Bundle extras = new Bundle();
            extras.putString("dStatus", "downloadNow");
            extras.putInt("dId", item.id);
            intent.putExtras(extras);

            // From API 26 a service started while the app may be in the background has to be
            // started as a foreground service, so ContextCompat.startForegroundService is used
            // there and startService on older versions.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }

            adapter.notifyItemChanged(childPos);

            AlertDialog msgDialog = adapter.showMessageDialog(2131755201);
            Handler handler = new Handler(Looper.getMainLooper());
            // The message dialog opens after the options dialog closes and is dismissed on the
            // main looper 500 ms later.
            handler.postDelayed(new DialogDismissTask(msgDialog, 12), 500L);

        } else if (viewId == 2131231371) {
            DownloadStore db = adapter.taskDatabase;
            Context context = adapter.context;
            int dId = item.id;

            db.getClass();
            // The status is written as 3 with "Starting" before the service is asked to resume, so
            // the refreshed row already shows the new state.
            DownloadStore.updateStatus(dId, 3, "Starting", "-");

            Intent intent = new Intent(context, DownloadingService.class);
            Bundle extras = new Bundle();
            extras.putString("dStatus", "ResumeFromRv");
            extras.putInt("dId", item.id);
            intent.putExtras(extras);

            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }

            ImageButton btn = this.button;
            // The row's button background is swapped in place before the row is re-bound.
            btn.setBackgroundResource(2131165509);

            adapter.notifyItemChanged(childPos);

            dialog.dismiss();

            AlertDialog msgDialog = adapter.showMessageDialog(2131755537);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DialogDismissTask(msgDialog, 12), 500L);
        } else if (viewId == 2131230902) {
            dialog.dismiss();
        }
    }
}
