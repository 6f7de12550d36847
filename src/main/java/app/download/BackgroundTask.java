/*
 * Runs one of three jobs against a MainActivity, chosen by the kind given at construction, as a
 * Runnable meant for a worker thread. The asset job reads a bundled text file and posts it to the
 * UI thread inside a DeleteTask. The clearing job walks the DownloadStore history and deletes each
 * entry's file only when no bookmark, home page or quick link uses that path, then always drops
 * the entry. It then wipes the search table, cookies, cache, HTTP auth data, web storage and
 * unreferenced favicon files. Each getClass() call on the activity or store throws
 * NullPointerException before any work if that reference is null.
 */
package app.download;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import ads.HistoryEntry;

import talnoTro.gdm.activities.MainActivity;

import app.util.DeleteTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class BackgroundTask implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public BackgroundTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // kind 0 resets the exit flag, kind 1 loads the "what's new" text and
    // hands it to the UI thread, any other kind clears the browsing data.
    @Override
    public final void run() {
        MainActivity a = this.activity;
        switch (kind) {
            case 0:
                int stateCode = MainActivity.stateCode;
                a.getClass();
                try {
                    a.exitPending = false;
                } catch (Exception er) {
                } finally {
                    try {
                        a.exitPending = false;
                    } catch (Exception er) {
                    }
                }
                break;
            case 1:
                stateCode = MainActivity.stateCode;
                a.getClass();
                {
                    // Starts as null so that a failed open or read still reaches the UI task
                    // below, which then gets null instead of text.
                    String contents = null;
                    try {
                        InputStream stream = a.getAssets().open("whatsNew.txt");
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                            try {
                                StringBuilder sb = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    // A separator follows every line, including the last, so a
                                    // two-line file yields "a\nb\n" on a platform whose separator
                                    // is "\n"; an empty file yields "".
                                    sb.append(line).append(System.lineSeparator());
                                }
                                contents = sb.toString();
                            } finally {
                                // Closing the reader also closes the stream it wraps, so the
                                // second close in the outer finally has nothing left to release.
                                reader.close();
                            }
                        } finally {
                            if (stream != null) stream.close();
                        }
                    } catch (Exception er) {
                    } finally {
                        try {
                            // Sits in finally so the UI thread is always handed a DeleteTask of
                            // kind 9, whether the read succeeded or threw.
                            a.runOnUiThread(new DeleteTask(a, 9, contents));
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
            default:
                {
                    a.downloadStore.getClass();
                    ArrayList<Integer> tempArray = DownloadStore.getHistoryIds();
                    for (int s = 0; s < tempArray.size(); s++) {
                        a.downloadStore.getClass();
                        HistoryEntry obj = DownloadStore.getHistoryEntry(tempArray.get(s));
                        // A path that is not a String throws ClassCastException here, and nothing
                        // in this branch catches it.
                        String objUrl = (String) obj.path;
                        a.downloadStore.getClass();
                        // All three checks must pass before the file is removed, so a file still
                        // shared with a bookmark, home page or quick link survives.
                        if (DownloadStore.notInBookmarks(objUrl)) {
                            a.downloadStore.getClass();
                            if (DownloadStore.notInHomePages(objUrl)) {
                                a.downloadStore.getClass();
                                if (DownloadStore.notInQuickLinks(objUrl)) {
                                    File file = new File(objUrl);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        a.downloadStore.getClass();
                        // Runs whether or not the file was deleted, so every history entry is
                        // removed.
                        DownloadStore.deleteHistoryEntry((Integer) obj.id);
                    }
                    a.downloadStore.getClass();
                    // With no where clause, every row of the search table is deleted.
                    DownloadStore.database.delete("searchItemTBL", null, null);
                    // The null callback means nothing waits for the removal to finish.
                    CookieManager.getInstance().removeAllCookies(null);
                    try {
                        // A cache failure is swallowed so the remaining clearing steps still run.
                        a.clearBrowserCache();
                    } catch (Exception er) {
                    }
                    WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(a);
                    webViewDatabase.clearHttpAuthUsernamePassword();
                    // Form data is only cleared below API 26.
                    if (Build.VERSION.SDK_INT < 26) {
                        webViewDatabase.clearFormData();
                    }
                    WebStorage.getInstance().deleteAllData();
                    File faviconDir = new File(a.getFilesDir(), "favicon");
                    if (faviconDir.exists()) {
                        String[] fileNames = faviconDir.list();
                        // list() returns null on an I/O error, which would otherwise throw in the
                        // loop.
                        if (fileNames != null) {
                            for (String fileName : fileNames) {
                                File file = new File(faviconDir, fileName);
                                if (file.exists()) {
                                    String filePath = file.getPath();
                                    a.downloadStore.getClass();
                                    if (DownloadStore.notInBookmarks(filePath)) {
                                        a.downloadStore.getClass();
                                        if (DownloadStore.notInHomePages(filePath)) {
                                            a.downloadStore.getClass();
                                            if (DownloadStore.notInQuickLinks(filePath)) {
                                                a.downloadStore.getClass();
                                                // History entries were deleted above, so this check
                                                // only spares favicons of entries the store still
                                                // records.
                                                if (DownloadStore.notInHistory(filePath)) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
