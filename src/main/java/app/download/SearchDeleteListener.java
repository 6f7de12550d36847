/*
 * Confirms deleting a saved search by removing the rows with this sId from searchItemTBL through
 * DownloadStore.database. It then drops the entry at the captured position from the adapter's
 * list, notifies the RecyclerView and closes the dialog.
 */
package app.download;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class SearchDeleteListener implements View.OnClickListener {
    public final SearchItemHolder holder;
    public final int searchId;
    public final int position;
    public final AlertDialog dialog;

    public SearchDeleteListener(SearchItemHolder holder, int searchId, int position, AlertDialog dialog) {
        this.holder = holder;
        this.searchId = searchId;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ItemListAdapter adapter = this.holder.owner;
        adapter.store.getClass();
        // Removes every row matching sId; if none match, the call deletes nothing and the list is
        // still updated.
        DownloadStore.database.delete("searchItemTBL", "sId=?", new String[]{String.valueOf(searchId)});
        // The list must shrink before notifyItemRemoved, so the adapter already reports the new
        // count when RecyclerView rebinds.
        adapter.items.remove(this.position);
        adapter.notifyItemRemoved(this.position);
        this.dialog.dismiss();
    }
}
