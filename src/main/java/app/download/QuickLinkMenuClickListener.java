/*
 * Handles taps on the buttons of a quick link's popup menu: copy, open, rename and delete. Each
 * branch reads the link from the SettingsRecord: pendingQueue is its text, callbackTarget its
 * integer id and executor its current name. Work is routed through the view holder's
 * QuickLinksAdapter, its click listener and its tab view holder. Copy, rename and delete fall
 * through to the shared popup dismiss at the end. Open dismisses first and returns, and an unknown
 * view id returns without dismissing.
 */
package app.download;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import records.SettingsRecord;

import app.download.ui.EditQuickLinkNameSheet;
import app.util.DeleteTask;

import talnoTro.gdm.R;

public final class QuickLinkMenuClickListener implements View.OnClickListener {

    public final DownloadItemViewHolder owner;
    public final SettingsRecord item;
    /**
     * The adapter position of the row, handed to the rename sheet as bindingAdapterPosition.
     */
    public final int position;

    public QuickLinkMenuClickListener(DownloadItemViewHolder owner, SettingsRecord item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int index = this.position;
        DownloadItemViewHolder viewHolder = this.owner;

        viewHolder.getClass();
        int viewId = view.getId();

        SettingsRecord pair = this.item;
        QuickLinksAdapter adapterRef = viewHolder.adapter;

        if (viewId == R.id.ql_p_menu_copy_btn) {

            // Copy calls prepareQuickLinkAction before handleQuickLinkAction with action code 1
            // and the link text.
            adapterRef.clickListener.prepareQuickLinkAction();

            String message = (String) pair.pendingQueue;

            adapterRef.clickListener.handleQuickLinkAction(1, message);

        } else {
            if (viewId == R.id.ql_p_menu_open_btn) {

                // Open dismisses the popup itself and returns early, so the dismiss at the end of
                // onClick is not reached on this path.
                viewHolder.popupWindow.dismiss();
                String urlMessage = (String) pair.pendingQueue;
                adapterRef.clickListener.handleQuickLinkAction(4, urlMessage);
                TabViewHolder longClickCb = adapterRef.longClickListener;
                longClickCb.onQuickLinkOpened();
                return;
            }

            if (viewId == R.id.ql_p_menu_edit_name_btn) {
                // Any exception while building or showing the rename sheet is swallowed, and the
                // popup is still dismissed afterwards.
                try {

                    EditQuickLinkNameSheet editSheet = new EditQuickLinkNameSheet();

                    Bundle args = new Bundle();
                    // The cast and the unboxing in putInt throw if callbackTarget is not a
                    // non-null Integer.
                    Integer qlId = (Integer) pair.callbackTarget;

                    args.putInt("qlKeyId", qlId);
                    args.putString("existingQLName", (String) pair.executor);
                    args.putInt("bindingAdapterPosition", index);
                    editSheet.setArguments(args);

                    editSheet.show(adapterRef.activity.getSupportFragmentManager(), "editQLNameSheet");

                } catch (Exception e) {
                }
            } else {
                if (viewId != R.id.ql_p_menu_delete_btn) {
                    return;
                }

                // Delete does two things: it starts a DeleteTask with mode 14 on a new background
                // thread, and it removes the quickLinksTBL row whose qLId matches on the calling
                // thread.
                DeleteTask deleteTask = new DeleteTask(viewHolder, 14, pair);
                new Thread(deleteTask).start();

                String[] whereArgs = new String[1];
                DownloadStore dbInstance = adapterRef.database;

                int targetId = (Integer) pair.callbackTarget;

                dbInstance.getClass();
                SQLiteDatabase writeDb = DownloadStore.writeDb;

                String idStr = String.valueOf(targetId);

                whereArgs[0] = idStr;
                writeDb.delete("quickLinksTBL", "qLId=?", whereArgs);
                // The list is reloaded only after the row delete has run, so it reads the table
                // without the removed link.
                adapterRef.loadQuickLinks();

                TabViewHolder listener = adapterRef.longClickListener;
                androidx.recyclerview.widget.RecyclerView rv = listener.tabList;

                // Scrolls the tab list by one pixel on each axis once the reload is done.
                rv.scrollBy(1, 1);
            }
        }

        viewHolder.popupWindow.dismiss();
    }
}
