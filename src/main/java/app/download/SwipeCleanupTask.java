package app.download;

import android.view.View;

import talnoTro.gdm.activities.CustomMCV;

/**
 * End action for carousel animations. Modes 0 and 1 hide a view inside the card, make the card's
 * tab the one shown and clear the adapter's animating flag; any other mode first slides the
 * selected view back to 0, then runs mode 1.
 */
public final class SwipeCleanupTask implements Runnable {
    public final int mode;
    public final BottomBarCarousel pagerAdapter;
    public final CustomMCV mcv;

    public SwipeCleanupTask(BottomBarCarousel pagerAdapter, CustomMCV view, int mode) {
        this.mode = mode;
        this.pagerAdapter = pagerAdapter;
        mcv = view;
    }

    @Override
    public void run() {
        switch (mode){
            case 0:
                mcv.findViewById(2131231016).setVisibility(View.INVISIBLE);
                TabViewHolder.onTabCardSelected(((BrowserTabAction) mcv.tabAction).browser);
                pagerAdapter.animating = false;
                break;
            case 1:
                mcv.findViewById(2131231016).setVisibility(View.INVISIBLE);
                TabViewHolder.onTabCardSelected(((BrowserTabAction) mcv.tabAction).browser);
                pagerAdapter.animating = false;
                break;
            default:
                // Chains to mode 1, so the animating flag is cleared only after this slide has
                // finished.
                pagerAdapter.selectedView.animate().translationX(0).setDuration(175).withEndAction(new SwipeCleanupTask(pagerAdapter, mcv, 1)).start();
                break;
        }
    }
}
