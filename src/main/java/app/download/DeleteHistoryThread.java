/*
 * Clears the whole download history on a background thread and then brings a result dialog into
 * view. Each constructor puts the dialog into a busy state on the calling thread: it cannot be
 * cancelled, text and layout are hidden, the progress bar is shown and the icon is collapsed. run
 * then walks the history ids in DownloadStore. For each one it deletes the file on disk when no
 * bookmark, home page or quick link uses its path, and it removes the record. It then empties the
 * on-screen list, posts a toast and, in finally, posts the runnable that starts the reveal.
 */
package app.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import talnoTro.gdm.activities.ManageHistory;

import java.io.File;
import java.util.ArrayList;

import ads.HistoryEntry;
import dialogs.DialogHostFragment;
import app.util.ToastTask;

public final class DeleteHistoryThread extends Thread {

    /**
     * Records which constructor ran: 0 for a DialogHostFragment owner, 1 for a ManageHistory
     * owner. run casts owner by this value, so the two must stay in step.
     */
    public final int kind;
    public final Object owner;
    public final TextView titleView;
    public final ProgressBar progressBar;
    public final ImageView iconView;
    public final MaterialButton button;
    public final AlertDialog dialog;

    /**
     * Touches views and dialog flags, so it must be called on the UI thread. For kind 0 the dialog
     * stays uncancellable until DialogRunnable mode 1 runs at the end of showContent's animation.
     */
    public DeleteHistoryThread(DialogHostFragment host, TextView textView, TextView errorView, TextView titleView, ProgressBar progressBar, ImageView iconView, MaterialButton button, AlertDialog dialog) {
        this.kind = 0;
        this.owner = host;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.iconView = iconView;
        this.button = button;
        this.dialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        textView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        ((LinearLayout) host.layoutContainer).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The icon starts at zero scale and alpha so showContent can grow and fade it in to full
        // size.
        iconView.setScaleX(0.0F);
        iconView.setScaleY(0.0F);
        iconView.setAlpha(0.0F);
    }

    /**
     * Same busy-state setup as the first constructor, but the layout to hide is passed in directly
     * rather than read from the host.
     */
    public DeleteHistoryThread(ManageHistory manageHistory, TextView textView, TextView errorView, TextView titleView, ProgressBar progressBar, ImageView iconView, MaterialButton button, LinearLayout layout, AlertDialog dialog) {
        this.kind = 1;
        this.owner= manageHistory;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.iconView = iconView;
        this.button = button;
        this.dialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        textView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        iconView.setScaleX(0.0F);
        iconView.setScaleY(0.0F);
        iconView.setAlpha(0.0F);
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                DialogHostFragment host0 = (DialogHostFragment) owner;
                // This thread was built without a Runnable target, so Thread.run returns at once
                // here.
                super.run();

                try {
                    DownloadStore db = (DownloadStore) host0.store;
                    AppCompatActivity host = (AppCompatActivity) host0.activity;
                    db.getClass();
                    // The loop reads ids by index from this list while deleting the matching
                    // entries one at a time.
                    ArrayList<Integer> ids = DownloadStore.getHistoryIds();

                    for (int i = 0; i < ids.size(); i++) {
                        int id = ids.get(i);
                        db.getClass();
                        HistoryEntry entity = DownloadStore.getHistoryEntry(id);
                        String path = (String) entity.path;
                        db.getClass();

                        // the file on disk is removed only when all three checks pass
                        if (DownloadStore.notInBookmarks(path)) {
                            db.getClass();
                            if (DownloadStore.notInHomePages(path)) {
                                db.getClass();
                                if (DownloadStore.notInQuickLinks(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        // The boolean result of delete is not checked, so a file
                                        // that cannot be removed still loses its history record
                                        // below.
                                        file.delete();
                                    }
                                }
                            }
                        }
                        // The record is deleted whatever the three file checks decided, so each
                        // visited id leaves the store even when its file is kept.
                        int dId = (Integer) entity.id;
                        db.getClass();
                        DownloadStore.deleteHistoryEntry(dId);
                    }

                    // The adapter's backing list is cleared from this worker thread. The size read
                    // before clearing is passed to ToastTask; for example, 12 rows give
                    // ToastTask(12, 6, this), and an empty list skips clear and passes 0.
                    ArrayList currentList = ((HistoryList) host0.adapter).items;
                    int size2 = currentList.size();
                    if (size2 > 0) {
                        currentList.clear();
                    }

                    host.runOnUiThread(new ToastTask(size2, 6, this));
                } catch (Exception ignored) {
                } finally {
                    // Runs even after a caught exception, so the busy state is left behind in
                    // every such case; DialogRunnable mode 0 calls showContent on the UI thread.
                    AppCompatActivity activity = (AppCompatActivity) host0.activity;
                    activity.runOnUiThread(new DialogRunnable(this, 0));
                }

                break;
            default:
                // Same sequence for the ManageHistory owner: the store is reached through its
                // preferences field, and the thread reports through ToastTask kind 7 and
                // DialogSetupRunnable instead.
                ManageHistory manageHistory = (ManageHistory) owner;
                super.run();

                try {
                    manageHistory.preferences.getClass();
                    ArrayList<Integer> ids2 = DownloadStore.getHistoryIds();

                    for (int i = 0; i < ids2.size(); i++) {
                        DownloadStore store = manageHistory.preferences;
                        int id = ids2.get(i);
                        store.getClass();
                        HistoryEntry entity = DownloadStore.getHistoryEntry(id);
                        String path = (String) entity.path;
                        manageHistory.preferences.getClass();

                        if (DownloadStore.notInBookmarks(path)) {
                            manageHistory.preferences.getClass();
                            if (DownloadStore.notInHomePages(path)) {
                                manageHistory.preferences.getClass();
                                if (DownloadStore.notInQuickLinks(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        DownloadStore store2 = manageHistory.preferences;
                        int dId = (Integer) entity.id;
                        store2.getClass();
                        DownloadStore.deleteHistoryEntry(dId);
                    }

                    ArrayList currentList2 = manageHistory.adapter.items;
                    int size1 = currentList2.size();
                    if (size1 > 0) {
                        currentList2.clear();
                    }

                    manageHistory.runOnUiThread(new ToastTask(size1, 7, this));
                } catch (Exception ignored) {
                } finally {
                    manageHistory.runOnUiThread(new DialogSetupRunnable(this, 0));
                }

                break;
        }
    }

    /**
     * Swaps the spinner for the icon, title and button, then grows the icon from zero to full
     * scale and alpha over 175 ms. DialogRunnable mode 1 runs when the animation ends and makes
     * the dialog cancellable again. Must run on the UI thread.
     */
    public static void showContent(DeleteHistoryThread thread) {
        thread.progressBar.setVisibility(View.GONE);
        thread.iconView.setVisibility(View.VISIBLE);
        thread.titleView.setVisibility(View.VISIBLE);
        thread.button.setVisibility(View.VISIBLE);
        thread.iconView.animate().withLayer()
                .scaleX(1F).scaleY(1F).alpha(1F)
                .setDuration(175L)
                .withEndAction(new DialogRunnable(thread, 1))
                .start();
    }

    /**
     * Same reveal as showContent, but the end action is DialogSetupRunnable mode 1.
     */
    public static void showContentWithDelay(DeleteHistoryThread thread) {
        thread.progressBar.setVisibility(View.GONE);
        thread.iconView.setVisibility(View.VISIBLE);
        thread.titleView.setVisibility(View.VISIBLE);
        thread.button.setVisibility(View.VISIBLE);
        thread.iconView.animate().withLayer()
                .scaleX(1F).scaleY(1F).alpha(1F)
                .setDuration(175L)
                .withEndAction(new DialogSetupRunnable(thread, 1))
                .start();
    }
}
