package app.download;

import android.view.View;

import com.google.android.gms.internal.ads.Cd;

import ads.BookmarkEntry;
import appcompat.AlertDialog3;
import recycler.BaseViewHolder;
import tasks.DeleteTask;

public final class DeleteItemListener implements View.OnClickListener {
    public final Object item;
    public final BaseViewHolder owner;
    public final int position;
    public final AlertDialog3 dialog;
    public final int id;
    public final int mode;
    public DeleteItemListener(BaseViewHolder owner, Object item, int id, int position, AlertDialog3 dialog, int mode){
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
                // The background task and the row delete both start; the list is updated without
                // waiting for that task.
                final var connector = new Thread(new DeleteTask(holder, 11, (BookmarkEntry) item));
                connector.start();
                final var adapter = holder.owner;
                final var args = new String[0x1];
                args[0x0] = String.valueOf(id);
                DownloadStore.database.delete("homePagesTBL","hPId=?",args);
                // the deleted page was the home page: fall back to a new tab
                if (DownloadStore.getHomePage().equals(((BookmarkEntry)item).url))
                    DownloadStore.setHomePage("NewTab");
                // The item is removed from the list by position, so position must still match the
                // list.
                adapter.items.remove(position);
                // The whole list is redrawn here, while the other modes notify only the removed
                // row.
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
                // Modes 0 and 1 both delete from the bookmark table; they differ only in holder
                // type and task code.
                DownloadStore.database.delete("bookmarkTBL","bId=?",args);
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                dialog.dismiss();
    		}
    	}
    }
}
