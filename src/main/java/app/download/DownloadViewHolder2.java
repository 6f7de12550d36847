/*
 * Holds the title, detail text and image views of one list row for ItemListAdapter, and looks them
 * up once when the row is created. The row's prefix button gets an ActionClickListener2 with code
 * 5, which receives this holder and the row view.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import talnoTro.gdm.R;

public final class DownloadViewHolder2 extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ItemListAdapter adapter;

    public DownloadViewHolder2(ItemListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = view.findViewById(R.id.ytItemTitle);
        subtitleView = view.findViewById(R.id.ytItemDetail);
        iconView = view.findViewById(R.id.ytItemImage);
        ((ImageButton) view.findViewById(R.id.ytPrefixBtn)).setOnClickListener(new ActionClickListener2(this, 5, view));
    }
}
