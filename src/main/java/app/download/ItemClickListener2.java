/*
 * Handles a click on a history row: mode 0 loads that entry's URL into the reader and refreshes
 * the list, and any other mode hands the row's position to HistoryList.handleItemClick.
 */
package app.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ads.HistoryEntry;
import dialogs.DialogHostFragment;

import java.util.ArrayList;

/** Click handler for history list items. */
public final class ItemClickListener2 implements View.OnClickListener {

    public final int mode;
    public final HistoryList.Row holder;

    public ItemClickListener2(HistoryList.Row holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                ArrayList list = holder.list.items;
                HistoryList historyList = holder.list;
                try {
                    // items holds history ids by adapter position; the id fetches the stored entry
                    // whose URL is opened.
                    Integer historyId = (Integer) list.get(holder.getPosition());
                    historyList.store.getClass();
                    HistoryEntry historyItem = DownloadStore.getHistoryEntry(historyId);
                    DialogHostFragment pagerFragment = (DialogHostFragment) historyList.host;
                    ReaderController reader = (ReaderController) pagerFragment.controller;
                    // With an item selected, it is dismissed first and the URL opened with code 6;
                    // otherwise code 4 is used.
                    if (reader.selectedItem != null) {
                        reader.dismissActive();
                        ((ReaderController) pagerFragment.controller).open(6, (String) historyItem.url);
                    } else {
                        reader.open(4, (String) historyItem.url);
                    }

                    HistoryList.refresh(historyList, (ViewGroup) historyList.container);
                } catch (Exception ignored) {
                    Toast.makeText(historyList.context, "Oops.. something went wrong", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                holder.list.handleItemClick(holder.getPosition());
        }
    }
}
