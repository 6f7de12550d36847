package app.download;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.listeners.ClickHandler;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

import java.util.ArrayList;

/**
 * Sizes the reader screen from the coordinator's current width and height, then builds a
 * VideoGestureController wired to the overlay's gesture, brightness, volume and control views. The
 * controller is stored on the reader even when wiring fails partway. The runnable then restores a
 * saved list of items when the screen is being restored, or opens the configured start page
 * otherwise.
 */
public final class ListItemViews implements Runnable {
    public final ReaderController controller;
    public final CoordinatorLayout coordinator;
    public final Context context;
    public final RelativeLayout overlay;
    public final MainActivity mainActivity;
    public final boolean restored;
    public final Bundle savedState;

    public ListItemViews(ReaderController feat, CoordinatorLayout wrapper, Context context, RelativeLayout valueAnimator, MainActivity viewPool, boolean boolean_, Bundle card) {
        this.controller = feat;
        this.coordinator = wrapper;
        this.context = context;
        this.overlay = valueAnimator;
        this.mainActivity = viewPool;
        this.restored = boolean_;
        this.savedState = card;
    }

    @Override
    public void run() {
        Context decode = context;
        View container = overlay;
        MainActivity queue = mainActivity;
        ReaderController findFragmentByTag = controller;
        int width = coordinator.getWidth();
        int height = coordinator.getHeight();
        findFragmentByTag.layoutViews(width, height);
        VideoGestureController gestureHandler = new VideoGestureController();
        // These fields are reset before the try, so a controller whose wiring throws midway still
        // has them set.
        gestureHandler.gestureState = 0;
        gestureHandler.touchStartX = 0.0F;
        gestureHandler.touchStartY = 0.0F;
        gestureHandler.savedBrightness = -1.0F;
        gestureHandler.volumeAdjusting = false;
        gestureHandler.volumeLevel = -1.0F;
        try {
            gestureHandler.context = decode;
            // shortSide is the smaller dimension, kept as videoHeight, while the larger becomes
            // videoWidth: for 1080 by 2200 that gives 1080 and 2200.
            int shortSide = gestureHandler.videoHeight = Math.min(width, height);
            gestureHandler.videoWidth = Math.max(width, height);
            gestureHandler.activity = queue;
            gestureHandler.mediaTitle = findFragmentByTag.title;
            gestureHandler.gestureDetector = new GestureDetector(decode, new VideoGestureListener(gestureHandler));
            // Splits the width at four sevenths and three sevenths: for a width of 700 the
            // thresholds are 400 and 300.
            gestureHandler.leftThreshold = width * 4 / 7.0F;
            gestureHandler.rightThreshold = width * 3 / 7.0F;
            gestureHandler.window = queue.getWindow();
            RelativeLayout gestureLayout = container.findViewById(R.id.videoGestureLayout);
            gestureHandler.overlayLayout = gestureLayout;
            gestureHandler.brightnessProgress = gestureLayout.findViewById(R.id.brightness_seekbar);
            gestureHandler.volumeProgress = gestureLayout.findViewById(R.id.volume_seekbar);
            gestureHandler.indicatorButton = gestureLayout.findViewById(R.id.brightnessIconView);
            AudioManager systemSvc = (AudioManager) decode.getSystemService(Context.AUDIO_SERVICE);
            gestureHandler.audioManager = systemSvc;
            // The volume range comes from the music stream, which the current level is also read
            // from below.
            gestureHandler.maxVolume = systemSvc.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            
            LinearLayout controlsLayout = container.findViewById(R.id.controls_layout);
            gestureHandler.controlsLayout = controlsLayout;
            ImageButton etVideoUrl = controlsLayout.findViewById(R.id.full_screen_mode_btn);
            ImageButton fullscreenBtn = controlsLayout.findViewById(R.id.mode_toggle_btn);
            fullscreenBtn.setOnClickListener(new ClickHandler(gestureHandler, 15));
            etVideoUrl.setOnClickListener(new ActionClickListener3(gestureHandler, etVideoUrl, decode, 7));
            ImageView gestureTarget = container.findViewById(R.id.touchview);
            gestureHandler.displayMetrics = decode.getResources().getDisplayMetrics();
            // Equals shortSide, since shortSide is already no larger than width.
            gestureHandler.screenWidth = Math.min(width, shortSide);
            gestureHandler.volumeLevel = systemSvc.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Touches on the main touch view go to the swipe listener along with the width.
            // Touches on the child view are forwarded to the controller.
            gestureTarget.setOnTouchListener(new SwipeTouchListener2(gestureHandler, width));
            View passThrough = container.findViewById(R.id.touchview_child);
            passThrough.setOnTouchListener(new TouchForwarder(gestureHandler, 1));
        } catch (Exception ignored) {
        }
        // Assigned outside the try, so the reader gets a controller even if setup stopped early
        // and skipped the remaining wiring.
        findFragmentByTag.videoGestures = gestureHandler;
        if (restored) {
            // A restore with no saved bundle does nothing more, not even opening the default page.
            if (savedState != null) {
                ArrayList<String> list = savedState.getStringArrayList("list_state");
                if (list != null && !list.isEmpty()) {
                    findFragmentByTag.items.addAll(list);
                    // Sets the activity's page index and sizes the view cache to the item count,
                    // so every restored item can stay cached.
                    findFragmentByTag.activity.pageIndex = 7;
                    findFragmentByTag.recycler.setItemViewCacheSize(findFragmentByTag.items.size());
                    findFragmentByTag.refresh();
                }
                // Tabs on a new-tab page have no URL to keep: with none left, the default page opens.
                if (findFragmentByTag.tabs.isEmpty()) queue.openDefaultPage();
            }
        } else {
            String startPignore = queue.getStartPage();
            // Start page "0" shows a message and then opens the default page, and "1" opens the
            // default page directly. Any other value is resolved and opened in the reader, then
            // the home view is shown, and the method returns before reaching the default page.
            switch (startPignore) {
                case "0":
                    queue.showToast(2131755318);
                    break;
                case "1":
                    break;
                default:
                    try {
                        try {
                            // Failures while opening a custom start page are swallowed, which
                            // leaves no page opened.
                            queue.reader.open(4, queue.resolvePage(startPignore));
                            queue.showHome();
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                    return;
            }
            queue.openDefaultPage();
        }
    }
}
