package app.download;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a full-screen video: a tap shows the video controls, which fade out again after two
 * seconds. Scrolls (brightness, volume, seek) are read by SwipeTouchListener2 itself.
 */
public final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final VideoGestureController controller;

    public VideoGestureListener(VideoGestureController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        controller.fadeOutOverlaysDelayed();
        // True marks the tap as handled by this listener.
        return true;
    }
}
