/*
 * Turns touches on the video surface into gesture state for VideoGestureController. Every event
 * goes to its gesture detector, and movement is measured from an anchor point: steep drags feed
 * handleVolumeScroll and long flat drags set gestureState to 4. Down, up and most move events are
 * also forwarded to hintView. On lift the anchors reset to -1 and a visible tip layout fades out.
 * The event is consumed while gestureState is non-zero, and if processing throws it still reaches
 * hintView and is consumed.
 */
package app.download;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/** Routes touch events between gesture detector and hint view for video surface. */
public final class SwipeTouchListener2 implements View.OnTouchListener {

    public final VideoGestureController slider;
    /**
     * Width against which a drag's starting point is tested; drags starting in the last 5% of it
     * are not treated as horizontal.
     */
    public final int maxWidth;

    public SwipeTouchListener2(VideoGestureController slider, int maxWidth) {
        this.slider = slider;
        this.maxWidth = maxWidth;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VideoGestureController videoGesture = slider;
        View tipLayout = videoGesture.overlayLayout;
        try {
            videoGesture.gestureDetector.onTouchEvent(event);
            // -1 in either anchor means no drag is tracked, so both deltas are 0. touchPosition
            // holds the anchor x and lastTouchX the anchor y.
            float deltaX = (videoGesture.touchPosition == -1.0f || videoGesture.lastTouchX == -1.0f) ? 0.0f : event.getX() - videoGesture.touchPosition;
            float deltaY = (videoGesture.touchPosition == -1.0f || videoGesture.lastTouchX == -1.0f) ? 0.0f : event.getY() - videoGesture.lastTouchX;
            // Steepness of the move; with deltaX 0 it is infinite for any vertical motion and NaN
            // for none, and NaN fails every comparison below.
            float abs = Math.abs(deltaY / deltaX);
            float xdpi = videoGesture.displayMetrics.xdpi;
            // Horizontal movement in centimetres
            float deltaCm = (deltaX / xdpi) * 2.54f;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch clears volume mode and gesture state and anchors at the touch
                    // point; touchStartY keeps the down x for the edge test during moves.
                    videoGesture.volumeAdjusting = false;
                    videoGesture.touchStartX = event.getY();
                    videoGesture.touchStartY = event.getX();
                    videoGesture.lastTouchX = videoGesture.touchStartX;
                    videoGesture.gestureState = 0;
                    videoGesture.touchPosition = event.getX();
                    videoGesture.hintView.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // State 5 lasts only until the finger lifts.
                    if (videoGesture.gestureState == 5) {
                        videoGesture.gestureState = 0;
                    }
                    videoGesture.hintView.dispatchTouchEvent(event);
                    videoGesture.touchPosition = -1.0f;
                    videoGesture.lastTouchX = -1.0f;
                    if (videoGesture.gestureState == 4) {
                        try {
                            if (!(Math.abs(deltaCm) < 1.0f)) {
                                int state = videoGesture.gestureState;
                                if (state == 0 || state == 4) {
                                    videoGesture.gestureState = 4;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // deltaY was measured before the anchors were cleared, so a drag in state 1 or
                    // 2 gets its final volume step here.
                    int upState = videoGesture.gestureState;
                    if (upState == 1 || upState == 2) {
                        videoGesture.handleVolumeScroll(deltaY);
                    }
                    // A tip left visible while the controls are hidden fades out over 250 ms after
                    // a 750 ms delay.
                    if (tipLayout.getVisibility() == View.VISIBLE && videoGesture.controlsLayout.getVisibility() == View.INVISIBLE) {
                        try {
                            tipLayout.clearAnimation();
                            tipLayout.setLayerType(2, null);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(250L);
                            alphaAnimation.setStartOffset(750L);
                            alphaAnimation.setAnimationListener(new AnimationEndListener(tipLayout, 1));
                            tipLayout.startAnimation(alphaAnimation);
                        } catch (Exception ignored) {
                        }

                    }
                    // Clearing the start points and volume level leaves the next down event to set
                    // them again.
                    videoGesture.touchStartY = -1.0f;
                    videoGesture.touchStartX = -1.0f;
                    videoGesture.volumeLevel = -1.0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // In state 5 moves are neither forwarded nor consumed; moves are classified
                    // only when pipEnabled is set.
                    if (videoGesture.gestureState != 5) {
                        videoGesture.hintView.dispatchTouchEvent(event);
                        if (videoGesture.pipEnabled) {
                            // A move steeper than 2:1, such as 10 px across and 30 px down, counts
                            // as vertical unless state 4 is already set.
                            if (videoGesture.gestureState != 4 && abs > 2.0f) {
                                if (!videoGesture.volumeAdjusting) {
                                    // Volume mode starts only after the drag covers 5% of
                                    // screenWidth, 54 px on a 1080 px width; until then the event
                                    // is not consumed, and crossing it re-anchors at the current
                                    // point.
                                    if (Math.abs(deltaY / videoGesture.screenWidth) >= 0.05d) {
                                        videoGesture.volumeAdjusting = true;
                                        videoGesture.lastTouchX = event.getY();
                                        videoGesture.touchPosition = event.getX();
                                    }
                                    return false;
                                } else {
                                    // Each later move re-anchors before scrolling, so
                                    // handleVolumeScroll receives the change since the previous
                                    // move, not since the start.
                                    videoGesture.lastTouchX = event.getY();
                                    videoGesture.touchPosition = event.getX();
                                    videoGesture.handleVolumeScroll(deltaY);
                                }
                            } else if (videoGesture.touchStartY < maxWidth * 0.95d) {
                                try {
                                    // Flatter drags starting left of 95% of maxWidth become state
                                    // 4 once they span at least 1 cm, and only from state 0 or 4.
                                    if (!(Math.abs(deltaCm) < 1.0f)) {
                                        int state = videoGesture.gestureState;
                                        if (state == 0 || state == 4) {
                                            videoGesture.gestureState = 4;
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Cancel and outside events only clear the volume level; the anchors stay
                    // until the next down or up.
                    videoGesture.volumeLevel = -1.0f;
                    break;
            }
            // A non-zero state consumes the event, so the view's own touch handling does not run.
            return videoGesture.gestureState != 0;
        } catch (Exception ignored) {
            // Gesture processing failed
        }

        try {
            // After a failure the event still reaches hintView and is reported consumed.
            videoGesture.hintView.dispatchTouchEvent(event);
        } catch (Exception ignored) {
        }

        return true;
    }
}
