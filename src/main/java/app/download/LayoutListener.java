/*
 * Reacts once to a layout pass in which the main activity's coordinator layout has a size
 * different from the width and height captured at construction. With a nonzero fullscreen value it
 * resizes the reader and picks a carousel layout mode by whether a tab is open. Otherwise, when
 * the reader has a session, it lays the window out edge to edge through a version-specific insets
 * controller and keeps the screen on. After handling a change it unregisters itself and clears the
 * activity's reference to it.
 */
package app.download;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import flags.FeatureFlags;

import talnoTro.gdm.activities.MainActivity;

import helpers.CoordinatorHelper;

import util.SizeFormatter;

import windowinsets.InsetsControllerLegacy;
import windowinsets.InsetsControllerV26;
import windowinsets.InsetsControllerV30;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int fullscreen;
    public final MainActivity activity;
    public final int lastHeight;
    public final int lastWidth;

    public LayoutListener(MainActivity activity, int lastWidth, int lastHeight, int fullscreen) {
        this.activity = activity;
        this.lastWidth = lastWidth;
        this.lastHeight = lastHeight;
        this.fullscreen = fullscreen;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity activity = this.activity;

        int newWidth = activity.coordinatorLayout.getWidth();
        int newHeight = activity.coordinatorLayout.getHeight();

        // A layout pass with an unchanged size does nothing, and the listener stays registered
        // until the size differs; for example, a stored 1080x1920 followed by a new 1920x1080.
        if (newWidth != lastWidth || newHeight != lastHeight) {

            if (fullscreen != 0) {
                activity.carousel.height = 0;

                activity.reader.updateSize(newWidth, newHeight);

                TabViewHolder currentTab = activity.reader.currentTab;
                if (currentTab != null) {
                    currentTab.updateGridSpan();
                    activity.carousel.layoutMode = 5;
                } else {
                    activity.carousel.layoutMode = 3;
                }

                // requestLayout makes the content frame lay out again with the new sizes.
                activity.contentFrame.requestLayout();

            } else {
                try {
                    Object session = activity.reader.session;
                    if (session != null) {
                        Window window = activity.getWindow();

                        SizeFormatter.setDecorFitsSystemWindows(window, false);

                        CoordinatorLayout layout = activity.coordinatorLayout;

                        CoordinatorHelper helper = new CoordinatorHelper(layout);

                        FeatureFlags insets;
                        // The controller is picked by API level: R (30) and up wrap the platform
                        // WindowInsetsController, O (26) to 29 use the V26 controller, and older
                        // versions use the legacy one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            WindowInsetsController wic = window.getInsetsController();
                            InsetsControllerV30 controller = new InsetsControllerV30(wic, helper);
                            insets = controller;
                            controller.window = window;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            insets = new InsetsControllerV26(window, helper);
                        } else {
                            insets = new InsetsControllerLegacy(window, helper);
                        }

                        insets.apply();

                        insets.setBehavior(2);

                        activity.screenView.setKeepScreenOn(true);
                    }
                } catch (Exception ignored) {
                }
            }

            // Removal happens only inside the size-changed branch, so each listener handles a
            // single size change.
            activity.coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity.layoutListener = null;
        }
    }


}
