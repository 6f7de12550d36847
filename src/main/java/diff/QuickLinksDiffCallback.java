package diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

/**
 * Compares the quick-link ids before and after a reload: a row is the same item, with the same
 * contents, when it holds the same id.
 */
public final class QuickLinksDiffCallback extends DiffUtil.Callback {
    public final ArrayList newItems;
    public final ArrayList oldItems;

    /**
     * New items come first, the reverse of the order DiffUtil asks about. Callers must pass the
     * new list first.
     */
    public QuickLinksDiffCallback(ArrayList newItems, ArrayList oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Ids are compared with equals, so boxed ids match by value rather than by reference.
        return oldItems.get(oldPosition).equals(newItems.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // An unchanged id counts as unchanged contents, so a row is redrawn only when its id moves
        // or changes.
        return areItemsTheSame(oldPosition, newPosition);
    }
}
