/*
 * Row holder with name, detail and icon views, a menu button and a radio button, tied to its
 * ItemListAdapter. Radio clicks go to ClickHandler mode 6, and menu clicks go to
 * ActionClickListener2 mode 6 along with the row view.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.listeners.ClickHandler;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectableItemHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView detailView;
    public final ImageView iconView;
    public final ImageButton menuButton;
    public final RadioButton radioButton;
    public final ItemListAdapter owner;

    public SelectableItemHolder(ItemListAdapter owner, android.view.View view) {
        super(view);
        this.owner = owner;
        nameView = view.findViewById(2131231120);
        detailView = view.findViewById(2131231121);
        iconView = view.findViewById(2131231118);
        menuButton = view.findViewById(2131231117);
        radioButton = view.findViewById(2131231119);
        // Both listeners get this holder, so they can reach the owner adapter and these cached
        // views.
        radioButton.setOnClickListener(new ClickHandler(this, 6));
        menuButton.setOnClickListener(new ActionClickListener2(this, 6, view));
    }
}
