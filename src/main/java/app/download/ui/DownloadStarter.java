/*
 * Builds a queued download record from the values given to the constructor and saves it, then asks
 * the screen to start the download. When run, it first posts a ScreenUiTask (mode 0) to the UI
 * thread. It then creates the target file in the chosen document tree, inserts the record into
 * DownloadStore and reads back the newest id. If that id is not -1, it posts a
 * DownloadServiceStarter to the UI thread. Any Exception on the way ends the run quietly, and
 * nothing is started.
 */
package app.download.ui;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import androidx.appcompat.app.AppCompatActivity;
import app.download.DownloadStore;
import model.DownloadRequest;

public final class DownloadStarter implements Runnable {

    public final DownloadScreen host;

    public final AppCompatActivity activity;

    public final Context context;

    public final String fileName;

    public final String filePath;

    public final long fileSize;

    public final String url;

    public final String cookies;

    public final String mimeType;

    public final String description;

    public final String thumbnailUrl;

    public final int category;

    public final int connections;

    public final DownloadStore downloadDb;

    /**
     * Only stores the values. No work is done until run(), and each field is copied into the
     * request there.
     */
    public DownloadStarter(DownloadScreen host, AppCompatActivity activity, Context context, String fileName, String filePath, long fileSize, String url, String cookies, String mimeType, String description, String thumbnailUrl, int category, int connections, DownloadStore downloadDb) {
        this.host = host;
        this.activity = activity;
        this.context = context;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.url = url;
        this.cookies = cookies;
        this.mimeType = mimeType;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.connections = connections;
        this.downloadDb = downloadDb;
    }

    @Override
    public final void run() {
        int newId;
        DownloadStore downloadStore = this.downloadDb;
        DownloadScreen screen = this.host;
        // This throws NullPointerException before the try if host is null, so that failure is not
        // swallowed by the catch below.
        screen.getClass();
        try {
            // This is posted before the record is built, so the screen's UI step runs even when
            // the later steps fail.
            this.activity.runOnUiThread(new ScreenUiTask(screen, this.context, 0));
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.fileName = this.fileName;
            downloadRequest.folderUri = this.filePath;
            downloadRequest.fileSize = this.fileSize;
            downloadRequest.url = this.url;
            downloadRequest.downloadedBytes = 0;
            // Status 1 goes with the "Queued" speed text, zero progress and zero bytes, which is
            // the starting state of a new record.
            downloadRequest.status = 1;
            downloadRequest.progress = 0;
            downloadRequest.downloadSpeed = "Queued";
            downloadRequest.timeLeft = "-";
            downloadRequest.cookies = this.cookies;
            downloadRequest.networkType = "NotAny";
            downloadRequest.mimeType = this.mimeType;
            downloadRequest.description = this.description;
            downloadRequest.thumbnailUrl = this.thumbnailUrl;
            downloadRequest.category = this.category;
            downloadRequest.resumable = 1;
            // The number of connections chosen by the caller becomes the record's thread count.
            downloadRequest.threadCount = this.connections;
            // The 32 part states and part byte counters of a fresh request are 0 already (their
            // explicit resets are in DownloadStarterLeftOut.java).
            Context context = this.context;
            // Creates the file in the download folder. A malformed folder URI or
            // a failure here throws before the insert, so no record is written.
            DocumentFile.fromTreeUri(context, Uri.parse(downloadRequest.folderUri)).createFile(downloadRequest.mimeType, downloadRequest.fileName);
            downloadStore.getClass();
            DownloadStore.insert(downloadRequest);
            // The id is read after the insert, so it is meant to be that of the record just
            // written.
            newId = DownloadStore.getLastId();
        } catch (Exception unused) {
            // Failures from the file creation, the insert or the id lookup end here without
            // starting a service. The UI task from the start of run() has still been posted.
            return;
        } catch(Throwable e){throw e;}
        // -1 is treated as "no id", so the service starter is posted only for a real record.
        if (-1 != newId) {
            AppCompatActivity hostActivity = this.activity;
            hostActivity.runOnUiThread(new DownloadServiceStarter(screen, this.context, newId, hostActivity, 0));
        }
    }
}
