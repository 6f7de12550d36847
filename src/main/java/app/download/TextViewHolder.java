/*
 * RecyclerView holder that finds one TextView by id once, at construction, so later binds reuse
 * the stored label.
 */
package app.download;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public TextViewHolder(View parentView) {
        super(parentView);
        this.label = parentView.findViewById(2131231089);
    }
}
