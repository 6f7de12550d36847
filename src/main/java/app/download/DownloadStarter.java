/*
 * Builds a queued DownloadRequest from the owning DownloadTask's page URL, size, user agent and
 * MIME type, plus the chosen title, save folder and id. It then posts the next step to the UI
 * thread of the bridge's activity. The request is filled on whichever thread calls run, and only
 * the hand-off goes through runOnUiThread. Mode 0 and every other mode build the same fields. They
 * differ only in the codes passed to TaskRunnable (0 or 1) and ErrorRunnable (1 or 2).
 */
package app.download;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.view.View;

import java.util.concurrent.ExecutorService;

import model.DownloadRequest;

public final class DownloadStarter implements Runnable {
    /**
     * Selects the branch in run: 0 calls enqueueEntry, and any other value runs the inline copy of
     * the same steps.
     */
    public final int mode;
    public final DownloadTask host;
    public final String title;
    public final String savePath;
    public final int downloadId;
    public final ExecutorService executor;
    public final View view;
    /**
     * Handed to TaskRunnable unchanged; this class does nothing else with it.
     */
    public final AlertDialog listener;

    public DownloadStarter(DownloadTask host, String title, String savePath, int downloadId, ExecutorService executor, View view, AlertDialog listener, int mode) {
        this.mode = mode;
        this.host = host;
        this.title = title;
        this.savePath = savePath;
        this.downloadId = downloadId;
        this.executor = executor;
        this.view = view;
        this.listener = listener;
    }

    /**
     * The mode 0 path. Fields are copied into locals first so the finally block can build the
     * follow-up runnable from them.
     */
    private final void enqueueEntry() {
        String title = this.title;
        String savePath = this.savePath;
        int downloadId = this.downloadId;
        ExecutorService executor = this.executor;
        View view = this.view;
        AlertDialog listener = this.listener;
        DownloadTask task = this.host;
        Activity activity;
        Runnable runnable;

        BlobDownloadBridge blobDownloadBridge = task.dependencies;
        // Stays null until the constructor returns, so the finally block can tell a failed
        // construction from a finished one.
        DownloadRequest request = null;
        try {
            request = new DownloadRequest();
            request.fileName = title;
            request.url = task.pageUrl;
            request.fileSize = task.fileSize;
            request.folderUri = savePath;
            request.downloadedBytes = 0L;
            // A new entry starts queued: status 1, zero bytes and progress, and placeholder speed
            // and time-left strings.
            request.status = 1;
            request.progress = 0;
            request.downloadSpeed = "Queued";
            request.timeLeft = "-";
            request.resumeState = "Unresumable";
            request.errorType = "NotAny";
            request.userAgent = task.userAgent;
            request.mimeType = task.fileType;
            request.mimeType = task.mimeType;
            request.retryCount = 0;
            request.resumable = 1;
            request.id = downloadId;
            // The 32 segment slots of a fresh request are 0 already (their explicit resets are in
            // DownloadStarterLeftOut.java).
        } catch (Exception e) {
            // handled in finally
        } finally {
            // The catch above swallows any exception. If it was thrown after construction, request
            // is still non-null, so TaskRunnable runs with whichever fields were already set.
            if (request != null) {
                activity = blobDownloadBridge.activity;
                runnable = new TaskRunnable(task, executor, view, request, listener, 0);
            } else {
                activity = blobDownloadBridge.activity;
                // ErrorRunnable code 1 pairs with mode 0; the default branch uses code 2.
                runnable = new ErrorRunnable(task, 1);
            }
            // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
            // posts it, so the follow-up's view and dialog work happens on the main thread.
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                enqueueEntry();
                return;
            // Builds the same request as enqueueEntry, except that resumable is set first. The
            // follow-ups get codes 1 and 2 instead of 0 and 1.
            default:
                String title = this.title;
                String savePath = this.savePath;
                int downloadId = this.downloadId;
                ExecutorService executor = this.executor;
                View view = this.view;
                AlertDialog listener = this.listener;
                DownloadTask task = this.host;
                Activity activity;
                Runnable runnable;

                BlobDownloadBridge blobDownloadBridge = task.dependencies;
                DownloadRequest request = null;
                try {
                    request = new DownloadRequest();
                    request.resumable = 1;
                    request.fileName = title;
                    request.url = task.pageUrl;
                    request.fileSize = task.fileSize;
                    request.folderUri = savePath;
                    request.downloadedBytes = 0L;
                    request.status = 1;
                    request.progress = 0;
                    request.downloadSpeed = "Queued";
                    request.timeLeft = "-";
                    request.resumeState = "Unresumable";
                    request.errorType = "NotAny";
                    request.userAgent = task.userAgent;
                    request.mimeType = task.fileType;
                    request.mimeType = task.mimeType;
                    request.retryCount = 0;
                    request.id = downloadId;
                } catch (Exception e) {
                    // handled in finally
                } finally {
                    if (request != null) {
                        activity = blobDownloadBridge.activity;
                        runnable = new TaskRunnable(task, executor, view, request, listener, 1);
                    } else {
                        activity = blobDownloadBridge.activity;
                        runnable = new ErrorRunnable(task, 2);
                    }
                    activity.runOnUiThread(runnable);
                }
                return;
        }
    }
}
