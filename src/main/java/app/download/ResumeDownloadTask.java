/*
 * Runnable that stores new settings for an existing download and restarts it. It updates the
 * download's record, closes the progress dialog, shows a toast and refreshes that download's row
 * in the downloads list. It then starts DownloadingService with a "ResumeFromRv" status and the
 * download id.
 */
package app.download;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FirstActivity;

public final class ResumeDownloadTask implements Runnable {
    public final FirstActivity activity;
    public final Integer downloadId;
    public final String savePath;
    public final String fileName;
    public final Dialog progressDialog;
    public final int mediaType;
    public ResumeDownloadTask(
            FirstActivity activity, Integer downloadId, int mediaType, String saveDirectory,
            String fileName, Dialog progressDialog) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.mediaType = mediaType;
        this.savePath = saveDirectory;
        this.fileName = fileName;
        this.progressDialog = progressDialog;
    }
    @Override
    public final void run() {
        final var root = activity;
        var db = root.settings;
        var id = downloadId;
        // Unboxing here means a null downloadId throws NullPointerException before anything is
        // updated.
        int i = id;
        db.updateDownload(i, mediaType, savePath, fileName);
        progressDialog.dismiss();
        root.showToast(2131755535);
        var rv = root.downloadsPage;
        // indexOf gets the boxed id, so it searches for an equal element and does not treat the id
        // as an index; an id not in the list gives -1.
        rv.notifyItemChanged(rv.taskIds.indexOf(id));
        final var serviceIntent = new Intent(root, DownloadingService.class);
        var bundle = new Bundle();
        bundle.putString("dStatus","ResumeFromRv");
        bundle.putInt("dId",id);
        serviceIntent.putExtras(bundle);
        // From Android O onward a foreground start goes through startForegroundService; older
        // versions use startService.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            ContextCompat.startForegroundService(root, serviceIntent);
        else root.startService(serviceIntent);
    }
}
