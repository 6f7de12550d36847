package app.download;

import android.view.View;

/**
 * Posted on the decor view after a full-screen video view is shown (kind 1) or hidden (kind 0):
 * shows or hides the video overlay, keeps the screen on while it plays, and brings up the gesture
 * controls.
 */
public final class CustomViewRunnable implements Runnable {
    public final BrowserChromeClient client;
    public final int kind;

    public CustomViewRunnable(BrowserChromeClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        ReaderController reader = client.tab.tabState;
        try {
            if (kind == 1) {
                reader.overlay.setVisibility(View.VISIBLE);
                reader.overlay.setKeepScreenOn(true);
                reader.videoGestures.hintView = reader.customView;
                reader.videoGestures.fadeOutOverlaysDelayed();
            } else {
                reader.overlay.setVisibility(View.GONE);
                reader.overlay.setKeepScreenOn(false);
            }
        } catch (Exception ignored) {
        }
    }
}
