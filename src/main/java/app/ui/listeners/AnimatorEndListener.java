package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.download.BrowserChromeClient;

/** Work to do when an animation ends; kind 2: a tab's progress bar has filled, so it is hidden. */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public AnimatorEndListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Other kinds do nothing. For kind 2, owner must be a BrowserChromeClient, or the cast
        // throws when the animation ends.
        if (kind == 2) {
            ((BrowserChromeClient) owner).tab.hideProgress();
        }
    }
}
