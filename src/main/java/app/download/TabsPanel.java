package app.download;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Scene;

/**
 * The tab switcher: the RecyclerView of tab cards (tabsView) laid out by the BottomBarCarousel.
 * startState and endState are the scenes of the switcher's reveal transition.
 */
public final class TabsPanel {
    public final RecyclerView tabsView;
    public final BottomBarCarousel carousel;
    public Scene startState, endState;

    public TabsPanel(RecyclerView tabsView, BottomBarCarousel carousel) {
        this.tabsView = tabsView;
        this.carousel = carousel;
    }

    /** No card animation or rearrangement is running. */
    public boolean isIdle() {
        return carousel.isIdle();
    }

    /** Makes the scenes of the reveal transition on the tab list's parent. */
    public void prepare(View view) {
        ViewGroup root = (ViewGroup) view.getParent();
        startState = new Scene(root);
        endState = new Scene(root);
    }

    /** Selects the card of itemView and lays it out in front (the carousel's action 5). */
    public void focusItem(View itemView) {
        int position = tabsView.getChildAdapterPosition(itemView);
        if (position == RecyclerView.NO_POSITION) return;
        carousel.selectedIndex = position;
        carousel.pendingAction = 5;
        tabsView.requestLayout();
    }
}
