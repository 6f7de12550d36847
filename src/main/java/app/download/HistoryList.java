package app.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.HistoryEntry;
import dialogs.DialogHostFragment;
import talnoTro.gdm.R;

/**
 * The browser's history dialog list: the ids of the stored history entries, each row read from
 * DownloadStore when it is bound. A row click opens its page (ItemClickListener2 mode 0), or in
 * selection mode marks it (mode 1).
 */
public final class HistoryList extends RecyclerView.Adapter<HistoryList.Row> {

    public final DialogHostFragment host;
    public final Context context;
    public final ViewGroup container;
    public final DownloadStore store, database;
    /**
     * ids is the very same list as items; selected holds ids, not positions, so a mark stays with
     * its entry when rows shift.
     */
    public final ArrayList<Integer> items = new ArrayList<>(), ids = items, selected = new ArrayList<>();
    public boolean selecting;
    // Read by the URL bar's search-engine rows (SearchEngineHolder, ClickHandler kind 9): the tab,
    // its engine icon and the home screen whose engine they change.
    public Object tab, icon, home;

    public HistoryList(DialogHostFragment host, Context context, CoordinatorLayout container) {
        this.host = host;
        this.context = context;
        this.container = container;
        this.store = this.database = DownloadStore.getInstance(context);
    }

    public final void loadItems() {
        items.clear();
        items.addAll(DownloadStore.getHistoryIds());
        notifyDataSetChanged();
    }

    public final void reloadItems() {
        loadItems();
    }

    public static void refresh(HistoryList list, ViewGroup container) {
        list.reloadItems();
    }

    public final void selectMode(boolean on) {
        selecting = on;
        // Marks are dropped on each switch, and the full rebind gives every row a listener for the
        // new mode.
        selected.clear();
        notifyDataSetChanged();
    }

    /** A click in selection mode marks or unmarks the row. */
    public final void handleItemClick(int position) {
        Integer id = items.get(position);
        // id is an Integer, so remove works by value; false means it was not marked yet, so it
        // gets added.
        if (!selected.remove(id)) selected.add(id);
        notifyItemChanged(position);
    }

    /** A swiped row: its entry is deleted and the row removed. */
    public final void removeAt(int position) {
        // remove(int) takes the row out by index and returns its id, which is then deleted from
        // the store.
        DownloadStore.deleteHistoryEntry(items.remove(position));
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        HistoryEntry entry = DownloadStore.getHistoryEntry(items.get(position));
        row.titleView.setText((String) entry.title);
        row.subtitleView.setText((String) entry.url);
        row.itemView.setActivated(selected.contains(items.get(position)));
        // A new listener is set on every bind, since the mode it carries changes with selecting.
        row.itemView.setOnClickListener(new ItemClickListener2(row, selecting ? 1 : 0));
    }

    /** One history row of the dialog. */
    public static final class Row extends RecyclerView.ViewHolder {
        public final HistoryList list;
        public final TextView titleView, subtitleView;

        public Row(HistoryList list, View view) {
            super(view);
            this.list = list;
            titleView = view.findViewById(R.id.hist_item_title);
            subtitleView = view.findViewById(R.id.hist_item_subtitle);
        }
    }
}
