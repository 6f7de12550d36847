/*
 * Carries out one choice from a resume dialog owned by a ResumeCheckThread, and the action code
 * given at construction picks the choice. Code 0 saves the resume details the holder collected,
 * closes the dialog, refreshes the list row and asks DownloadingService to resume. Codes 1 to 4
 * only pass a state number to ResumeCheckThread.updateState. Any other code closes the dialog and
 * asks the service to start the download at once. All data comes from the holder's fields, so they
 * must be set before this runs.
 */
package app.download;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;

public final class DialogActionRunnable implements Runnable {

    /**
     * The values are read as follows: 0 means resume, 1 to 4 mean state updates, and anything else
     * means download now.
     */
    public final int action;
    public final ResumeCheckThread holder;

    public DialogActionRunnable(ResumeCheckThread holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ResumeCheckThread holder = this.holder;
                TaskListAdapter controller = holder.host;
                DownloadStore taskDatabase = controller.taskDatabase;
                DownloadRequest request = holder.download;
                // The store is updated before the intent is sent, so the record for this id
                // already carries the holder's resumable flag, URL and state when the service is
                // asked to resume it.
                taskDatabase.updateResumeInfo(request.id, holder.resumable, holder.url, holder.resumeState);
                holder.dialog.dismiss();
                Toast.makeText(controller.context, R.string.resumeAttempting, Toast.LENGTH_SHORT).show();
                // The row at the holder's index is rebound, so the list reflects the change right
                // away.
                controller.notifyItemChanged(holder.index);
                Intent intent3 = new Intent(controller.context, DownloadingService.class);
                Bundle bundle3 = new Bundle();
                // The service receives only the status string and the download id, so it must look
                // up everything else by id.
                bundle3.putString("dStatus", "ResumeFromRv");
                bundle3.putInt("dId", request.id);
                intent3.putExtras(bundle3);

                // From Android O on, a service started in the foreground way must be started with
                // startForegroundService; older versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(controller.context, intent3);
                } else {
                    controller.context.startService(intent3);
                }
                break;
            // The codes do not map to states in order: 1 gives 4, 2 gives 2, 3 gives 3 and 4 gives
            // 0.
            case 1:
                ResumeCheckThread.updateState(this.holder, 4);
                break;
            case 2:
                ResumeCheckThread.updateState(this.holder, 2);
                break;
            case 3:
                ResumeCheckThread.updateState(this.holder, 3);
                break;
            case 4:
                ResumeCheckThread.updateState(this.holder, 0);
                break;
            // Unlike case 0, nothing is written to the store here; the dialog is closed first and
            // the service gets a "downloadNow" request with the id.
            default:
                holder = this.holder;
                holder.dialog.dismiss();
                controller = holder.host;
                Toast.makeText(controller.context, R.string.starting, Toast.LENGTH_SHORT).show();
                controller.notifyItemChanged(holder.index);
                intent3 = new Intent(controller.context, DownloadingService.class);
                bundle3 = new Bundle();
                bundle3.putString("dStatus", "downloadNow");
                bundle3.putInt("dId", holder.download.id);

                intent3.putExtras(bundle3);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(controller.context, intent3);
                } else {
                    controller.context.startService(intent3);
                }
                break;
        }
    }
}
