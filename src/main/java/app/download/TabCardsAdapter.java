package app.download;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The cards of the tab list (ReaderController.recycler): one per open tab, each the tab's own view.
 * The tabs themselves are made by ReaderController.newTab.
 */
public final class TabCardsAdapter extends RecyclerView.Adapter<TabViewHolder> {
    /**
     * One card per open tab; the card's view is the tab's own view, so this adapter never builds
     * or binds views.
     */
    public final ReaderController reader;

    public TabCardsAdapter(ReaderController reader) {
        this.reader = reader;
    }

    @Override
    public int getItemCount() {
        return reader.tabs.size();
    }

    /** Each tab is a view type of its own, so a card is only ever handed back to its own tab. */
    @Override
    public int getItemViewType(int position) {
        return System.identityHashCode(reader.tabs.get(position));
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (TabViewHolder tab : reader.tabs) {
            // The holder handed out is the open tab itself, not a new card.
            if (System.identityHashCode(tab) == viewType) return tab;
        }
        // Reached only when the type belongs to no tab still in reader.tabs.
        throw new IllegalStateException("No open tab for card type " + viewType);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
    }
}
