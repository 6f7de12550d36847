/*
 * Waits for the activity's root layout to reach a size that differs from the width and height
 * given at construction. It then calls initAds once, unregisters itself and clears the activity's
 * layoutListener reference.
 */
package app.download;

import android.view.ViewTreeObserver;

import talnoTro.gdm.activities.FirstActivity;

public final class ResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FirstActivity activity;
    public final int width;
    public final int height;
    public ResizeListener(FirstActivity activity, int width, int height){
        this.activity = activity;
        this.width = width;
        this.height = height;
    }
    @Override
	public final void onGlobalLayout() {
        final var root = activity;
        final var w = root.rootLayout.getWidth();
        final var h = root.rootLayout.getHeight();
        // While both sizes still match, each layout pass returns without doing anything, so the
        // listener stays registered.
        if (w != width || h != height) {
            root.initAds();
            root.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            root.layoutListener = null;
    	}
	}
}
