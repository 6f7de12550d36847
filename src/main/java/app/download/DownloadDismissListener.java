/*
 * Dismiss listener that tears down the URL dialog's background work. It stops the Volley request
 * queue, force-stops both executors, calls the activity's initAds and clears activity.urlDialog.
 * Every mode runs the same steps.
 */
package app.download;

import android.content.DialogInterface;

import talnoTro.gdm.activities.FirstActivity;

import java.util.concurrent.ExecutorService;

public final class DownloadDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final FirstActivity activity;
    public final com.android.volley.RequestQueue callback;
    public final ExecutorService taskExecutor;
    public final ExecutorService secondaryExecutor;

    public DownloadDismissListener(FirstActivity firstActivity, com.android.volley.RequestQueue networkQueue, ExecutorService executorService, ExecutorService executorService2, int mode) {
        this.mode = mode;
        this.activity = firstActivity;
        this.callback = networkQueue;
        this.taskExecutor = executorService;
        this.secondaryExecutor = executorService2;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        switch (this.mode) {
            case 0 -> {
                int tabIndex = FirstActivity.DEFAULT_TAB_INDEX;
                // Stopping the queue halts its dispatchers, so requests still queued are no longer
                // dispatched.
                callback.stop();
                if (!taskExecutor.isShutdown()) {
                    // shutdownNow interrupts running tasks and drops queued ones. The isShutdown
                    // check skips an executor that is already shut down.
                    taskExecutor.shutdownNow();
                }
                if (!secondaryExecutor.isShutdown()) {
                    secondaryExecutor.shutdownNow();
                }
                activity.initAds();
                // Clearing the field drops the activity's reference to the dismissed dialog.
                activity.urlDialog = null;
            }
            default -> {
                int tabIndex = FirstActivity.DEFAULT_TAB_INDEX;

                callback.stop();

                if (!taskExecutor.isShutdown()) {
                    taskExecutor.shutdownNow();
                }
                if (!secondaryExecutor.isShutdown()) {
                    secondaryExecutor.shutdownNow();
                }

                activity.initAds();
                activity.urlDialog = null;
            }
        }
    }
}
