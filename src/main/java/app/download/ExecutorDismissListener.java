/*
 * When the dialog is dismissed, shuts down its executor if still running, calls the activity's
 * initAds and resets the presenter's pending position to -1.
 */
package app.download;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

public final class ExecutorDismissListener implements DialogInterface.OnDismissListener
{
    public final ExecutorService executor;
    public final TaskListAdapter presenter;

    public ExecutorDismissListener(TaskListAdapter presenter, ExecutorService executor)
    {
        this.presenter = presenter;
        this.executor = executor;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        TaskListAdapter l = presenter;

        ExecutorService exec = executor;
        // shutdown lets queued tasks finish but refuses new ones, so the executor cannot be reused
        // after this.
        if(!exec.isShutdown())
        {
            exec.shutdown();
        }

        l.activity.initAds();
        l.pendingPosition = -1;
    }
}
