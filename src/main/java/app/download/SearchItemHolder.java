/*
 * Caches the name view of a search row and wires another view to ActionClickListener2 mode 7,
 * passing this holder and the row view.
 */
package app.download;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchItemHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final ItemListAdapter owner;

    public SearchItemHolder(ItemListAdapter owner, View view) {
        super(view);
        this.owner = owner;
        this.nameView = view.findViewById(2131231463);
        view.findViewById(2131231462).setOnClickListener(new ActionClickListener2(this, 7, view));
    }
}
