/*
 * Wraps one of two static DownloadTask enqueue calls in a Runnable, passing the same owner,
 * executor, view, request and dialog to either. Mode 0 calls enqueueTaskFromView and every other
 * mode calls enqueueTask; nothing is returned or caught here.
 */
package app.download;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import model.DownloadRequest;

import java.util.concurrent.ExecutorService;

/** Runnable that calls one of DownloadTask's enqueue methods. */
public final class TaskRunnable implements Runnable {

    public final int mode;
    public final DownloadTask owner;
    public final ExecutorService executor;
    public final View view;
    /**
     * callback holds the DownloadRequest and listener the AlertDialog, both handed on unchanged.
     */
    public final DownloadRequest callback;
    public final AlertDialog listener;

    public TaskRunnable(DownloadTask owner, ExecutorService executor, View view, DownloadRequest callback, AlertDialog listener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.executor = executor;
        this.view = view;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DownloadRequest downloadRequest = callback;
                AlertDialog alertDialog3 = listener;
                DownloadTask.enqueueTaskFromView(owner, executor, view, downloadRequest, alertDialog3);
                break;
            default:
                DownloadRequest downloadRequest2 = callback;
                AlertDialog alertDialog32 = listener;
                DownloadTask.enqueueTask(owner, executor, view, downloadRequest2, alertDialog32);
                break;
        }
    }
}
