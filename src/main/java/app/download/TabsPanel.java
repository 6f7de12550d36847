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
        // The cast assumes the tab list is already attached to a ViewGroup parent, and both scenes
        // share that root.
        ViewGroup root = (ViewGroup) view.getParent();
        startState = new Scene(root);
        endState = new Scene(root);
    }

    /**
     * Selects the card of itemView: the carousel hides the other cards and grows it to full size
     * (its action 9), and the tab switcher's bar and new-tab button slide away.
     */
    public void focusItem(View itemView) {
        // Matches by view identity, so an itemView that belongs to no open tab changes nothing.
        for (int position = 0; position < carousel.host.tabs.size(); position++) {
            if (carousel.host.tabs.get(position).itemView != itemView) continue;
            carousel.selectedIndex = position;
            carousel.pendingAction = 9;
            carousel.bottomAppBar.getBehavior().slideDown(carousel.bottomAppBar);
            carousel.fab.hide();
            // The new selectedIndex and pendingAction are read by the carousel on the layout this
            // requests.
            tabsView.requestLayout();
        }
    }
}
