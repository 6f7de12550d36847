package app.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder for a row whose kind has no layout of its own; it binds nothing. */
public final class EmptyHolder extends RecyclerView.ViewHolder {
    /**
     * The view is shown as given; no field is read from it and no listener is set on it.
     */
    public EmptyHolder(View view) {
        super(view);
    }
}
