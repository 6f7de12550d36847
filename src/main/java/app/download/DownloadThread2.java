package app.download;

import android.net.Uri;

import com.google.android.gms.internal.ads.ik;

import talnoTro.gdm.activities.FirstActivity;

import model.DownloadRequest;

/**
 * Builds a queued download record, saves it to the database and hands the new row id to the activity.
 */
public final class DownloadThread2 extends Thread {

    public final String contentDisposition;
    public final String cookies;
    public final int flags;
    public final int category;
    public final int threadCount;
    public final FirstActivity activity;
    public final String url;
    public final String fileName;
    public final long totalSize;
    public final String mimeType;
    public final String userAgent;
    public final String referrer;

    public DownloadThread2(FirstActivity activity, String url, String fileName, long totalSize, String mimeType,
                           String userAgent, String contentDisposition, String referrer, String cookies, int selectedOption,
                           int category_id, int threadCount_id) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.totalSize = totalSize;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.referrer = referrer;
        this.cookies = cookies;
        this.flags = selectedOption;
        this.category = category_id;
        this.threadCount = threadCount_id;

    }

    @Override
    public void run() {
        // Runs off the UI thread; any failure while building or saving ends it silently with no UI
        // callback.
        FirstActivity act = activity;
        super.run();
        final int rowId;

        try {
            act.showToast(2131755162);

            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.url = url;
            downloadRequest.fileName = fileName;
            downloadRequest.totalSize = totalSize;
            downloadRequest.mimeType = mimeType;
            // A new record starts with no bytes, no retries, status Queued and an ETA of "-".
            downloadRequest.downloadedBytes = 0L;
            downloadRequest.type = 1;
            downloadRequest.retryCount = 0;
            downloadRequest.status = "Queued";
            downloadRequest.eta = "-";
            downloadRequest.userAgent = userAgent;
            downloadRequest.networkType = "NotAny";
            downloadRequest.contentDisposition = contentDisposition;
            downloadRequest.referrer = referrer;
            downloadRequest.cookies = cookies;
            downloadRequest.flags = flags;
            downloadRequest.category = category;
            downloadRequest.threadCount = threadCount;
            // All 32 part-status and part-byte slots start at zero so no segment counts as done.
            downloadRequest.partStatus1 = 0;
            downloadRequest.partStatus2 = 0;
            downloadRequest.partStatus3 = 0;
            downloadRequest.partStatus4 = 0;
            downloadRequest.partStatus5 = 0;
            downloadRequest.partStatus6 = 0;
            downloadRequest.partStatus7 = 0;
            downloadRequest.partStatus8 = 0;
            downloadRequest.partStatus9 = 0;
            downloadRequest.partStatus10 = 0;
            downloadRequest.partStatus11 = 0;
            downloadRequest.partStatus12 = 0;
            downloadRequest.partStatus13 = 0;
            downloadRequest.partStatus14 = 0;
            downloadRequest.partStatus15 = 0;
            downloadRequest.partStatus16 = 0;
            downloadRequest.partStatus17 = 0;
            downloadRequest.partStatus18 = 0;
            downloadRequest.partStatus19 = 0;
            downloadRequest.partStatus20 = 0;
            downloadRequest.partStatus21 = 0;
            downloadRequest.partStatus22 = 0;
            downloadRequest.partStatus23 = 0;
            downloadRequest.partStatus24 = 0;
            downloadRequest.partStatus25 = 0;
            downloadRequest.partStatus26 = 0;
            downloadRequest.partStatus27 = 0;
            downloadRequest.partStatus28 = 0;
            downloadRequest.partStatus29 = 0;
            downloadRequest.partStatus30 = 0;
            downloadRequest.partStatus31 = 0;
            downloadRequest.partStatus32 = 0;
            downloadRequest.partBytes1 = 0L;
            downloadRequest.partBytes2 = 0L;
            downloadRequest.partBytes3 = 0L;
            downloadRequest.partBytes4 = 0L;
            downloadRequest.partBytes5 = 0L;
            downloadRequest.partBytes6 = 0L;
            downloadRequest.partBytes7 = 0L;
            downloadRequest.partBytes8 = 0L;
            downloadRequest.partBytes9 = 0L;
            downloadRequest.partBytes10 = 0L;
            downloadRequest.partBytes11 = 0L;
            downloadRequest.partBytes12 = 0L;
            downloadRequest.partBytes13 = 0L;
            downloadRequest.partBytes14 = 0L;
            downloadRequest.partBytes15 = 0L;
            downloadRequest.partBytes16 = 0L;
            downloadRequest.partBytes17 = 0L;
            downloadRequest.partBytes18 = 0L;
            downloadRequest.partBytes19 = 0L;
            downloadRequest.partBytes20 = 0L;
            downloadRequest.partBytes21 = 0L;
            downloadRequest.partBytes22 = 0L;
            downloadRequest.partBytes23 = 0L;
            downloadRequest.partBytes24 = 0L;
            downloadRequest.partBytes25 = 0L;
            downloadRequest.partBytes26 = 0L;
            downloadRequest.partBytes27 = 0L;
            downloadRequest.partBytes28 = 0L;
            downloadRequest.partBytes29 = 0L;
            downloadRequest.partBytes30 = 0L;
            downloadRequest.partBytes31 = 0L;
            downloadRequest.partBytes32 = 0L;

            // The MIME type string is parsed as a Uri here.
            ik.F(act, Uri.parse(downloadRequest.mimeType)).l(downloadRequest.cookies, downloadRequest.url);

            // Insert download data into the database
            act.settings.insert(downloadRequest);
            // The row id is read right after the insert; -1 means no row was saved, and then
            // nothing is posted.
            rowId = act.settings.lastInsertId();
            if (-1 == rowId) return;
        } catch (Exception ignored) {
            return;
        }

        // Only a saved row with a valid id reaches the activity, on the UI thread.
        act.runOnUiThread(new tasks.ToastTask(rowId, 4, this));
    }

}
