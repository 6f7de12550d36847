/*
 * Keeps the stored row ids for one screen, picked by the mode fixed in the constructor. A load
 * method for that screen replaces the whole id list from DownloadStore and redraws every row.
 * Binding then reads a single row by its id, so each bind goes back to the store. The mode also
 * picks the row layout and holder type at creation, and binding casts the holder by the same mode,
 * so the two switches must stay in step.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.Cd;

import java.util.ArrayList;

import ads.BookmarkEntry;
import ads.client.AdCallbackHolder;
import talnoTro.gdm.R;

/**
 * One list adapter for the bookmark (mode 0), home-page (1) and search-history (2) screens, and the
 * bookmarks dialog of the browser (3, EntryAdapter). The list holds the stored row ids; each row is
 * read from DownloadStore when it is bound.
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction, so holders created under one mode are never bound under another.
     */
    public final int mode;
    public final AppCompatActivity host;
    public final Context context;
    /**
     * Both names refer to the one DownloadStore instance.
     */
    public final DownloadStore store, database;
    // One id list, read by the rows and listeners under each of these names.
    public final ArrayList<Integer> items = new ArrayList<>(), ids = items, positionIds = items;
    public String query, adCallback;
    /**
     * This class leaves them unset; EntryAdapter sets both to the same holder and also sets
     * container.
     */
    public AdCallbackHolder callback, activityHolder;
    public ViewGroup container;

    public ItemListAdapter(AppCompatActivity host, Context context, int mode) {
        this.host = host;
        this.context = context;
        this.mode = mode;
        this.store = this.database = DownloadStore.getInstance(context);
    }

    public final void loadBookmarks() {
        // Clearing first makes each load replace the list rather than append to it; the full
        // notify is used because no per-row change is computed.
        items.clear();
        items.addAll(DownloadStore.getBookmarkIds());
        notifyDataSetChanged();
    }

    public final void reloadBookmarks() {
        loadBookmarks();
    }

    public final void loadHomePages() {
        items.clear();
        items.addAll(DownloadStore.getHomePageIds());
        notifyDataSetChanged();
    }

    public final void reloadHomePages() {
        loadHomePages();
    }

    /** Newest first, as the screen's search orders them. */
    public final void loadSearchHistory() {
        items.clear();
        // Only the sId column is read, in descending sId order; the title is fetched later, row by
        // row, when each is bound.
        Cursor c = DownloadStore.database.query("searchItemTBL", new String[] { "sId" }, null, null, null, null, "sId DESC");
        while (c.moveToNext()) {
            items.add(c.getInt(0));
        }
        // Closed before the notify, once every id has been copied into items.
        c.close();
        notifyDataSetChanged();
    }

    public final void reloadSearchHistory() {
        loadSearchHistory();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any mode other than 0, 1 and 3 gets the search-query row, which matches the default
        // branch of onBindViewHolder.
        switch (mode) {
            case 0: return new DownloadViewHolder2(this, inflater.inflate(R.layout.item_bookmark_row, parent, false));
            case 3: return new BookmarkHolder(this, inflater.inflate(R.layout.item_bookmark, parent, false));
            case 1: return new SelectableItemHolder(this, inflater.inflate(R.layout.item_home_page, parent, false));
            default: return new SearchItemHolder(this, inflater.inflate(R.layout.item_search_query, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the id list, and the row's data is looked up again from the store
        // on every bind.
        int id = items.get(position);
        switch (mode) {
            case 0: {
                DownloadViewHolder2 row = (DownloadViewHolder2) holder;
                Cd bookmark = DownloadStore.loadBookmark(id);
                row.titleView.setText((String) bookmark.n);
                row.subtitleView.setText((String) bookmark.o);
                break;
            }
            case 3: {
                BookmarkHolder row = (BookmarkHolder) holder;
                Cd bookmark = DownloadStore.loadBookmark(id);
                row.title.setText((String) bookmark.n);
                row.subtitle.setText((String) bookmark.o);
                break;
            }
            case 1: {
                SelectableItemHolder row = (SelectableItemHolder) holder;
                BookmarkEntry page = DownloadStore.loadBookmarkEntry(id);
                row.nameView.setText(page.title);
                row.detailView.setText(page.url);
                // The radio shows whether this page's URL equals the stored home page.
                row.radioButton.setChecked(page.url.equals(DownloadStore.getHomePage()));
                break;
            }
            default: {
                Cursor c = DownloadStore.database.query("searchItemTBL", new String[] { "sItemTitle" }, "sId=?",
                        new String[] { String.valueOf(id) }, null, null, null);
                // If no row has this id, setText is skipped and a recycled holder keeps the text
                // of its previous binding.
                if (c.moveToFirst()) {
                    ((SearchItemHolder) holder).nameView.setText(c.getString(0));
                }
                c.close();
            }
        }
    }
}
