package app.download;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import ads.client.AdCallbackHolder;

/** The bookmarks dialog of the browser (AdCallbackHolder kind 10): the bookmark list with BookmarkHolder rows. */
public final class EntryAdapter extends ItemListAdapter {

    public EntryAdapter(AdCallbackHolder holder, Context context, ViewGroup container) {
        // Mode 3 makes every row a BookmarkHolder; the holder's pendingQueue must be an
        // AppCompatActivity or this cast throws.
        super((AppCompatActivity) holder.pendingQueue, context, 3);
        this.activityHolder = this.callback = holder;
        this.container = container;
    }

    public final void notifyChanged() {
        notifyDataSetChanged();
    }
}
