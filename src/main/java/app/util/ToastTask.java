/*
 * A Runnable that forwards an int to one of several UI actions chosen by type: showing a name
 * dialog, a toast, a probe result, or a resume-state update. It can also start a download through
 * the downloading service and list it at the top of the downloads page, or notify history adapters
 * that rows were removed. target is cast to whatever the branch expects.
 */
package app.util;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.activities.ManageHistory;

import dialogs.DialogHostFragment;

import java.util.ArrayList;

import app.download.HistoryList;
import app.download.DownloadTask;
import app.download.UrlProbeThread;
import app.download.TaskListAdapter;
import app.download.DownloadThread2;
import app.download.DeleteHistoryThread;
import app.download.ResumeCheckThread;

public final class ToastTask implements Runnable {
    public final int type;
    public final int value;
    public final Object target;

    /**
     * The parameter order (value, type, target) differs from the order in which the fields are
     * declared.
     */
    public ToastTask(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int value = this.value;
        Object target = this.target;
        switch (this.type) {
            case 2:
                DownloadTask.showNameDialog((DownloadTask) target, value);
                break;
            case 3:
                FirstActivity activity = (FirstActivity) target;
                Toast toast = activity.toast;
                // Cancels the previous toast so repeated calls replace it instead of queueing
                // behind it, and keeps the new toast so the next call can cancel it.
                if (toast != null)
                    toast.cancel();
                // value is passed as a string resource id.
                Toast toast2 = Toast.makeText(activity, value, Toast.LENGTH_SHORT);
                activity.toast = toast2;
                toast2.show();
                break;
            case 4:
                DownloadThread2 downloadThread2 = (DownloadThread2) target;
                downloadThread2.getClass();
                int tabIndex = FirstActivity.DEFAULT_TAB_INDEX;
                FirstActivity activity2 = downloadThread2.activity;
                activity2.getClass();

                // The service receives the download id under "dId" and the command "downloadNow".
                Intent intent = new Intent(activity2, DownloadingService.class);
                Bundle bundle = new Bundle();
                bundle.putInt("dId", value);
                bundle.putString("dStatus", "downloadNow");
                intent.putExtras(bundle);

                // From API 26 the service is started as a foreground service; older versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(activity2, intent);
                } else {
                    activity2.startService(intent);
                }

                // The transfer receiver is unregistered while the new id is inserted at the top of
                // the list, and registered again afterwards.
                LocalBroadcastManager.getInstance(activity2).unregisterReceiver(activity2.transferReceiver);

                TaskListAdapter taskListAdapter = activity2.downloadsPage;
                ArrayList arrayList = taskListAdapter.taskIds;
                arrayList.add(0, value);
                taskListAdapter.notifyItemRangeInserted(0, 1);
                taskListAdapter.recyclerView.scrollToPosition(0);
                int size = arrayList.size();
                // The new list size is passed to cancelPrimaryNotification.
                activity2.cancelPrimaryNotification(size);

                activity2.registerReceiver();
                // Switches to page 0 and shows a toast by resource id.
                activity2.pager.setCurrentItem(0);
                activity2.showToast(2131755431);

                break;

            case 5:
                UrlProbeThread.showResult((UrlProbeThread) target, value);
                break;
            case 6:
                ((HistoryList) ((DialogHostFragment) ((DeleteHistoryThread) target).owner).adapter).notifyItemRangeRemoved(0, value);
                break;
            case 7:
                ((ManageHistory) ((DeleteHistoryThread) target).owner).adapter.notifyItemRangeRemoved(0, value);
                break;
            default:
                ResumeCheckThread.updateState((ResumeCheckThread) target, value);
                break;
        }
    }
}
