package app.download;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.HistoryEntry;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.activities.ManageHistory;

/**
 * The history list of ManageHistory: the ids of the stored history entries, each row read from
 * DownloadStore when it is bound. Rows have view type 1, which SwipeDeleteCallback lets swipe.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> {

    public final ManageHistory activity;
    public final DownloadStore database;
    public final ArrayList<Integer> items = new ArrayList<>();

    public HistoryAdapter(ManageHistory activity) {
        this.activity = activity;
        this.database = DownloadStore.getInstance(activity);
    }

    public final void loadHistory() {
        items.clear();
        // Only ids are held; each row is read from the store at bind time, so edits to an entry
        // show after its next bind.
        items.addAll(DownloadStore.getHistoryIds());
        notifyDataSetChanged();
    }

    public final void reloadItems() {
        loadHistory();
    }

    /** Opens the entry's page in the browser. */
    public final void openItem(int position) {
        // position indexes items, so it must come from a row still bound to this list.
        HistoryEntry entry = DownloadStore.getHistoryEntry(items.get(position));
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("urlString", (String) entry.url));
    }

    /** A swiped row: its entry is deleted and the row removed. */
    public final void removeItem(int position) {
        // The id leaves items before the notify, so the count RecyclerView reads afterwards is
        // already one less.
        DownloadStore.deleteHistoryEntry(items.remove(position));
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, the type SwipeDeleteCallback lets swipe.
        return 1;
    }

    @Override
    public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryItemHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryItemHolder holder, int position) {
        HistoryEntry entry = DownloadStore.getHistoryEntry(items.get(position));
        holder.titleView.setText((String) entry.title);
        holder.subtitleView.setText((String) entry.url);
    }
}
