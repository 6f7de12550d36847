/*
 * Runs the data clearing for the clear-data sheet away from the UI thread, one category per flag,
 * and then reports back on the UI thread. The constructor is called on the UI thread by the click
 * listener; it switches the sheet to its progress view and locks it against cancelling. The
 * fragment's single-thread executor then executes run, which clears each chosen category inside
 * its own try block so that one failure does not skip the rest, and posts ClearDataUiTask mode 0.
 * That task calls showCompletion, whose animation end posts mode 1 to make the sheet cancelable
 * again.
 */
package app.download.ui;

import ads.HistoryEntry;
import app.download.DownloadStore;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;

public final class ClearDataThread extends Thread {
    public final ClearDataDialogFragment fragment;
    public final boolean clearDownloads;
    public final boolean clearSearchHistory;
    public final boolean clearCookies;
    public final boolean clearCache;
    public final boolean clearFormData;
    public final boolean clearWebStorage;
    /**
     * All seven flags are copies of the rows' checked states at the moment clear was pressed.
     */
    public final boolean clearFavicons;
    public final Context context;
    public final ImageView iconView;
    public final MaterialButton doneButton;
    public final ProgressBar progressBar;
    public final TextView messageView;

    public ClearDataThread(ClearDataDialogFragment fragment, boolean clearDownloads, boolean clearSearchHistory, boolean clearCookies, boolean clearCache, boolean clearFormData, boolean clearWebStorage, boolean clearFavicons, LinearLayout contentLayout, LinearLayout progressLayout, TextView messageView, ProgressBar progressBar, ImageView iconView, MaterialButton doneButton, Context context) {
        this.fragment = fragment;
        this.clearDownloads = clearDownloads;
        this.clearSearchHistory = clearSearchHistory;
        this.clearCookies = clearCookies;
        this.clearCache = clearCache;
        this.clearFormData = clearFormData;
        this.clearWebStorage = clearWebStorage;
        this.clearFavicons = clearFavicons;
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.iconView = iconView;
        this.doneButton = doneButton;
        this.context = context;
        ClearDataDialogFragment dialogFragment = fragment;
        // Both the fragment and its current dialog are made non-cancelable, so back presses and
        // outside touches cannot close the sheet while clearing runs. ClearDataUiTask mode 1
        // undoes both settings.
        dialogFragment.setCancelable(false);
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The completion icon starts invisible and scaled to zero so that showCompletion can grow
        // and fade it in from nothing.
        iconView.setScaleX(0.0f);
        iconView.setScaleY(0.0F);
        iconView.setAlpha(0.0f);
    }

    /**
     * Must run on the UI thread because it changes view visibility and starts an animation; run
     * reaches it through ClearDataUiTask. The 175 ms scale-and-fade animation ends by posting mode
     * 1, so the sheet stays locked until the icon is fully shown.
     */
    public static void showCompletion(ClearDataThread clearDataThread) {
        clearDataThread.progressBar.setVisibility(View.GONE);
        clearDataThread.iconView.setVisibility(View.VISIBLE);
        clearDataThread.messageView.setVisibility(View.VISIBLE);
        clearDataThread.doneButton.setVisibility(View.VISIBLE);
        clearDataThread.iconView.animate().withLayer().scaleX(1.0f).scaleY(1.0F).alpha(1.0F).setDuration(175L).withEndAction(new ClearDataUiTask(clearDataThread, 1)).start();
    }

    /**
     * Deletes depth-first: children first, then the file or directory itself. Entries named
     * favicon or databases are skipped at every depth, and File.delete fails on a directory that
     * still has children, so any directory holding such an entry stays. A null listing skips
     * straight to the final delete.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    if (!child.equals("favicon") && !child.equals("databases")) {
                        deleteRecursively(new File(file, child));
                    }
                }
            }
        }
        file.delete();
    }

    // Deletes the app's data directory contents, keeping favicons, databases and the download database.
    public final void clearAppCache() {
        Context context = this.context;
        // The parent of the cache directory is the app's data directory, and its direct children
        // are the candidates for deletion.
        String parent = context.getCacheDir().getParent();
        if (parent != null) {
            File file = new File(parent);
            if (file.exists()) {
                String[] children = file.list();
                // A direct child whose absolute path is exactly this database path is left alone.
                String absolutePath = context.getDatabasePath("downloadTasksDB").getAbsolutePath();
                if (children != null) {
                    for (String child : children) {
                        if (!child.equals("favicon") && !child.equals("databases")) {
                            File childFile = new File(file, child);
                            if (!childFile.getAbsolutePath().equals(absolutePath)) {
                                deleteRecursively(childFile);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        ClearDataDialogFragment fragment = this.fragment;
        Context context = this.context;
        // Thread.run does nothing here, because this Thread was given no Runnable target.
        super.run();
        try {
            try {
                // Opens the DownloadStore before any category is touched. If this throws, run
                // returns at once and only the finally block runs, so completion is still shown
                // with nothing cleared.
                DownloadStore.getInstance(context);
            } catch (Exception e) {
                return;
            }
            try {
                if (clearDownloads) {
                    ArrayList list = DownloadStore.getHistoryIds();
                    // Every history entry is removed from the store, but its file on disk is
                    // deleted only when its path is used by no bookmark, home page or quick link.
                    // Example: an entry whose path is also a quick link keeps its file and loses
                    // only its history row.
                    for (int index = 0; index < list.size(); index++) {
                        HistoryEntry entry = DownloadStore.getHistoryEntry((Integer) list.get(index));
                        String path = (String) entry.path;
                        if (DownloadStore.notInBookmarks(path) && (DownloadStore.notInHomePages(path) && DownloadStore.notInQuickLinks(path))) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        DownloadStore.deleteHistoryEntry((Integer) entry.id);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (clearSearchHistory) {
                    DownloadStore.database.delete("searchItemTBL", null, null);
                }
            } catch (Exception e) {
            }
            try {
                if (clearCookies) {
                    CookieManager.getInstance().removeAllCookies(null);
                }
            } catch (Exception e) {
            }
            try {
                if (clearCache) {
                    clearAppCache();
                }
            } catch (Exception e) {
            }
            try {
                if (clearFormData) {
                    WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
                    webViewDatabase.clearHttpAuthUsernamePassword();
                    // When this option is set, saved HTTP auth credentials are always cleared, but
                    // clearFormData is called only below API level 26.
                    if (Build.VERSION.SDK_INT < 26) {
                        webViewDatabase.clearFormData();
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (clearWebStorage) {
                    WebStorage.getInstance().deleteAllData();
                }
            } catch (Exception e) {
            }
            try {
                if (clearFavicons) {
                    File faviconDir = new File(context.getFilesDir(), "favicon");
                    if (faviconDir.exists()) {
                        String[] children = faviconDir.list();
                        if (children != null) {
                            for (String child : children) {
                                File faviconFile = new File(faviconDir, child);
                                if (faviconFile.exists()) {
                                    String path = faviconFile.getPath();
                                    // A favicon file is deleted only when its path is referenced
                                    // by none of the bookmarks, home pages, quick links and
                                    // history. The favicon directory itself is kept.
                                    if (DownloadStore.notInBookmarks(path) && (DownloadStore.notInHomePages(path) && (DownloadStore.notInQuickLinks(path) && DownloadStore.notInHistory(path)))) {
                                        faviconFile.delete();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        } finally {
            // Completion is always shown on the UI thread, also after a failure.
            fragment.requireActivity().runOnUiThread(new ClearDataUiTask(this, 0));
        }
    }
}
