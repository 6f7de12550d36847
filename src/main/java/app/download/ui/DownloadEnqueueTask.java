package app.download.ui;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.net.Uri;

import app.download.DownloadStore;
import androidx.documentfile.provider.DocumentFile;
import model.DownloadRequest;

/**
 * Builds a queued download record from user input, stores it, and on success asks the UI thread to
 * start the service for the new row.
 */
public final class DownloadEnqueueTask implements Runnable
{
    public final Context ctx;
    public final DownloadScreen owner;
    public final int downloadId;
    public final String name, title, url, referer, cookie, ua, mime;
    public final long totalSize;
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

    /**
     * Runs off the UI thread; anything touching views is posted back through the activity.
     */
    @Override
    public final void run() {
      DownloadEnqueueTask that = this;
        int lastInsertId;

        try {
            // The toast is posted before any work, so it shows even if the insert later fails.
            that.activity
                .runOnUiThread(
                    new ToastRunnable(that.owner, that.ctx, 1)
                );

            DownloadRequest request = new DownloadRequest();

            request.downloadId = that.downloadId;
            request.name = that.name;
            request.title = that.title;
            request.size = that.totalSize;
            request.url = that.url;
            // New entries start empty: nothing downloaded, status 1 with text "Queued", no error
            // code and a "-" speed placeholder.
            request.bytesDownloaded = 0;

            request.status = 1;
            request.errorCode = 0;
            request.statusText = "Queued";
            request.speed = "-";
            request.referrer = that.referer;
            request.filter = "NotAny";
            request.cookie = that.cookie;
            request.userAgent = that.ua;
            request.mimeType = that.mime;
            request.connections = that.connections;
            // The caller's maxRetries value goes into retryCount.
            request.retryCount = that.maxRetries;

            // All per-part counters start at zero so a fresh download carries no progress from
            // earlier entries.
            request.counterR = 0;
            request.counterS = 0;
            request.counterT = 0;
            request.counterU = 0;
            request.counterV = 0;
            request.counterW = 0;
            request.counterX = 0;
            request.counterY = 0;
            request.counterZ = 0;
            request.counterA = 0;
            request.counterB = 0;
            request.counterC = 0;
            request.counterD = 0;
            request.counterE = 0;
            request.counterF = 0;
            request.counterG = 0;
            request.counterH = 0;
            request.counterI= 0;
            request.counterJ = 0;
            request.counterK = 0;
            request.counterL = 0;
            request.counterM = 0;
            request.counterN = 0;
            request.counterO = 0;
            request.counterP = 0;
            request.counterQ= 0;
            request.counterR2 = 0;
            request.counterS2 = 0;
            request.counterT2 = 0;
            request.counterU2 = 0;
            request.counterV2 = 0;
            request.counterW2= 0;
            request.counterX2= 0;
            request.counterY2= 0;
            request.counterZ2= 0;
            request.counterA0= 0;
            request.counterB0= 0;
            request.counterC0= 0;
            request.counterD0= 0;
            request.counterE0= 0;
            request.counterF0= 0;
            request.counterG0= 0;
            request.counterH0= 0;
            request.counterI0= 0;
            request.counterJ0= 0;
            request.counterK0= 0;
            request.counterL0= 0;
            request.counterM0= 0;
            request.counterN0= 0;
            request.counterO0= 0;
            request.counterP0= 0;
            request.counterQ0= 0;
            request.counterR0= 0;
            request.counterS0= 0;
            request.counterT0= 0;
            request.counterU0= 0;
            request.counterV0= 0;
            request.counterW0= 0;
            request.counterX0= 0;
            request.counterY0= 0;
            request.counterZ0= 0;
            request.counterAA0= 0;
            request.counterBB0= 0;
            request.counterCC0=0;
            // Runs before the insert; if it throws, the catch below returns and no row is stored
            // or service started.
            DocumentFile.F(that.ctx, Uri.parse(request.url)).l(request.mimeType, request.name);
            that.downloadStore.insert(request);
            // The service is started with the id the store reports, not downloadId, so the two can
            // differ.
            lastInsertId = that.downloadStore.lastInsertId();

            // -1 is treated as a failed insert, and no service start is posted.
            if (-1 == lastInsertId) {
              return;
            }
        } catch (Exception ignored) {
            return;
        }
        // Kind 1 takes the default path in DownloadServiceStarter, which behaves the same as kind
        // 0.
        that.activity.runOnUiThread(new DownloadServiceStarter(that.owner, that.ctx, lastInsertId, that.activity, 1));
    }
}
