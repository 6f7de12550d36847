/*
 * Resets a tab view's card: it copies the host's corner radius onto the CustomMCV found by
 * R.id.cardView, refreshes the card, shrinks the tab to 60% on both axes and hands it to the
 * host's pager adapter to bind.
 */
package app.download;

import android.view.View;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.CustomMCV;

public final class CardRevealRunnable implements Runnable {

    public final int mode;
    public final SwipeTouchListener host;
    public final View view;

    public CardRevealRunnable(SwipeTouchListener host, View view, int mode) {
        this.mode = mode;
        this.host = host;
        this.view = view;
    }

    @Override
    public void run() {
        // Every mode value runs the same steps, so mode 0 and any other value give the same
        // result.
        switch (mode) {
            case 0:
                SwipeTouchListener builder = host;
                builder.getClass();
                View tab = view;
                CustomMCV card = tab.findViewById(R.id.cardView);
                card.setRadius(builder.cornerRadius);
                card.refresh();
                // The scale is set before bind, so the adapter receives the view already shrunk.
                tab.setScaleX(0.6F);
                tab.setScaleY(0.6F);
                builder.pagerAdapter.bind(tab);
                break;
            default:
                SwipeTouchListener builder2 = host;
                builder2.getClass();
                View tab2 = view;
                CustomMCV card2 = tab2.findViewById(R.id.cardView);
                card2.setRadius(builder2.cornerRadius);
                card2.refresh();
                tab2.setScaleX(0.6F);
                tab2.setScaleY(0.6F);
                builder2.pagerAdapter.bind(tab2);
                break;
        }
    }
}
