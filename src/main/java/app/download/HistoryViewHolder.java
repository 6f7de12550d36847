/*
 * Row holder for a RecyclerView that keeps a link to its ThemeAdapter and looks up the card and
 * its icon once, when the holder is created, so binding can reuse them.
 */
package app.download;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;

import talnoTro.gdm.R;

import app.ui.listeners.ClickHandler;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {

    public final ThemeAdapter parent;
    public final MaterialCardView cardView;
    public final ImageView thumbnail;

    public HistoryViewHolder(ThemeAdapter themeAdapter, View customView) {
        super(customView);
        this.parent = themeAdapter;
        cardView = customView.findViewById(R.id.card_view);
        thumbnail = cardView.findViewById(R.id.icon);
        // Card clicks go to ClickHandler with code 14, which receives this holder and, through
        // parent, the adapter.
        cardView.setOnClickListener(new ClickHandler(this, 14));
    }
}
