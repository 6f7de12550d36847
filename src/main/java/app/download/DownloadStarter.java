package app.download;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.view.View;

import java.util.concurrent.ExecutorService;

import model.DownloadRequest;

/**
 * Builds a fresh queued DownloadRequest from the host task's page URL, size, user agent and types,
 * then hands it to the UI thread. Mode 0 passes variant 0 to TaskRunnable and ErrorRunnable code
 * 1; every other mode passes variant 1 and code 2.
 */
public final class DownloadStarter implements Runnable {
    public final int mode;
    public final DownloadTask host;
    public final String title;
    public final String savePath;
    public final int downloadId;
    public final ExecutorService executor;
    public final View view;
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
     * Mode 0 path. It matches the default branch of run() apart from where enabled is set and the
     * codes it passes on.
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
        DownloadRequest request = null;
        // An exception while filling the fields is swallowed, and request keeps whatever value it
        // had. Request stays null only when the constructor itself throws, so a failure part way
        // through still goes down the TaskRunnable path with a partly filled request.
        try {
            request = new DownloadRequest();
            request.fileName = title;
            request.url = task.pageUrl;
            request.fileSize = task.fileSize;
            request.savePath = savePath;
            // A new entry starts with no bytes, progress 0, state 1 shown as "Queued", and no
            // retries. It is marked "Unresumable" until something else changes that.
            request.downloadedBytes = 0L;
            request.state = 1;
            request.progress = 0;
            request.statusText = "Queued";
            request.speedText = "-";
            request.resumeState = "Unresumable";
            request.errorType = "NotAny";
            request.userAgent = task.userAgent;
            request.fileType = task.fileType;
            request.mimeType = task.mimeType;
            request.retryCount = 0;
            request.enabled = 1;
            request.downloadId = downloadId;
            // All 32 part slots are zeroed so a new entry starts with every segment's state and
            // byte count clear. Any added slot needs the same reset here and in run().
            request.partState1 = 0;
            request.partState2 = 0;
            request.partState3 = 0;
            request.partState4 = 0;
            request.partState5 = 0;
            request.partState6 = 0;
            request.partState7 = 0;
            request.partState8 = 0;
            request.partState9 = 0;
            request.partState10 = 0;
            request.partState11 = 0;
            request.partState12 = 0;
            request.partState13 = 0;
            request.partState14 = 0;
            request.partState15 = 0;
            request.partState16 = 0;
            request.partState17 = 0;
            request.partState18 = 0;
            request.partState19 = 0;
            request.partState20 = 0;
            request.partState21 = 0;
            request.partState22 = 0;
            request.partState23 = 0;
            request.partState24 = 0;
            request.partState25 = 0;
            request.partState26 = 0;
            request.partState27 = 0;
            request.partState28 = 0;
            request.partState29 = 0;
            request.partState30 = 0;
            request.partState31 = 0;
            request.partState32 = 0;
            request.partBytes1 = 0L;
            request.partBytes2 = 0L;
            request.partBytes3 = 0L;
            request.partBytes4 = 0L;
            request.partBytes5 = 0L;
            request.partBytes6 = 0L;
            request.partBytes7 = 0L;
            request.partBytes8 = 0L;
            request.partBytes9 = 0L;
            request.partBytes10 = 0L;
            request.partBytes11 = 0L;
            request.partBytes12 = 0L;
            request.partBytes13 = 0L;
            request.partBytes14 = 0L;
            request.partBytes15 = 0L;
            request.partBytes16 = 0L;
            request.partBytes17 = 0L;
            request.partBytes18 = 0L;
            request.partBytes19 = 0L;
            request.partBytes20 = 0L;
            request.partBytes21 = 0L;
            request.partBytes22 = 0L;
            request.partBytes23 = 0L;
            request.partBytes24 = 0L;
            request.partBytes25 = 0L;
            request.partBytes26 = 0L;
            request.partBytes27 = 0L;
            request.partBytes28 = 0L;
            request.partBytes29 = 0L;
            request.partBytes30 = 0L;
            request.partBytes31 = 0L;
            request.partBytes32 = 0L;
        } catch (Exception e) {
            // handled in finally
        } finally {
            // Both outcomes run on the UI thread through the bridge activity, so the runnables may
            // touch views. The bridge is read before the try, so a null bridge throws here no
            // matter which branch is taken.
            if (request != null) {
                activity = blobDownloadBridge.activity;
                runnable = new TaskRunnable(task, executor, view, request, listener, 0);
            } else {
                activity = blobDownloadBridge.activity;
                runnable = new ErrorRunnable(task, 1);
            }
            // runOnUiThread runs the runnable at once when already on the UI thread; otherwise it
            // posts it.
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void run() {
        // Any mode other than 0 takes this branch. Its fields are set the same way as in
        // enqueueEntry, and only the codes passed on differ.
        switch (this.mode) {
            case 0:
                enqueueEntry();
                return;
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
                    request.enabled = 1;
                    request.fileName = title;
                    request.url = task.pageUrl;
                    request.fileSize = task.fileSize;
                    request.savePath = savePath;
                    request.downloadedBytes = 0L;
                    request.state = 1;
                    request.progress = 0;
                    request.statusText = "Queued";
                    request.speedText = "-";
                    request.resumeState = "Unresumable";
                    request.errorType = "NotAny";
                    request.userAgent = task.userAgent;
                    request.fileType = task.fileType;
                    request.mimeType = task.mimeType;
                    request.retryCount = 0;
                    request.downloadId = downloadId;
                    request.partState1 = 0;
                    request.partState2 = 0;
                    request.partState3 = 0;
                    request.partState4 = 0;
                    request.partState5 = 0;
                    request.partState6 = 0;
                    request.partState7 = 0;
                    request.partState8 = 0;
                    request.partState9 = 0;
                    request.partState10 = 0;
                    request.partState11 = 0;
                    request.partState12 = 0;
                    request.partState13 = 0;
                    request.partState14 = 0;
                    request.partState15 = 0;
                    request.partState16 = 0;
                    request.partState17 = 0;
                    request.partState18 = 0;
                    request.partState19 = 0;
                    request.partState20 = 0;
                    request.partState21 = 0;
                    request.partState22 = 0;
                    request.partState23 = 0;
                    request.partState24 = 0;
                    request.partState25 = 0;
                    request.partState26 = 0;
                    request.partState27 = 0;
                    request.partState28 = 0;
                    request.partState29 = 0;
                    request.partState30 = 0;
                    request.partState31 = 0;
                    request.partState32 = 0;
                    request.partBytes1 = 0L;
                    request.partBytes2 = 0L;
                    request.partBytes3 = 0L;
                    request.partBytes4 = 0L;
                    request.partBytes5 = 0L;
                    request.partBytes6 = 0L;
                    request.partBytes7 = 0L;
                    request.partBytes8 = 0L;
                    request.partBytes9 = 0L;
                    request.partBytes10 = 0L;
                    request.partBytes11 = 0L;
                    request.partBytes12 = 0L;
                    request.partBytes13 = 0L;
                    request.partBytes14 = 0L;
                    request.partBytes15 = 0L;
                    request.partBytes16 = 0L;
                    request.partBytes17 = 0L;
                    request.partBytes18 = 0L;
                    request.partBytes19 = 0L;
                    request.partBytes20 = 0L;
                    request.partBytes21 = 0L;
                    request.partBytes22 = 0L;
                    request.partBytes23 = 0L;
                    request.partBytes24 = 0L;
                    request.partBytes25 = 0L;
                    request.partBytes26 = 0L;
                    request.partBytes27 = 0L;
                    request.partBytes28 = 0L;
                    request.partBytes29 = 0L;
                    request.partBytes30 = 0L;
                    request.partBytes31 = 0L;
                    request.partBytes32 = 0L;
                } catch (Exception e) {
                    // handled in finally
                } finally {
                    if (request != null) {
                        activity = blobDownloadBridge.activity;
                        // Variant 1 and code 2 here, against 0 and 1 in enqueueEntry, let the
                        // follow-up tell the two start modes apart.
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
