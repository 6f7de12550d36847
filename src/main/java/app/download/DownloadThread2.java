package app.download;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import talnoTro.gdm.activities.FirstActivity;

import model.DownloadRequest;

/**
 * Builds a queued download record, saves it to the database and hands the new row id to the activity.
 */
public final class DownloadThread2 extends Thread {

    public final FirstActivity activity;
    public final String fileName;
    public final String url;
    public final long totalSize;
    public final String folderUri;
    public final String resumeState;
    public final String cookies;
    public final String userAgent;
    public final String mimeType;
    public final int resumable;
    public final int threadCount;
    public final int chunkMode;

    // The arguments come in the order DownloadDialogClickListener passes them: the chosen segment
    // count, then the chunk mode (1 when the size is unknown).
    public DownloadThread2(FirstActivity activity, String fileName, String url, long totalSize, String folderUri,
                           String resumeState, String cookies, String userAgent, String mimeType, int resumable,
                           int threadCount, int chunkMode) {
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        this.totalSize = totalSize;
        this.folderUri = folderUri;
        this.resumeState = resumeState;
        this.cookies = cookies;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.resumable = resumable;
        this.threadCount = threadCount;
        this.chunkMode = chunkMode;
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
            downloadRequest.fileSize = totalSize;
            downloadRequest.mimeType = mimeType;
            // A new record starts with no bytes, no retries, status Queued and an ETA of "-".
            downloadRequest.downloadedBytes = 0L;
            downloadRequest.status = 1;
            downloadRequest.retryCount = 0;
            downloadRequest.downloadSpeed = "Queued";
            downloadRequest.timeLeft = "-";
            downloadRequest.userAgent = userAgent;
            downloadRequest.networkType = "NotAny";
            downloadRequest.folderUri = folderUri;
            downloadRequest.resumeState = resumeState;
            downloadRequest.cookies = cookies;
            downloadRequest.resumable = resumable;
            downloadRequest.mode = chunkMode;
            downloadRequest.threadCount = threadCount;

            // The empty file is created in the download folder before the row is saved.
            DocumentFile.fromTreeUri(act, Uri.parse(folderUri)).createFile(mimeType, fileName);

            // Insert download data into the database
            DownloadStore.insert(downloadRequest);
            // The row id is read right after the insert; -1 means no row was saved, and then
            // nothing is posted.
            rowId = DownloadStore.getLastId();
            if (-1 == rowId) return;
        } catch (Exception ignored) {
            return;
        }

        // Only a saved row with a valid id reaches the activity, on the UI thread.
        act.runOnUiThread(new app.util.ToastTask(rowId, 4, this));
    }

}
