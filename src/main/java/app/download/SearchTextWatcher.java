/*
 * Refreshes a list whenever a watched search field changes, with kind selecting what target is and
 * which list is touched. For kinds 0 to 5 the target's search text is read again: non-empty text
 * replaces the adapter's item list with the ids found for that query, and empty text restores the
 * full list. Filtering updates the adapter's own list in place and then calls
 * notifyDataSetChanged. Any other kind treats target as a TextView and hides it on a text change.
 */
package app.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import ads.client.AdCallbackHolder;
import dialogs.DialogHostFragment;
import talnoTro.gdm.activities.ManageBookmarks;
import talnoTro.gdm.activities.ManageHistory;
import talnoTro.gdm.activities.ManageHomePages;
import talnoTro.gdm.activities.ManageSearchHistory;
import talnoTro.gdm.classes.CustomEditText;
import util.StringChecks;

import java.util.ArrayList;

/** Handles text changes for various search EditTexts across multiple screens. */
public final class SearchTextWatcher implements TextWatcher {

    /**
     * Selects the branch in onTextChanged and fixes the runtime type target must have: 0
     * AdCallbackHolder, 1 DialogHostFragment, 2 ManageBookmarks, 3 ManageHistory, 4
     * ManageHomePages, 5 ManageSearchHistory, anything else TextView.
     */
    public final int kind;

    /**
     * Cast by onTextChanged according to kind; a mismatched pair throws ClassCastException on the
     * first text change.
     */
    public final Object target;

    /**
     * Instantiates a new SearchTextWatcher.
     *
     * @param o the object whose text field is watched
     * @param i which screen the watcher belongs to
     */
    public SearchTextWatcher(Object o, int i) {
        // Both values are stored as given; nothing is checked until the text changes.
        this.kind = i;
        this.target = o;
    }

    // Empty per-screen hooks.
    private void afterBookmarkDialogText(Editable editable) {}

    private void afterHistoryDialogText(Editable editable) {}

    private void afterBookmarksText(Editable editable) {}

    private void afterHistoryText(Editable editable) {}

    private void afterHomePagesText(Editable editable) {}

    private void afterSearchHistoryText(Editable editable) {}

    private void afterMessageText(Editable editable) {}

    private void beforeBookmarkDialogText(int i, int i2, int i3, CharSequence charSequence) {}

    private void beforeHistoryDialogText(int i, int i2, int i3, CharSequence charSequence) {}

    private void beforeBookmarksText(int i, int i2, int i3, CharSequence charSequence) {}

    private void beforeHistoryText(int i, int i2, int i3, CharSequence charSequence) {}

    private void beforeHomePagesText(int i, int i2, int i3, CharSequence charSequence) {}

    private void beforeSearchHistoryText(int i, int i2, int i3, CharSequence charSequence) {}

    private void beforeMessageText(int i, int i2, int i3, CharSequence charSequence) {}

    /**
     * Left empty: all filtering happens in onTextChanged, once per edit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Called when the text is changed.
     *
     * <p>Dispatches to search-filter logic for each managed screen.
     *
     * @param charSequence the charSequence
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Each case reads the text from the target's own field instead of the charSequence
        // argument, so the query is the field's full current content.
        int id = this.kind;
        Object o = this.target;
        switch (id) {
            case 0: {
                // Its executor field is read as the CustomEditText and its listener field as the
                // ItemListAdapter.
                AdCallbackHolder adsHelper = (AdCallbackHolder) o;
                Editable editText = ((CustomEditText) adsHelper.executor).getText();
                if (StringChecks.hasText(editText)) {
                    ItemListAdapter bookmarksListAdapter = (ItemListAdapter) adsHelper.listener;
                    String query = editText.toString();
                    // Filter bookmarks to a new list and replace current display
                    ArrayList searchList = bookmarksListAdapter.items;
                    // The adapter's own list, not a copy, is cleared and refilled, so the adapter
                    // keeps displaying the same list object.
                    if (!searchList.isEmpty()) {
                        searchList.clear();
                    }
                    // getClass() throws NullPointerException if the adapter has no database, even
                    // though the search call itself is static.
                    bookmarksListAdapter.database.getClass();
                    searchList.addAll(DownloadStore.searchBookmarks(query));
                    bookmarksListAdapter.notifyDataSetChanged();
                } else {
                    ItemListAdapter bookmarksListAdapter = (ItemListAdapter) adsHelper.listener;
                    // Refill the list with all bookmarks to undo the previous search
                    ArrayList bookmarkList = bookmarksListAdapter.items;
                    if (!bookmarkList.isEmpty()) {
                        bookmarkList.clear();
                    }
                    bookmarksListAdapter.database.getClass();
                    // With empty text the list is refilled from getBookmarkIds directly instead of
                    // through a reload method as kinds 2, 4 and 5 do.
                    bookmarkList.addAll(DownloadStore.getBookmarkIds());
                    bookmarksListAdapter.notifyDataSetChanged();
                }
                return;
            }
            // Kind 1 reads the fragment's searchInput and adapter fields and searches history.
            case 1: {
                DialogHostFragment dialogHost = (DialogHostFragment) o;
                Editable editText = ((CustomEditText) dialogHost.searchInput).getText();
                if (StringChecks.hasText(editText)) {
                    HistoryList searchEnginesAdapter = (HistoryList) dialogHost.adapter;
                    String query = editText.toString();
                    // Filter items to a new list and replace current display
                    ArrayList searchList = searchEnginesAdapter.items;
                    if (!searchList.isEmpty()) {
                        searchList.clear();
                    }
                    searchEnginesAdapter.database.getClass();
                    searchList.addAll(DownloadStore.searchHistory(query));
                    searchEnginesAdapter.notifyDataSetChanged();
                    return;
                }
                // Reload the full list to undo the previous search
                ((HistoryList) dialogHost.adapter).reloadItems();
                return;
            }
            case 2: {
                ManageBookmarks manageBookmarks = (ManageBookmarks) o;
                // Retrieve the current input text from the search field
                Editable editText = manageBookmarks.searchEditText.getText();
                // Check if the entered text is not null or empty
                if (StringChecks.hasText(editText)) {
                    // Kind 2 filters with searchBookmarks like kind 0 but restores the full list
                    // through reloadBookmarks.
                    ItemListAdapter bookmarksListAdapter = manageBookmarks.adapter;
                    String query = editText.toString();
                    // Filter bookmarks to a new list and replace current display
                    ArrayList searchList = bookmarksListAdapter.items;
                    if (!searchList.isEmpty()) {
                        searchList.clear();
                    }
                    bookmarksListAdapter.database.getClass();
                    searchList.addAll(DownloadStore.searchBookmarks(query));
                    bookmarksListAdapter.notifyDataSetChanged();
                } else {
                    // Reload the full list to undo the previous search
                    manageBookmarks.adapter.reloadBookmarks();
                }
                return;
            }
            // Kind 3 uses the same searchHistory call as kind 1, here on a HistoryAdapter.
            case 3: {
                ManageHistory manageHistory = (ManageHistory) o;
                Editable editText = manageHistory.searchEditText.getText();
                if (StringChecks.hasText(editText)) {
                    HistoryAdapter historyAdapter = manageHistory.adapter;
                    String query = editText.toString();
                    // Filter history to a new list and replace current display
                    ArrayList historyList = historyAdapter.items;
                    if (!historyList.isEmpty()) {
                        historyList.clear();
                    }
                    historyAdapter.database.getClass();
                    historyList.addAll(DownloadStore.searchHistory(query));
                    historyAdapter.notifyDataSetChanged();
                    return;
                }
                // Reload the full list to undo the previous search
                manageHistory.adapter.reloadItems();
                return;
            }
            // Kind 4 does not use a DownloadStore search method and queries DownloadStore.database
            // itself.
            case 4: {
                ManageHomePages manageHomePages = (ManageHomePages) o;
                Editable editText = manageHomePages.searchEditText.getText();
                if (StringChecks.hasText(editText)) {
                    ItemListAdapter bookmarksListAdapter = manageHomePages.adapter;
                    String query = editText.toString();
                    // Filter home pages to a new list and replace current display
                    ArrayList pageList = bookmarksListAdapter.items;
                    if (!pageList.isEmpty()) {
                        pageList.clear();
                    }
                    bookmarksListAdapter.database.getClass();
                    // Collects ids whose hPItemTitle contains the query anywhere, highest hPId
                    // first; for the query news the bound argument is %news%.
                    ArrayList<Integer> ids = new ArrayList<>();
                    SQLiteDatabase db = DownloadStore.database;
                    // The query is bound as a parameter, but % and _ typed by the user still act
                    // as LIKE wildcards.
                    Cursor c = db.query("homePagesTBL", new String[] { "hPId" }, "hPItemTitle LIKE ?",
                            new String[] { "%" + query + "%" }, null, null, "hPId DESC");
                    while (c.moveToNext()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if hPId is missing
                        // from the result.
                        ids.add(c.getInt(c.getColumnIndexOrThrow("hPId")));
                    }
                    c.close();
                    pageList.addAll(ids);
                    bookmarksListAdapter.notifyDataSetChanged();
                } else {
                    // Empty text restores the full home-page list.
                    manageHomePages.adapter.reloadHomePages();
                }
                return;
            }
            // Kind 5 also records the raw query on the adapter before the rows are rebuilt, which
            // kinds 0 to 4 do not.
            case 5: {
                ManageSearchHistory manageSearchHistory = (ManageSearchHistory) o;
                Editable editText = manageSearchHistory.searchEditText.getText();
                if (StringChecks.hasText(editText)) {
                    ItemListAdapter bookmarksListAdapter = manageSearchHistory.adapter;
                    String query = editText.toString();
                    // Filter search history to a new list and replace current display
                    ArrayList bookmarkList = bookmarksListAdapter.items;
                    if (!bookmarkList.isEmpty()) {
                        bookmarkList.clear();
                    }
                    bookmarksListAdapter.query = query;
                    bookmarksListAdapter.database.getClass();
                    ArrayList<Integer> bookmarkIdArrayList = new ArrayList<>();
                    // Same pattern as kind 4 on searchItemTBL: ids whose sItemTitle contains the
                    // query, ordered by sId descending.
                    SQLiteDatabase db = DownloadStore.database;
                    Cursor c = db.query("searchItemTBL", new String[] { "sId" }, "sItemTitle LIKE ?",
                            new String[] { "%" + query + "%" }, null, null, "sId DESC");
                    while (c.moveToNext()) {
                        bookmarkIdArrayList.add(c.getInt(c.getColumnIndexOrThrow("sId")));
                    }
                    c.close();
                    bookmarkList.addAll(bookmarkIdArrayList);
                    bookmarksListAdapter.notifyDataSetChanged();
                } else {
                    manageSearchHistory.adapter.reloadSearchHistory();
                }
                return;
            }
            default: {
                // Any kind outside 0 to 5: a VISIBLE TextView becomes GONE on the first change and
                // stays hidden, since nothing here shows it again.
                TextView downloadPathTextView = (TextView) o;
                if (downloadPathTextView.getVisibility() == 0) {
                    downloadPathTextView.setVisibility(8);
                }
                return;
            }
        }
    }
}
