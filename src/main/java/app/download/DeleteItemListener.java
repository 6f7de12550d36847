/*
 * Click handler for a delete confirmation: it removes one item from a database table and from its
 * adapter's list, then closes the dialog. Mode 0 serves BookmarkHolder rows and mode 1 serves
 * DownloadViewHolder2 rows, both deleted from bookmarkTBL. Any other mode serves
 * SelectableItemHolder rows in homePagesTBL. Each mode also starts a DeleteTask for the same item
 * on a new thread, which runs alongside the delete done here.
 */
package app.download;

import android.view.View;

import com.google.android.gms.internal.ads.Cd;

import ads.BookmarkEntry;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.util.DeleteTask;

public final class DeleteItemListener implements View.OnClickListener {
    public final Object item;
    public final RecyclerView.ViewHolder owner;
    public final int position;
    public final AlertDialog dialog;
    public final int id;
    public final int mode;
    /**
     * id is the value matched against the table's id column and position is the index in the
     * adapter's list; both must point to the same item.
     */
    public DeleteItemListener(RecyclerView.ViewHolder owner, Object item, int id, int position, AlertDialog dialog, int mode){
        this.mode = mode;
        this.owner = owner;
        this.item = item;
        this.id = id;
        this.position = position;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
    	switch (mode){
    		default:{
			    final var holder = (SelectableItemHolder)owner;
                final var connector = new Thread(new DeleteTask(holder, 11, (BookmarkEntry) item));
                connector.start();
                final var adapter = holder.owner;
                final var args = new String[0x1];
                args[0x0] = String.valueOf(id);
                // The id goes in as a bound argument, so it is matched as a value and not spliced
                // into the SQL text.
                DownloadStore.database.delete("homePagesTBL","hPId=?",args);
                // the deleted page was the home page: fall back to a new tab
                if (DownloadStore.getHomePage().equals(((BookmarkEntry)item).url))
                    DownloadStore.setHomePage("NewTab");
                // position must still be valid; if the list changed after the dialog opened,
                // remove either throws or drops a different item.
                adapter.items.remove(position);
                // This mode refreshes the whole list, while the two bookmark modes call
                // notifyItemRemoved for that single row.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
    		}
    		break;
    		case 0:{
                final var holder = (BookmarkHolder)owner;
                final var connector = new Thread(new DeleteTask(holder, 4, (Cd) item));
                connector.start();
                final var adapter = holder.adapter;
                final var args = new String[0x1];
                args[0x0] = String.valueOf(id);
                DownloadStore.database.delete("bookmarkTBL","bId=?",args);
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                dialog.dismiss();
    		}
    		break;
    		case 1:{
                final var holder = (DownloadViewHolder2)owner;
                final var connector = new Thread(new DeleteTask(holder, 10, (Cd) item));
                connector.start();
                final var adapter = holder.adapter;
                final var args = new String[0x1];
                args[0x0] = String.valueOf(id);
                DownloadStore.database.delete("bookmarkTBL","bId=?",args);
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                dialog.dismiss();
    		}
    	}
    }
}
