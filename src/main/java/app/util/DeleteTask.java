/*
 * A single Runnable that carries several unrelated UI and file actions; type selects which one
 * runs, and target and argument are cast to whatever that branch expects. Several branches delete
 * a local file only when a chain of static DownloadStore checks all return true. The other
 * branches remove an item from a task list, open or load a URL, restore a bottom bar, queue a
 * search-suggestion request, or show a loaded bitmap. The object is immutable once built, so the
 * same instance can be posted and run again with the same effect.
 */
package app.util;

import ui.ActionCallback;

import ads.BookmarkEntry;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import dialogs.DialogController;

import records.SettingsRecord;


import com.google.android.gms.internal.ads.Cd;
import com.google.android.material.bottomappbar.BottomAppBar;



import talnoTro.gdm.activities.CreditsActivity;
import talnoTro.gdm.activities.MainActivity;


import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.task.LoadTask;





import app.download.TabViewHolder;
import app.download.ReaderController;
import app.download.DownloadItemViewHolder;
import app.download.QuickLinksAdapter;
import app.download.FieldTrialCallback;
import app.download.UrlInputWatcher;
import app.download.BookmarkHolder;
import app.download.DownloadViewHolder2;
import app.download.ItemListAdapter;
import app.download.SelectableItemHolder;
import app.download.ActionButtonsHolder;
import app.download.MainPagerAdapter;
import app.download.SearchHistoryAdapter;
import app.download.BottomBarCarousel;
import app.download.CompletedTaskCleaner;
import app.download.DownloadTaskAdapter;
import app.download.DownloadStore;

public final class DeleteTask implements Runnable {
    /**
     * The meaning of argument and target depends entirely on type; a mismatched pair throws
     * ClassCastException inside run.
     */
    public final Object argument;
    public final int type;
    public final Object target;

    /**
     * The parameter order (target, type, argument) differs from the order in which the fields are
     * declared.
     */
    public DeleteTask(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Types without a case, including anything below 4 or above 13, fall through to the
        // default branch.
        switch (this.type) {
            case 4:
                BookmarkHolder downloadViewHolder = (BookmarkHolder) this.target;
                // getClass() throws NullPointerException for a null holder before any work starts.
                downloadViewHolder.getClass();
                String path = (String) ((Cd) this.argument).m;
                ItemListAdapter itemListAdapter = downloadViewHolder.adapter;
                // The file at path is removed only when notInQuickLinks, notInHistory and
                // notInHomePages all return true; the adapter's store is only null-checked, since
                // the checks are static.
                boolean present = DownloadStore.notInQuickLinks(path);
                if (present) {
                    itemListAdapter.store.getClass();
                    if (DownloadStore.notInHistory(path) && DownloadStore.notInHomePages(path)) {
                        File file = new File(path);
                        // Deletion is attempted only for a path that currently exists.
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            case 5:
                DownloadTaskAdapter downloadTaskAdapter = ((CompletedTaskCleaner) this.target).state;
                ArrayList arrayList = downloadTaskAdapter.taskIds;
                Integer num = (Integer) this.argument;
                // The index must be taken before removal so the adapter is told which row
                // disappeared. remove receives an Integer, so it removes by value, not by
                // position.
                int indexOf = arrayList.indexOf(num);
                downloadTaskAdapter.taskIds.remove(num);
                downloadTaskAdapter.notifyItemRemoved(indexOf);
                break;
            case 6:
                CreditsActivity.openUrl((CreditsActivity) this.target, (String) this.argument);
                break;
            case 7:
                // Slides the bottom bar back up, shows the FAB, runs the supplied callback, and
                // then resets the carousel to idle with no selection.
                BottomBarCarousel bottomBarCarousel = (BottomBarCarousel) this.target;
                BottomAppBar bottomAppBar = bottomBarCarousel.bottomAppBar;
                bottomAppBar.getBehavior().slideUp(bottomAppBar);
                bottomBarCarousel.fab.show();
                ((ActionCallback) this.argument).run();
                bottomBarCarousel.idle = true;
                bottomBarCarousel.selectedIndex = -1;
                bottomBarCarousel.animating = false;
                break;
            case 8:
                String query = (String) this.argument;
                UrlInputWatcher urlInputWatcher = (UrlInputWatcher) this.target;
                DialogController searchContext = urlInputWatcher.owner;
                try {
                    // Builds a suggestion-service URL. The query is URL-encoded as UTF-8, so for
                    // example "a b&c" becomes "a+b%26c".
                    StringBuilder sb = new StringBuilder("http://suggestqueries.google.com/complete/search?client=firefox&q=");
                    sb.append(URLEncoder.encode(query, "UTF-8"));
                    String url = sb.toString();
                    ConstraintLayout constraintLayout = urlInputWatcher.errorLayout;
                    SearchHistoryAdapter searchHistoryAdapter = urlInputWatcher.hintUpdater;
                    // The same callback class, built with the same layout, adapter and query,
                    // serves as both the success and the error listener of the request.
                    FieldTrialCallback fieldTrialCallback = new FieldTrialCallback(constraintLayout, searchHistoryAdapter, query);
                    FieldTrialCallback fieldTrialCallback2 = new FieldTrialCallback(constraintLayout, searchHistoryAdapter, query);
                    JsonArrayRequest request = new JsonArrayRequest(url, fieldTrialCallback, fieldTrialCallback2);
                    ReaderController readerController = (ReaderController) searchContext.reader;
                    readerController.getClass();
                    // The tag lets the request be cancelled through the queue by tag.
                    request.setTag("MyTag");
                    // Any exception while building or queuing the request is swallowed, so the
                    // task ends without sending anything.
                    searchContext.networkQueue.add(request);
                } catch (Exception ignored) {
                }
                break;
            case 9:
                MainActivity.loadUrl((MainActivity) this.target, (String) this.argument);
                break;
            case 10:
                // Same check-and-delete flow as type 4, reached through a DownloadViewHolder2.
                DownloadViewHolder2 downloadViewHolder2 = (DownloadViewHolder2) this.target;
                downloadViewHolder2.getClass();
                ItemListAdapter itemListAdapter2 = downloadViewHolder2.adapter;
                String itemPath = (String) ((Cd) this.argument).m;
                boolean present2 = DownloadStore.notInQuickLinks(itemPath);
                if (present2) {
                    itemListAdapter2.store.getClass();
                    if (DownloadStore.notInHistory(itemPath) && DownloadStore.notInHomePages(itemPath)) {
                        File file = new File(itemPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            case 11:
                SelectableItemHolder selectableItemHolder = (SelectableItemHolder) this.target;
                selectableItemHolder.getClass();
                ItemListAdapter itemListAdapter3 = selectableItemHolder.owner;
                // Unlike types 4 and 10, the path is the entry's iconKey, and notInBookmarks
                // replaces notInHomePages in the final check.
                String entryPath = ((BookmarkEntry) this.argument).iconKey;
                boolean present3 = DownloadStore.notInQuickLinks(entryPath);
                if (present3) {
                    itemListAdapter3.store.getClass();
                    if (DownloadStore.notInHistory(entryPath) && DownloadStore.notInBookmarks(entryPath)) {
                        File file = new File(entryPath);
                        if (file.exists()) {
                            file.delete();
                        }

                    }
                }
                break;
            case 12:
                ActionButtonsHolder actionButtonsHolder = (ActionButtonsHolder) this.target;
                actionButtonsHolder.getClass();
                String pagePath = (String) ((Cd) this.argument).m;
                MainPagerAdapter mainPagerAdapter = actionButtonsHolder.adapter;
                // Here notInHistory is checked first, followed by notInQuickLinks and
                // notInHomePages; all three must return true before deleting.
                boolean isLocalPath = DownloadStore.notInHistory(pagePath);
                if (isLocalPath) {
                    mainPagerAdapter.dbHelper.getClass();
                    if (DownloadStore.notInQuickLinks(pagePath) && DownloadStore.notInHomePages(pagePath)) {
                        File file = new File(pagePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                break;
            case 13:
                Bitmap bitmap = (Bitmap) this.argument;
                // The target's payload is the view holder whose menu button receives the bitmap.
                TabViewHolder itemViewHolder = (TabViewHolder) ((LoadTask) this.target).payload;
                try {
                    ImageView imageView = itemViewHolder.menuButton;
                    imageView.setImageBitmap(bitmap);
                    // Clearing loadTask on either path marks the holder as having no load pending.
                    itemViewHolder.loadTask = null;
                    return;
                } catch (Exception ignored) {
                    // If setting the bitmap throws, the button falls back to the reader's
                    // background color; a second failure is ignored.
                    try {
                        int color = itemViewHolder.reader.backgroundColor;
                        itemViewHolder.menuButton.setBackgroundColor(color);
                        itemViewHolder.loadTask = null;
                        return;
                    } catch (Exception ignoredAgain) {
                        return;
                    }
                }
            default:
                // The default branch reads the path from the record's listener field, checks
                // notInBookmarks first, then notInHistory and notInHomePages.
                DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder) this.target;
                downloadItemViewHolder.getClass();
                String linkPath = (String) ((SettingsRecord) this.argument).listener;
                QuickLinksAdapter quickLinksAdapter = downloadItemViewHolder.adapter;
                boolean tracked = DownloadStore.notInBookmarks(linkPath);
                if (tracked) {
                    quickLinksAdapter.database.getClass();
                    if (DownloadStore.notInHistory(linkPath) && DownloadStore.notInHomePages(linkPath)) {
                        File file = new File(linkPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                break;
        }
    }
}
