/*
 * Holds one quick-link row. It finds the title text, the card and the icon inside the card, and
 * wires the row's click and long-click behavior to shared handler objects.
 */
package app.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.ui.listeners.ClickHandler;
import talnoTro.gdm.R;
import androidx.recyclerview.widget.RecyclerView;

public final class DownloadItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView titleView;
    /**
     * Starts null; PopupDismissListener sets it back to null when the popup closes.
     */
    public PopupWindow popupWindow = null;
    public final QuickLinksAdapter adapter;

    public DownloadItemViewHolder(QuickLinksAdapter quickLinksAdapter, View view) {
        super(view);
        this.adapter = quickLinksAdapter;
        this.titleView = view.findViewById(R.id.base_activity);
        MaterialCardView materialCardView = view.findViewById(R.id.exo_text);
        this.iconView = (ImageView) materialCardView.findViewById(R.id.exo_play_pause);
        // Title and card share one click handler and one long-click handler, so tapping or
        // long-pressing either one acts the same. The int passed in selects that handler's
        // behavior.
        ClickHandler clickHandler = new ClickHandler(this,7);
        this.titleView.setOnClickListener(clickHandler);
        materialCardView.setOnClickListener(clickHandler);
        LongClickHandler longClickListener = new LongClickHandler(this,1);
        this.titleView.setOnLongClickListener(longClickListener);
        materialCardView.setOnLongClickListener(longClickListener);

    }
}
