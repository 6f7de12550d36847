package app.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHostFragment;
import talnoTro.gdm.activities.ManageHistory;

/**
 * Swipe-to-delete for history rows; swipeMode 0 deletes from a dialog's history list, any other
 * value from ManageHistory's adapter.
 */
public final class SwipeDeleteCallback extends p0.x_2 {
    public int swipeWidth;

    public final int swipeMode;
    public final Object owner;

    public SwipeDeleteCallback(Object owner, int mode) {
        this.swipeMode = mode;
        this.owner = owner;
        // The base field is set to -1 on construction.
        a = -1;
    }
    
    @Override
    public int d(RecyclerView view, p0.l0_2 viewHolder) {
        switch (swipeMode) {
            case 0:
                int swipeFlags;
                // Items whose p value is 0 cannot be swiped; the list width is cached here because
                // g divides by it.
                if (viewHolder.p == 0) {
                    swipeFlags = 0;
                } else {
                    swipeWidth = view.getWidth();
                    // 48 is the START|END flag pair, allowing swipes in both horizontal
                    // directions.
                    swipeFlags = 48;
                }
                return p0.x_2.f(swipeFlags);
            default:
                if (viewHolder.p == 0) {
                    swipeFlags = 0;
                } else {
                    swipeWidth = view.getWidth();
                    swipeFlags = 48;
                }
                return p0.x_2.f(swipeFlags);
        }
    }

    @Override
    public void g(p0.l0_2 viewHolder, float dX) {
        switch (swipeMode) {
            case 0:
                View view0 = viewHolder.k;
                view0.setTranslationX(dX);
                // Fades linearly with distance, e.g. a 540 px swipe on a 1080 px list gives alpha
                // 0.5; swipeWidth is only set once d has seen a swipeable item.
                view0.setAlpha(1.0F - Math.abs(dX) / swipeWidth);
                break;
            default:
                View view1 = viewHolder.k;
                view1.setTranslationX(dX);
                view1.setAlpha(1.0F - Math.abs(dX) / swipeWidth);
                break;
        }
    }

    @Override
    public void h(p0.l0_2 viewHolder) {
        switch (swipeMode) {
            case 0:
                ((HistoryList) ((DialogHostFragment) owner).historyList).removeAt(viewHolder.e());
                break;
            default:
                ((ManageHistory) owner).adapter.removeItem(viewHolder.e());
                break;
        }
    }

    @Override
    public void a(p0.l0_2 viewHolder) {
        switch (swipeMode) {
            case 0:
                View view0 = viewHolder.k;
                view0.setTranslationX(0.0F);
                view0.setAlpha(1.0F);
                break;
            default:
                View view1 = viewHolder.k;
                view1.setTranslationX(0.0F);
                view1.setAlpha(1.0F);
                break;
        }
    }
}
