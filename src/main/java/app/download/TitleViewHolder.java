/*
 * Caches a list row's listTitle TextView so binding code can set the heading without repeating the
 * view lookup.
 */
package app.download;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import talnoTro.gdm.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public TitleViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.listTitle);
    }
}
