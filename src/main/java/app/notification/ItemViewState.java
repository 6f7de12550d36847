/*
 * Mutable holder for an enabled switch, flags, an index range and a RecyclerView.
 */
package app.notification;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewState {
    public boolean enabled;
    public int flags;
    public int startIndex;
    public RecyclerView recyclerView;
    public int endIndex;
}
