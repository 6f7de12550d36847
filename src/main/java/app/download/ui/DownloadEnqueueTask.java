/*
 * Turns the chosen file's settings into a queued download. run posts a ScreenUiTask with kind 1 to
 * the UI thread, then fills a DownloadRequest from the constructor fields. It creates the empty
 * target file in the picked folder, stores the request, and posts a DownloadServiceStarter for the
 * stored row. Any exception, or an insert id of -1, ends run quietly before the service step.
 */
package app.download.ui;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.net.Uri;

import app.download.DownloadStore;
import androidx.documentfile.provider.DocumentFile;
import model.DownloadRequest;

public final class DownloadEnqueueTask implements Runnable
{
    public final Context ctx;
    public final DownloadScreen owner;
    public final int downloadId;
    /**
     * title holds the folder's tree URI string, not a display title: run copies it to folderUri
     * and parses it with DocumentFile.fromTreeUri.
     */
    public final String name, title, url, referer, cookie, ua, mime;
    public final long totalSize;
    /**
     * Copied as-is into threadCount and retryCount; no range is checked here.
     */
    public final int connections, maxRetries;
    public final DownloadStore downloadStore;
    public final AppCompatActivity activity;

    public DownloadEnqueueTask(
      DownloadScreen owner,
      AppCompatActivity activity,
      Context ctx,
      int downloadId,
      String name,
      String title,
      long totalSize,
      String url,
      String referer,
      String cookie,
      String ua,
      String mime,
      int connections,
      int maxRetries,
      DownloadStore downloadStore
    ) {
      this.owner    = owner;
     this.activity  = activity;
      this.ctx      = ctx;
      this.downloadId = downloadId;
      this.name     = name;
      this.title    = title;
      this.totalSize = totalSize;
      this.url      = url;
      this.referer  = referer;
      this.cookie   = cookie;
      this.ua       = ua;
      this.mime     = mime;
      this.connections = connections;
      this.maxRetries  = maxRetries;
      this.downloadStore = downloadStore;
    }

    @Override
    public final void run() {
      DownloadEnqueueTask that = this;
        int lastInsertId;

        try {
            // Posted first, so the UI task runs whether or not the later steps succeed.
            that.activity
                .runOnUiThread(
                    new ScreenUiTask(that.owner, that.ctx, 1)
                );

            DownloadRequest request = new DownloadRequest();

            // The service is started with lastInsertId, not with this id, so the stored row's id
            // is the one that counts.
            request.id = that.downloadId;
            request.fileName = that.name;
            request.folderUri = that.title;
            request.fileSize = that.totalSize;
            // A size of -1 or 0 is unknown: mode 1, the one-stream path (DownloadStartTask), which
            // also writes a data: link's payload, as DownloadClickListener marks it.
            request.mode = (that.totalSize == -1L || that.totalSize == 0L) ? 1 : 0;
            request.url = that.url;
            request.downloadedBytes = 0;

            // Initial row values: status 1, speed text "Queued", no bytes downloaded, time left
            // "-", and error and network types "NotAny".
            request.status = 1;
            request.errorType = "NotAny";
            request.downloadSpeed = "Queued";
            request.timeLeft = "-";
            request.referrer = that.referer;
            request.networkType = "NotAny";
            request.cookies = that.cookie;
            request.userAgent = that.ua;
            request.mimeType = that.mime;
            request.threadCount = that.connections;
            request.retryCount = that.maxRetries;

            // The per-part counters of a fresh request are 0 already (their explicit resets are in
            // DownloadEnqueueTaskLeftOut.java).
            // Runs before the insert; if it throws, the catch below returns and no row is stored
            // or service started.
            DocumentFile.fromTreeUri(that.ctx, Uri.parse(request.folderUri)).createFile(request.mimeType, request.fileName);
            that.downloadStore.insert(request);
            // Read right after the insert so it refers to this request's row.
            lastInsertId = that.downloadStore.lastInsertId();

            if (-1 == lastInsertId) {
              return;
            }
        } catch (Exception ignored) {
            return;
        }
        // Runs only after a successful insert; kind 1 takes DownloadServiceStarter's default
        // branch.
        that.activity.runOnUiThread(new DownloadServiceStarter(that.owner, that.ctx, lastInsertId, that.activity, 1));
    }
}
