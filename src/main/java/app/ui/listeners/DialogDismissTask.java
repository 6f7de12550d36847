/*
 * Runs one of several UI follow-up actions, chosen by tag, on the target it was built with. The
 * actions are: dismissing dialogs and status messages, loading the license text for the credits
 * screen, tearing down browser WebViews, deleting a bookmark, and rebuilding the download lists
 * when the main screen starts. Each instance carries a fixed target and tag, so one run call
 * performs exactly one action. The main-screen case reads the active, completed and preference
 * tables through the static DownloadStore.database and then decides which prompt to show. Tags
 * outside 12 to 21 match no case, so run does nothing for them.
 */
package app.ui.listeners;

import app.util.DeleteTask;

import app.download.TabViewHolder;
import app.download.CompletedTaskCleaner;
import app.download.DownloadCancelThread;
import app.download.DownloadTaskAdapter;
import app.download.TaskListAdapter;
import app.download.DatabaseInsertThread;
import app.download.BrowserTabAction;
import app.download.DownloadStore;
import app.download.ui.OptimizationSheet;

import ads.BookmarkEntry;

import app.broadcast.TransferEventReceiver;

import app.task.LoadTask;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import talnoTro.gdm.activities.CreditsActivity;
import talnoTro.gdm.activities.FirstActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * One Runnable type serves many posted actions. tag picks the action and target is cast to the
 * type that action expects, so a mismatched pair throws ClassCastException only when run.
 */
public final class DialogDismissTask implements Runnable {
    /**
     * Selects the action in run; only values 12 through 21 have a case.
     */
    public final int tag;
    /**
     * Held as Object and cast separately in each case, so this one field can carry a dialog, an
     * activity, a WebView or a helper object.
     */
    public final Object target;

    public DialogDismissTask(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 12: {
                Dialog dialog = (androidx.appcompat.app.AlertDialog) this.target;
                dialog.dismiss();
            }
            break;
            case 13: {
                // Sets the status message and then dismisses; tag 21 does the same through the
                // fields of DownloadCancelThread.
                CompletedTaskCleaner cleaner = (CompletedTaskCleaner) this.target;
                cleaner.state.messageView.setText(2131755603);
                cleaner.callback.dismiss();
            }
            break;
            case 14: {
                CreditsActivity creditsActivity = (CreditsActivity) this.target;

                // Stays null if opening or reading the asset fails, and that null is still handed
                // on in the finally block.
                String content = null;

                try {
                    try (InputStream inputStream = creditsActivity.getAssets().open("license.txt")) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            StringBuilder stringBuilder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // Every line is re-terminated with the platform separator, so the
                                // text ends with one even when the file does not.
                                stringBuilder.append(line).append(System.lineSeparator());
                            }
                            content = stringBuilder.toString();
                        }
                    }
                } catch (Exception readError) {
                    Toast.makeText(creditsActivity, 2131755458, Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        // Posted whether or not the read succeeded, so DeleteTask with tag 6
                        // receives either the full text or null; a failure to post shows the same
                        // toast as a read failure.
                        creditsActivity.runOnUiThread(new DeleteTask(creditsActivity, 6, content));
                    } catch (Exception postError) {
                        Toast.makeText(creditsActivity, 2131755458, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 15: {
                FirstActivity activity = (FirstActivity) this.target;
                // A new receiver with tag 9 is created each time this case runs and replaces
                // whatever the field held before.
                activity.transferReceiver = new TransferEventReceiver(activity, 9);
                ArrayList actIds = activity.downloadsPage.taskIds;
                if (!actIds.isEmpty()) {
                    actIds.clear();
                }

                // getClass only forces a NullPointerException when taskDatabase is null; the query
                // itself goes through the static DownloadStore.database.
                activity.downloadsPage.taskDatabase.getClass();
                ArrayList selectIds = new ArrayList();

                // Status codes 0 through 6 count as active, and dId DESC puts the highest id
                // first.
                Cursor selectCs = DownloadStore.database.query("downloadTasksTBL", new String[]{"dId"},
                        "dCurrentStatus IN (?,?,?,?,?,?,?)", new String[]{"1", "2", "3", "4", "5", "6", "0"},
                        null, null, "dId DESC", null);
                while (selectCs.moveToNext()) {
                    selectIds.add(selectCs.getInt(selectCs.getColumnIndexOrThrow("dId")));
                }
                selectCs.close();

                // The shared id list is cleared and refilled in place, so the adapter keeps
                // binding from the same list object.
                actIds.addAll(selectIds);
                TaskListAdapter taskListAdapter = activity.downloadsPage;
                taskListAdapter.recyclerView.removeAllViews();
                taskListAdapter.notifyDataSetChanged();
                // Passes the number of active tasks just loaded.
                activity.cancelPrimaryNotification(actIds.size());

                DownloadTaskAdapter dma2 = activity.completedPage;
                FirstActivity owner2 = dma2.activity;
                ArrayList selectIds2 = dma2.taskIds;
                try {
                    if (!selectIds2.isEmpty()) {
                        selectIds2.clear();
                    }

                    dma2.store.getClass();
                    ArrayList data = new ArrayList();

                    Cursor selectCs2 = DownloadStore.database.query("completedTasksTBL", new String[]{"dId"}, null, null, null, null, null, null);
                    // There is no ORDER BY here, so walking from the last row back to the first
                    // reverses the cursor order: rows returned as ids 4, 7, 9 make taskIds 9, 7,
                    // 4. On an empty table moveToLast is false and nothing is added.
                    if (selectCs2.moveToLast()) {
                        do {
                            data.add(selectCs2.getInt(selectCs2.getColumnIndexOrThrow("dId")));
                        } while (selectCs2.moveToPrevious());
                    }

                    selectCs2.close();
                    selectIds2.addAll(data);
                    dma2.recyclerView.removeAllViews();
                    dma2.notifyDataSetChanged();
                    owner2.cancelSecondaryNotification(selectIds2.size());
                } finally {
                    // Runs even if reloading the completed list throws, so the receiver is
                    // registered either way.
                    owner2.registerReceiver();
                }

                activity.emptyHint.setVisibility(View.GONE);
                // Any failure in this block, such as a missing preference row making getInt throw,
                // is swallowed and neither prompt appears; the ad setup below still runs.
                try {
                    activity.settings.getClass();
                    // Reads the single preference row whose upId is 1.
                    Cursor optCs = DownloadStore.database.query("userPreferencesTBL", new String[]{"uShowOptimization"}, "upId=?", new String[]{String.valueOf(1)}, null, null, null);
                    optCs.moveToFirst();
                    int getOpt = optCs.getInt(optCs.getColumnIndexOrThrow("uShowOptimization"));
                    optCs.close();
                    // Only a flag of 1 combined with the app not being exempt from battery
                    // optimization opens the sheet; every other outcome asks for notification
                    // permission instead.
                    if (getOpt == 1) {
                        Context context = activity.getApplicationContext();
                        boolean isIgn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName());
                        if (!isIgn) {
                            OptimizationSheet dialog = new OptimizationSheet();
                            dialog.show(activity.getSupportFragmentManager(), "optimizationsSheet");
                        } else {
                            activity.requestNotificationPermission();
                        }
                    } else {
                        activity.requestNotificationPermission();
                    }
                } catch (Exception ignored) {
                }

                // adContainer is assigned before initAds, and both run on every path through this
                // case unless an earlier step threw.
                activity.adContainer = activity.findViewById(2131230791);
                activity.initAds();
            }
            break;
            case 16: {
                DatabaseInsertThread downloadStore = (DatabaseInsertThread) this.target;
                downloadStore.owner.controller.notifier.show(2131755462);
            }
            break;
            case 17: {
                DatabaseInsertThread downloadStore = (DatabaseInsertThread) this.target;
                DownloadStore store = downloadStore.owner.controller.store;
                // payload must be a BookmarkEntry. The deletion goes through the static method by
                // url, so store is only null-checked by getClass.
                BookmarkEntry bke = (BookmarkEntry) downloadStore.payload;
                store.getClass();
                DownloadStore.deleteBookmark(bke.url);
            }
            break;
            case 18: {
                WebView webView = (WebView) this.target;
                // Pausing and stopping come before destroy, because the WebView must not be used
                // once it is destroyed.
                webView.onPause();
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            }
            break;
            case 19: {
                TabViewHolder browserTab = ((BrowserTabAction) this.target).tab;
                // Detaches the WebView from its container before destroying it, then clears the
                // tab and refreshes its view at the tab's current position.
                browserTab.webContainer.removeView(browserTab.webView);
                browserTab.webView.removeAllViews();
                browserTab.webView.destroy();
                browserTab.clear();

                int position = browserTab.getPosition();
                browserTab.tabManager.updateTab(browserTab.tabView, position);
            }
            break;
            case 20: {
                // The LoadTask payload must be a TabViewHolder. A failure while restoring the
                // background is ignored, and it also leaves pendingCallback set.
                TabViewHolder t = (TabViewHolder) ((LoadTask) this.target).payload;
                try {
                    t.contentView.setBackgroundColor(t.tabManager.backgroundColor);
                    t.pendingCallback = null;
                } catch (Exception ignored) {
                }
            }
            break;
            case 21:
                DownloadCancelThread downloadCancelThread = (DownloadCancelThread) this.target;
                downloadCancelThread.controller.messageText.setText(2131755603);
                downloadCancelThread.listener.dismiss();
                break;
        }
    }
}
