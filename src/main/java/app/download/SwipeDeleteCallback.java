/*
 * Lets history rows be swiped away sideways, fading each row as it slides and removing it from the
 * owner's adapter when the swipe completes. swipeMode picks the owner type: 0 means a
 * DialogHostFragment whose adapter is a HistoryList, and any other value means a ManageHistory.
 * getMovementFlags records the RecyclerView width, and onChildDraw uses it to turn swipe distance
 * into alpha.
 */
package app.download;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHostFragment;
import talnoTro.gdm.activities.ManageHistory;

public final class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    /**
     * Last measured RecyclerView width in pixels, written each time getMovementFlags sees a row
     * that can be swiped.
     */
    public int swipeWidth;

    public final int swipeMode;
    public final Object owner;

    public SwipeDeleteCallback(Object owner, int mode) {
        this.swipeMode = mode;
        this.owner = owner;
    }
    
    @Override
    public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder viewHolder) {
        switch (swipeMode) {
            case 0:
                int swipeFlags;
                // Rows of view type 0 cannot be swiped. Other rows get 48, which is START (16) |
                // END (32). No row gets drag flags.
                if (viewHolder.getItemViewType() == 0) {
                    swipeFlags = 0;
                } else {
                    swipeWidth = view.getWidth();
                    swipeFlags = 48;
                }
                return makeMovementFlags(0, swipeFlags);
            default:
                if (viewHolder.getItemViewType() == 0) {
                    swipeFlags = 0;
                } else {
                    swipeWidth = view.getWidth();
                    swipeFlags = 48;
                }
                return makeMovementFlags(0, swipeFlags);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView view, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean active) {
        switch (swipeMode) {
            case 0:
                View view0 = viewHolder.itemView;
                view0.setTranslationX(dX);
                // Alpha falls linearly with distance: with a width of 1080 px, dX = -270 gives 1 -
                // 270/1080 = 0.75, and a full-width swipe reaches 0.
                view0.setAlpha(1.0F - Math.abs(dX) / swipeWidth);
                break;
            default:
                View view1 = viewHolder.itemView;
                view1.setTranslationX(dX);
                view1.setAlpha(1.0F - Math.abs(dX) / swipeWidth);
                break;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        switch (swipeMode) {
            case 0:
                ((HistoryList) ((DialogHostFragment) owner).adapter).removeAt(viewHolder.getAdapterPosition());
                break;
            default:
                ((ManageHistory) owner).adapter.removeItem(viewHolder.getAdapterPosition());
                break;
        }
    }

    @Override
    public void clearView(RecyclerView view, RecyclerView.ViewHolder viewHolder) {
        switch (swipeMode) {
            case 0:
                View view0 = viewHolder.itemView;
                // Translation and alpha are reset so a recycled holder does not keep the shifted,
                // faded look.
                view0.setTranslationX(0.0F);
                view0.setAlpha(1.0F);
                break;
            default:
                View view1 = viewHolder.itemView;
                view1.setTranslationX(0.0F);
                view1.setAlpha(1.0F);
                break;
        }
    }

    @Override
    public boolean onMove(RecyclerView view, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Any move is refused, which together with the zero drag flags keeps reordering off.
        return false;
    }
}
