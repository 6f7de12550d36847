package app.download.ui;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import androidx.appcompat.app.AppCompatActivity;
import app.download.DownloadStore;
import model.DownloadRequest;

/**
 * Runnable that builds a fresh queued download record from the captured fields, stores it and then
 * starts the download on the UI thread. It is meant to run off the UI thread, since it posts UI
 * work through the activity.
 */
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
        screen.getClass();
        try {
            // The screen update is posted before the record is built, so it runs even if insertion
            // fails later.
            this.activity.runOnUiThread(new ScreenUiTask(screen, this.context, 0));
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.fileName = this.fileName;
            downloadRequest.filePath = this.filePath;
            downloadRequest.fileSize = this.fileSize;
            downloadRequest.url = this.url;
            // A new record starts at zero bytes and zero progress with status code 1 and the text
            // "Queued", so it appears as waiting rather than running.
            downloadRequest.downloadedBytes = 0;
            downloadRequest.statusCode = 1;
            downloadRequest.progress = 0;
            downloadRequest.statusText = "Queued";
            downloadRequest.detailText = "-";
            downloadRequest.cookies = this.cookies;
            downloadRequest.selectedOption = "NotAny";
            downloadRequest.mimeType = this.mimeType;
            downloadRequest.description = this.description;
            downloadRequest.thumbnailUrl = this.thumbnailUrl;
            downloadRequest.category = this.category;
            downloadRequest.enabled = 1;
            downloadRequest.connections = this.connections;
            // All 32 part states and part byte counters start at zero. This holds however many
            // connections are requested, so parts a download does not use stay at zero.
            downloadRequest.partState1 = 0;
            downloadRequest.partState2 = 0;
            downloadRequest.partState3 = 0;
            downloadRequest.partState4 = 0;
            downloadRequest.partState5 = 0;
            downloadRequest.partState6 = 0;
            downloadRequest.partState7 = 0;
            downloadRequest.partState8 = 0;
            downloadRequest.partState9 = 0;
            downloadRequest.partState10 = 0;
            downloadRequest.partState11 = 0;
            downloadRequest.partState12 = 0;
            downloadRequest.partState13 = 0;
            downloadRequest.partState14 = 0;
            downloadRequest.partState15 = 0;
            downloadRequest.partState16 = 0;
            downloadRequest.partState17 = 0;
            downloadRequest.partState18 = 0;
            downloadRequest.partState19 = 0;
            downloadRequest.partState20 = 0;
            downloadRequest.partState21 = 0;
            downloadRequest.partState22 = 0;
            downloadRequest.partState23 = 0;
            downloadRequest.partState24 = 0;
            downloadRequest.partState25 = 0;
            downloadRequest.partState26 = 0;
            downloadRequest.partState27 = 0;
            downloadRequest.partState28 = 0;
            downloadRequest.partState29 = 0;
            downloadRequest.partState30 = 0;
            downloadRequest.partState31 = 0;
            downloadRequest.partState32 = 0;
            downloadRequest.partBytes1 = 0;
            downloadRequest.partBytes2 = 0;
            downloadRequest.partBytes3 = 0;
            downloadRequest.partBytes4 = 0;
            downloadRequest.partBytes5 = 0;
            downloadRequest.partBytes6 = 0;
            downloadRequest.partBytes7 = 0;
            downloadRequest.partBytes8 = 0;
            downloadRequest.partBytes9 = 0;
            downloadRequest.partBytes10 = 0;
            downloadRequest.partBytes11 = 0;
            downloadRequest.partBytes12 = 0;
            downloadRequest.partBytes13 = 0;
            downloadRequest.partBytes14 = 0;
            downloadRequest.partBytes15 = 0;
            downloadRequest.partBytes16 = 0;
            downloadRequest.partBytes17 = 0;
            downloadRequest.partBytes18 = 0;
            downloadRequest.partBytes19 = 0;
            downloadRequest.partBytes20 = 0;
            downloadRequest.partBytes21 = 0;
            downloadRequest.partBytes22 = 0;
            downloadRequest.partBytes23 = 0;
            downloadRequest.partBytes24 = 0;
            downloadRequest.partBytes25 = 0;
            downloadRequest.partBytes26 = 0;
            downloadRequest.partBytes27 = 0;
            downloadRequest.partBytes28 = 0;
            downloadRequest.partBytes29 = 0;
            downloadRequest.partBytes30 = 0;
            downloadRequest.partBytes31 = 0;
            downloadRequest.partBytes32 = 0;
            Context context = this.context;
            // Uses the download URL and passes the thumbnail URL and file name. A malformed URL or
            // a failure here throws before the insert, so no record is written.
            DocumentFile.F(context, Uri.parse(downloadRequest.url)).l(downloadRequest.thumbnailUrl, downloadRequest.fileName);
            downloadStore.getClass();
            // The id is read right after the insert. It relies on no other insert happening in
            // between, or the wrong row's id would be started.
            DownloadStore.insert(downloadRequest);
            newId = DownloadStore.getLastId();
        } catch (Exception unused) {
            return;
        } catch(Throwable e){throw e;}
        // An id of -1 is treated as "nothing was inserted", and the download is not started.
        if (-1 != newId) {
            AppCompatActivity hostActivity = this.activity;
            hostActivity.runOnUiThread(new DownloadServiceStarter(screen, this.context, newId, hostActivity, 0));
        }
    }
}
