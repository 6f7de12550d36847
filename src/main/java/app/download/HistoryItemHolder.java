/*
 * Caches the title, subtitle and thumbnail views of one history row. It also wires a fourth view
 * to ClickHandler mode 5, passing this holder, whose adapter field leads back to the owning
 * HistoryAdapter.
 */
package app.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.ClickHandler;

import androidx.recyclerview.widget.RecyclerView;

public final class HistoryItemHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView thumbnailView;
    public final HistoryAdapter adapter;

    public HistoryItemHolder(HistoryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = view.findViewById(2131231093);
        subtitleView = view.findViewById(2131231094);
        thumbnailView = view.findViewById(2131231091);
        view.findViewById(2131231090).setOnClickListener(new ClickHandler(this, 5));
    }
}
