package app.gdm.core;

import android.view.View;

/**
 * End action of a fade-out: hides the faded view.
 */
public final class HideViewAction implements Runnable {
    public final View view;

    public HideViewAction(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the faded view also frees its layout space.
        view.setVisibility(View.GONE);
    }
}
