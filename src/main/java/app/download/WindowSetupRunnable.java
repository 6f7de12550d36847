/*
 * Serves a BrowserChromeClient's custom view: mode 0 calls BrowserChromeClient.restoreLayout. Any
 * other mode shows the tab's overlay, hands the custom view to the VideoGestureController as
 * hintView, marks the brightness as overridden, reapplies a saved window brightness and keeps the
 * screen on.
 */
package app.download;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowSetupRunnable implements Runnable {

    public final int mode;
    public final BrowserChromeClient owner;

    public WindowSetupRunnable(BrowserChromeClient owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                BrowserChromeClient.restoreLayout(owner);
                break;
            default:
                TabViewHolder tab = owner.tab;
                tab.tabState.overlay.setVisibility(View.VISIBLE);

                ReaderController app = tab.tabState;
                VideoGestureController controller = app.videoGestures;
                View video = app.customView;
                controller.getClass();
                try {
                    controller.hintView = video;
                } catch (Exception e) {
                }

                VideoGestureController gestureController = app.videoGestures;
                gestureController.getClass();
                try {
                    gestureController.brightnessOverridden = true;
                } catch (Exception e) {
                }

                VideoGestureController fullscreen = app.videoGestures;
                Window window = fullscreen.window;
                try {
                    // -1 matches BRIGHTNESS_OVERRIDE_NONE and is treated as no saved value. Any
                    // other value is written to the window, so 0.4 gives 40% brightness.
                    if (fullscreen.savedBrightness != -1.0F) {
                        WindowManager.LayoutParams attrs3 = window.getAttributes();
                        attrs3.screenBrightness = fullscreen.savedBrightness;
                        window.setAttributes(attrs3);
                    }
                } catch (Exception e) {
                }

                // keepScreenOn on the overlay holds the screen awake only while that view is
                // visible in the window.
                app.overlay.setKeepScreenOn(true);
                break;
        }
    }
}
