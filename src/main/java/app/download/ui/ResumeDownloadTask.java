/*
 * Resumes a stored download. It first lets DownloadStore prepare the record from the id, segment
 * count, path and URL. It then starts DownloadingService with the extras dStatus "ResumeFromRv"
 * and dId. Afterwards it refreshes the main activity's download list, closes the host screen and
 * shows a short toast.
 */
package app.download.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.download.DownloadStore;
import androidx.core.content.ContextCompat;
import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.MainActivity;

public final class ResumeDownloadTask implements Runnable {

    public final DownloadScreen host;

    public final DownloadStore downloadDb;

    public final int downloadId;

    public final int segments;

    public final String filePath;

    public final String url;

    public final Context context;

    public ResumeDownloadTask(DownloadScreen host, DownloadStore downloadDb, int downloadId, int segments, String filePath, String url, Context context) {
        this.host = host;
        this.downloadDb = downloadDb;
        this.downloadId = downloadId;
        this.segments = segments;
        this.filePath = filePath;
        this.url = url;
        this.context = context;
    }

    @Override
    public final void run() {
        DownloadScreen host = this.host;
        // Fails with NullPointerException before any store or service work if host is null.
        host.getClass();

        DownloadStore downloadDb = this.downloadDb;
        downloadDb.getClass();
        // This runs before the service is started, so the store is updated before the service
        // receives the resume request.
        DownloadStore.prepareResume(downloadId, segments, filePath, url);

        Context context = this.context;
        Intent intent = new Intent(context, DownloadingService.class);
        Bundle bundle = new Bundle();
        bundle.putString("dStatus", "ResumeFromRv");
        bundle.putInt("dId", downloadId);
        intent.putExtras(bundle);

        // From API 26 on, a service started from the background must be started as a foreground
        // service; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }

        ((MainActivity) host.callback).refreshDownloads();
        // The host is closed after the list refresh. host.callback must be a MainActivity, or the
        // cast above throws.
        host.close();

        Toast.makeText(context, 2131755535, 0).show();
    }
}
