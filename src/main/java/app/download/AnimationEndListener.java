package app.download;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides what a fade-out animation faded: the video controls of a VideoGestureController, or a
 * plain view (the gesture hint).
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final Object target;
    public final int kind;

    public AnimationEndListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A VideoGestureController hides its controlsLayout. Any other target must be a View, or
        // the cast throws.
        View view = target instanceof VideoGestureController
                ? ((VideoGestureController) target).controlsLayout : (View) target;
        // A controller whose controlsLayout is null makes this a no-op.
        if (view == null) return;
        view.setVisibility(View.INVISIBLE);
        // Releases any hardware layer set up for the fade, now that the view is hidden.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
