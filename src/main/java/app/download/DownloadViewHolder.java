/*
 * Holds the views of one download row and wires their input: the menu button and the card share
 * one ClickHandler, and the card also gets a LongClickHandler. The second set of fields are
 * aliases of the same views, so the title, the three info texts and the status indicator are the
 * name, path, size and status texts and the menu button.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ClickHandler;

public abstract class DownloadViewHolder extends RecyclerView.ViewHolder {

    public final TaskListAdapter adapter;
    public final MaterialCardView card;
    public final TextView nameText;
    public final TextView pathText;
    public final TextView sizeText;
    public final ImageButton menuButton;
    public final TextView statusText;

    // TaskListAdapter binds the row views under these names.
    public final TextView titleText, firstInfoText, secondInfoText, thirdInfoText;
    public final ImageButton statusIndicator;

    public DownloadViewHolder(TaskListAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        this.card = (MaterialCardView) view.findViewById(2131231206);
        this.nameText = (TextView) view.findViewById(2131231046);
        this.pathText = (TextView) view.findViewById(2131231592);
        this.sizeText = (TextView) view.findViewById(2131230986);
        this.menuButton = (ImageButton) view.findViewById(2131231503);
        this.statusText = (TextView) view.findViewById(2131231370);

        // One listener instance serves both the menu button and the card, and it receives this
        // holder.
        ClickHandler clickListener = new ClickHandler(this, 8);

        menuButton.setOnClickListener(clickListener);
        card.setOnClickListener(clickListener);

        LongClickHandler longClickListener = new LongClickHandler(this, 2);

        card.setOnLongClickListener(longClickListener);
        titleText = nameText;
        firstInfoText = pathText;
        secondInfoText = sizeText;
        thirdInfoText = statusText;
        statusIndicator = menuButton;
    }
}
