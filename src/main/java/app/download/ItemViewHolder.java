/*
 * Holds the views of one list row: an icon, a radio button, a remove button and two text lines.
 * Its radio button and remove button each get an ItemClickListener that shares this holder, and
 * only the modes 0 and 1 tell the two listeners apart.
 */
package app.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.R;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final TaskListAdapter2 adapter;

    public final ImageView icon;
    public final RadioButton radio;
    public final ImageButton removeButton;
    public final MaterialTextView titleView;
    public final MaterialTextView subtitleView;

    public ItemViewHolder(TaskListAdapter2 adapter, View view) {
        super(view);

        this.adapter = adapter;

        // These lookups expect the row layout to contain all five ids. A missing radio_button or
        // remove_button would be null, and the listener setup below would then throw.
        this.icon = view.findViewById(R.id.item_icon);
        this.radio = view.findViewById(R.id.radio_button);
        this.removeButton = view.findViewById(R.id.remove_button);
        this.titleView = view.findViewById(R.id.primary_text);
        this.subtitleView = view.findViewById(R.id.secondary_text);

        // Swapping the mode numbers here would swap the actions behind the radio button and the
        // remove button.
        this.radio.setOnClickListener(new ItemClickListener(this, 0));
        this.removeButton.setOnClickListener(new ItemClickListener(this, 1));
    }
}
