/*
 * Click listener for one row of the ManageFilters host list. On a click it deletes the row's
 * adHostsTBL entry by id, then removes the same entry from the adapter's hosts and notifies the
 * adapter. Database and list change together in that order.
 */
package app.gdm.core;

import android.view.View;

import app.download.DownloadStore;
import talnoTro.gdm.activities.ManageFilters;

/**
 * Deletes the host of its row from adHostsTBL and from the list.
 */
public final class FilterDeleteListener implements View.OnClickListener {
    public final ManageFilters.AdHostAdapter.HostViewHolder holder;

    public FilterDeleteListener(ManageFilters.AdHostAdapter.HostViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A negative position (NO_POSITION) while the holder is unbound or its removal is pending
        // makes a repeated tap do nothing.
        int position = holder.getBindingAdapterPosition();
        if (position < 0)
            return;
        ManageFilters.AdHostAdapter adapter = (ManageFilters.AdHostAdapter) holder.getBindingAdapter();
        // hosts is read by position and keyed by row id, so keyAt gives the adHostKeyId value to
        // delete.
        Integer id = adapter.hosts.keyAt(position);
        DownloadStore.database.delete("adHostsTBL", "adHostKeyId=?", new String[]{String.valueOf(id)});
        // hosts shrinks before notifyItemRemoved, so the adapter's item count already matches when
        // it is told.
        adapter.hosts.removeAt(position);
        adapter.notifyItemRemoved(position);
    }
}
