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

import compat.ContextHelper;

import dialog.BaseDialog;
import dialog.PromptDialog;

import talnoTro.gdm.activities.DownloadingService;

import model.DownloadRequest;

import app.ui.listeners.DialogDismissTask;

/**
 * Click handler for the buttons of a download's options dialog; the button is told apart by its
 * view id.
 */
public final class DownloadClickListener implements View.OnClickListener {

    public final PromptDialog dialog;
    public final TaskListAdapter adapter;
    public final int groupPosition;
    public final int itemPosition;
    public final DownloadRequest item;
    public final ImageButton button;

    public DownloadClickListener(TaskListAdapter adapter, PromptDialog dialog, int groupPosition, int itemPosition, DownloadRequest item, ImageButton button) {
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

        BaseDialog dialog = this.dialog;
        DownloadStore database = adapter.taskDatabase;
        final int groupPos = this.groupPosition;
        final int childPos = this.itemPosition;
        DownloadRequest item = this.item;

        // Edit: the options dialog is closed before the edit dialog opens, so the two are not
        // shown at once.
        if (viewId == 2131231359) {
            dialog.dismiss();
            adapter.showEditDialog(groupPos, childPos);
        } else if (viewId == 2131231498) {
            Context context = adapter.context;
            database.getClass();
            // Starts the download again as a new request that copies the old one's url, name, path
            // and mime type and gets a fresh token.
            ol promise = DownloadStore.generateId();
            DownloadRequest req = DownloadStore.createRequest(item.id);
            req.url = item.url;
            req.fileName = item.fileName;
            final Long finalSize = item.size;
            req.size = finalSize;
            // A size of -1 or 0 means the size is unknown, so sizeFlag is set to 1.
            req.sizeFlag = (finalSize == -1L || finalSize == 0L)
                    ? 1
                    : 0;
            req.token = (String) promise.a;
            req.downloaded = 0L;
            req.status = 2;
            req.progress = 0;
            req.statusText = "Starting";
            req.speed = "-";
            req.path = item.path;
            req.network = "NotAny";
            req.mimeType = item.mimeType;
            // Every reserved field is set to 0 so the stored row has no leftover values.
            req.reservedInt1 = 0;
            req.reservedInt2 = 0;
            req.reservedInt3 = 0;
            req.reservedInt4 = 0;
            req.reservedInt5 = 0;
            req.reservedInt6 = 0;
            req.reservedInt7 = 0;
            req.reservedInt8 = 0;
            req.reservedInt9 = 0;
            req.reservedInt10 = 0;
            req.reservedInt11 = 0;
            req.reservedInt12 = 0;
            req.reservedInt13 = 0;
            req.reservedInt14 = 0;
            req.reservedInt15 = 0;
            req.reservedInt16 = 0;
            req.reservedInt17 = 0;
            req.reservedInt18 = 0;
            req.reservedInt19 = 0;
            req.reservedInt20 = 0;
            req.reservedInt21 = 0;
            req.reservedInt22 = 0;
            req.reservedInt23 = 0;
            req.reservedInt24 = 0;
            req.reservedInt25 = 0;
            req.reservedInt26 = 0;
            req.reservedInt27 = 0;
            req.reservedInt28 = 0;
            req.reservedInt29 = 0;
            req.reservedInt30 = 0;
            req.reservedInt31 = 0;
            req.reservedInt32 = 0;
            req.reservedLong1 = 0L;
            req.reservedLong2 = 0L;
            req.reservedLong3 = 0L;
            req.reservedLong4 = 0L;
            req.reservedLong5 = 0L;
            req.reservedLong6 = 0L;
            req.reservedLong7 = 0L;
            req.reservedLong8 = 0L;
            req.reservedLong9 = 0L;
            req.reservedLong10 = 0L;
            req.reservedLong11 = 0L;
            req.reservedLong12 = 0L;
            req.reservedLong13 = 0L;
            req.reservedLong14 = 0L;
            req.reservedLong15 = 0L;
            req.reservedLong16 = 0L;
            req.reservedLong17 = 0L;
            req.reservedLong18 = 0L;
            req.reservedLong19 = 0L;
            req.reservedLong20 = 0L;
            req.reservedLong21 = 0L;
            req.reservedLong22 = 0L;
            req.reservedLong23 = 0L;
            req.reservedLong24 = 0L;
            req.reservedLong25 = 0L;
            req.reservedLong26 = 0L;
            req.reservedLong27 = 0L;
            req.reservedLong28 = 0L;
            req.reservedLong29 = 0L;
            req.reservedLong30 = 0L;
            req.reservedLong31 = 0L;
            req.reservedLong32 = 0L;

            // The request is saved before the service starts, since the service gets only the id
            // and must find the row.
            DownloadStore.insertRequest(req);

            dialog.dismiss();

            Intent intent = new Intent(context, DownloadingService.class);
            Bundle extras = new Bundle();
            extras.putString("dStatus", "downloadNow");
            extras.putInt("dId", item.id);
            intent.putExtras(extras);

            // From API 26 on, a service started from the background must be a foreground service,
            // so the two start paths differ.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextHelper.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }

            adapter.notifyItemChanged(childPos);

            PromptDialog msgDialog = adapter.showMessageDialog(2131755201);
            Handler handler = new Handler(Looper.getMainLooper());
            // The message dialog is closed again after 500 ms.
            handler.postDelayed(new DialogDismissTask(msgDialog, 12), 500L);

        } else if (viewId == 2131231371) {
            DownloadStore db = adapter.taskDatabase;
            Context context = adapter.context;
            int dId = item.id;

            db.getClass();
            // Resume: the status is set to 3 before the service starts, so the list shows
            // "Starting" right away.
            DownloadStore.updateStatus(dId, 3, "Starting", "-");

            Intent intent = new Intent(context, DownloadingService.class);
            Bundle extras = new Bundle();
            extras.putString("dStatus", "ResumeFromRv");
            extras.putInt("dId", item.id);
            intent.putExtras(extras);

            if (Build.VERSION.SDK_INT >= 26) {
                ContextHelper.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }

            ImageButton btn = this.button;
            // Changes the button's background at once instead of waiting for the service to update
            // the row.
            btn.setBackgroundResource(2131165509);

            adapter.notifyItemChanged(childPos);

            dialog.dismiss();

            PromptDialog msgDialog = adapter.showMessageDialog(2131755537);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DialogDismissTask(msgDialog, 12), 500L);
        } else if (viewId == 2131230902) {
            dialog.dismiss();
        }
    }
}
