/*
 * Turns swipe distances on a video player into volume or brightness changes, shows feedback
 * overlays, and builds picture-in-picture parameters. handleVolumeScroll picks volume or
 * brightness from touchPosition against two thresholds. gestureState keeps one swipe on a single
 * kind of change until it is set back to GESTURE_NONE. Brightness is written to the window's
 * LayoutParams. When the window follows the system setting, captureBrightness and
 * restoreBrightness turn that into a concrete level. During a change the controls layout is hidden
 * and the overlay with the indicator and one progress bar is shown. The fade methods bring the
 * controls back and fade them out after a delay. All state is in public fields that callers must
 * fill before use, and most failures are swallowed.
 */
package app.download;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import androidx.core.content.ContextCompat;

import talnoTro.gdm.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class VideoGestureController {

    /**
     * Sent as the control_type extra of the media_control broadcast and also used as its
     * PendingIntent request code.
     */
    static final int PIP_ACTION_FULLSCREEN = 2;

    /**
     * Values of gestureState. A swipe that has started changing volume ignores brightness, and the
     * reverse, until the state goes back to GESTURE_NONE.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_VOLUME = 1;
    private static final int GESTURE_BRIGHTNESS = 2;

    /**
     * Drawable resource ids passed directly to ContextCompat.getDrawable and
     * Icon.createWithResource.
     */
    private static final int RESOURCE_ID_VOLUME_HIGH = 2131165552;
    private static final int RESOURCE_ID_VOLUME_MUTE = 2131165553;
    private static final int RESOURCE_ID_BRIGHTNESS = 2131165318;
    private static final int RESOURCE_ID_PIP_FULLSCREEN = 2131165510;
    /**
     * String resource ids for the muted indicator text and the picture-in-picture toasts.
     */
    private static final int RESOURCE_ID_VOLUME_ZERO_TEXT = 2131755447;
    private static final int RESOURCE_ID_PIP_SUCCESS_TOAST = 2131755495;
    private static final int RESOURCE_ID_PIP_ERROR_TOAST = 2131755458;
    private static final int RESOURCE_ID_PIP_UNSUPPORTED_TOAST = 2131755494;

    public Context context;

    public MainActivity activity;
    public Window window;

    public DisplayMetrics displayMetrics;
    /**
     * When true, adjustBrightness first calls restoreBrightness, which resets this flag to false.
     */
    public boolean brightnessOverridden;

    /**
     * Swipe distances are divided by this width, so a swipe across the full width moves 1.25 of
     * the brightness or volume range.
     */
    public int screenWidth;
    /**
     * A touchPosition above leftThreshold means volume, and one below rightThreshold means
     * brightness. A position that meets neither test is ignored.
     */
    public float leftThreshold;
    public float rightThreshold;
    public int gestureState;
    public float lastTouchX;
    public float touchStartX;
    public float touchStartY;
    /**
     * Filled by captureBrightness with a level clamped to 0.01–1.0, or -1 if the capture threw.
     */
    public float savedBrightness;

    public boolean volumeAdjusting;
    /**
     * Accumulates fractional volume steps across scroll events, so several small swipes can add up
     * to a whole step. The value -1 means it is read again from AudioManager on the next swipe.
     */
    public float volumeLevel;
    public int maxVolume;
    public GestureDetector gestureDetector;
    public float touchPosition;

    public boolean pipEnabled;
    public String mediaTitle;
    public int videoWidth;
    public int videoHeight;
    public AudioManager audioManager;

    public View hintView;
    public LinearLayout controlsLayout;
    public RelativeLayout overlayLayout;
    public Toast feedbackToast;
    public MaterialButton indicatorButton;
    public ProgressBar volumeProgress;
    public ProgressBar brightnessProgress;

    /**
     * Hides the indicator and both bars and shows the controls at full opacity. It then fades the
     * controls out over 250 ms after a delay of start milliseconds. The overlay's visibility is
     * not changed here; only its running animation is cleared.
     */
    public static void fadeOutOverlays(VideoGestureController self, int start) {
        ProgressBar volumeBar = self.volumeProgress;

        View controlPanel = self.controlsLayout;
        try {

            volumeBar.setVisibility(View.INVISIBLE);
            self.brightnessProgress.setVisibility(View.INVISIBLE);
            self.indicatorButton.setVisibility(View.INVISIBLE);

            // Clearing a fade that is still running stops it from hiding the panel that was just
            // made visible again.
            controlPanel.clearAnimation();
            controlPanel.setVisibility(View.VISIBLE);

            View overlayContainer = self.overlayLayout;

            overlayContainer.clearAnimation();
            controlPanel.setAlpha(1.0f);
            // A hardware layer lets the alpha animation run without redrawing the panel's children
            // each frame.
            controlPanel.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(250);
            fadeOut.setStartOffset(start);
            fadeOut.setAnimationListener(new AnimationEndListener(self, GESTURE_NONE));
            controlPanel.startAnimation(fadeOut);

        } catch (Exception ignored) {
        }
    }

    public final void adjustBrightness(float distanceDelta) {

        ProgressBar brightnessBar = brightnessProgress;

        View controlPanel = controlsLayout;

        Window targetWindow = window;
        View overlayContainer = overlayLayout;
        MaterialButton indicatorBtn = indicatorButton;
        try {
            // Does nothing while a volume swipe is in progress.
            if ((gestureState != GESTURE_NONE) && (gestureState != GESTURE_BRIGHTNESS)) {
                return;
            }

            if (brightnessOverridden) {
                restoreBrightness();
            }

            gestureState = GESTURE_BRIGHTNESS;

            // The sign is inverted and scaled by the width. With screenWidth 1080 and
            // distanceDelta -108, the delta is 0.1 × 1.25 = +0.125.
            float brightnessDelta = (-distanceDelta / screenWidth) * 1.25f;

            WindowManager.LayoutParams layoutParams = targetWindow.getAttributes();

            // If the window still follows the system (-1), adding the delta gives a negative value
            // that the clamp below turns into 0.01. For example, -1 + 0.125 = -0.875, which
            // becomes 0.01.
            layoutParams.screenBrightness += brightnessDelta;

            // Brightness is kept between 0.01 and 1.0.
            if (layoutParams.screenBrightness < 0.01f) {
                layoutParams.screenBrightness = 0.01f;
            } else if (layoutParams.screenBrightness > 1.0f) {
                layoutParams.screenBrightness = 1.0f;
            }

            targetWindow.setAttributes(layoutParams);

            // Truncates, so a brightness of 0.457 shows as 45%.
            int brightnessPercent = (int) (layoutParams.screenBrightness * 100);

            // Hides the controls and shows the overlay at once, with animations cleared, so a fade
            // still pending from an earlier gesture cannot hide the overlay mid-swipe.
            controlPanel.clearAnimation();
            controlPanel.setVisibility(View.INVISIBLE);
            indicatorBtn.setVisibility(View.VISIBLE);

            volumeProgress.setVisibility(View.INVISIBLE);
            brightnessBar.setVisibility(View.VISIBLE);

            overlayContainer.clearAnimation();
            overlayContainer.setAlpha(1.0f);

            overlayContainer.setVisibility(View.VISIBLE);

            String percentage = " " + brightnessPercent + "%";
            Drawable icon = ContextCompat.getDrawable(context, RESOURCE_ID_BRIGHTNESS);

            indicatorBtn.setText(percentage);

            brightnessBar.setProgress(brightnessPercent);
            indicatorBtn.setIcon(icon);

        } catch (Exception ignored) {
        }
    }

    public final void handleVolumeScroll(float distanceDelta) {

        try {
            // The volume test comes first, so if touchPosition is past both thresholds the swipe
            // changes volume.
            boolean isLeftHalf = ((int) touchPosition) > leftThreshold;

            if ((isLeftHalf) || (((int) touchPosition) < rightThreshold)) {

                if (isLeftHalf) {
                    if ((gestureState != GESTURE_NONE) && (gestureState != GESTURE_VOLUME)) {
                        return;
                    }

                    // With screenWidth 1000, maxVolume 15 and distanceDelta -100, volDelta =
                    // -(-0.1 × 15 × 1.25) = +1.875 steps.
                    float volDelta = -((distanceDelta / screenWidth) * maxVolume * 1.25f);

                    // A zero delta returns before gestureState is set, so it does not lock the
                    // gesture to volume.
                    if (volDelta == 0.0f) {
                        return;
                    }

                    if (volumeLevel == -1.0f) {
                        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (volumeLevel < 0.0f) {
                            volumeLevel = 0.0f;
                        }
                    }

                    volumeLevel += volDelta;

                    // The cast truncates toward zero. The applied level is then clamped to
                    // 0–maxVolume, but volumeLevel itself is left as is.
                    int newLevel = (int) volumeLevel;
                    if (newLevel < 0) {
                        newLevel = 0;
                    } else if (newLevel > maxVolume) {
                        newLevel = maxVolume;
                    }
                    setVolumeLevel(newLevel);

                    // Set after the volume is applied, which locks the rest of this swipe to
                    // volume.
                    gestureState = GESTURE_VOLUME;
                    return;
                }
                adjustBrightness(distanceDelta);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requires API 26 or higher and the picture_in_picture system feature; otherwise it shows the
     * unsupported toast. Any exception while building or entering shows the error toast instead.
     * The single fullscreen action is labelled with mediaTitle.
     */
    public final void enterPictureInPicture() {
        int heightCopy = videoHeight;
        int widthCopy = videoWidth;
        int toastMsgId;

        Context appContext = context;
        try {
            if (Build.VERSION.SDK_INT > 25) {
                PackageManager packageManager = appContext.getPackageManager();
                boolean hasPIP = packageManager.hasSystemFeature("android.software.picture_in_picture");
                if (hasPIP) {

                    PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
                    List<RemoteAction> actions = new ArrayList<RemoteAction>();

                    int fsRequestCode = PIP_ACTION_FULLSCREEN;

                    // The broadcast carries control_type 2. Using the same value as the request
                    // code keeps this PendingIntent apart from ones with other request codes.
                    Intent toggleIntent = new Intent("media_control").putExtra("control_type", fsRequestCode);
                    // FLAG_IMMUTABLE stops the system or other apps from filling in the intent
                    // when they fire it.
                    int pendingFlags = PendingIntent.FLAG_IMMUTABLE;

                    PendingIntent fsPendingIntent = PendingIntent.getBroadcast(appContext, fsRequestCode, toggleIntent, pendingFlags);

                    int iconResId = RESOURCE_ID_PIP_FULLSCREEN;

                    Icon pipIcon = Icon.createWithResource(appContext, iconResId);


                    String label = mediaTitle;
                    RemoteAction remoteAction = new RemoteAction(pipIcon, label, label, fsPendingIntent);

                    actions.add(remoteAction);

                    pipBuilder.setActions(actions);

                    // The long side over the short side always gives a ratio of 1 or more. A
                    // 720×1280 video gives 1280/720.
                    int maxDim = Math.max(widthCopy, heightCopy);
                    int minDim = Math.min(widthCopy, heightCopy);
                    Rational aspect = new Rational(maxDim, minDim);

                    pipBuilder.setAspectRatio(aspect);
                    activity.enterPictureInPictureMode(pipBuilder.build());

                    toastMsgId = RESOURCE_ID_PIP_SUCCESS_TOAST;
                    Toast.makeText(appContext, toastMsgId, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached on API 25 and lower, or when the device lacks the feature.
            toastMsgId = RESOURCE_ID_PIP_UNSUPPORTED_TOAST;
            Toast.makeText(appContext, toastMsgId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(appContext, RESOURCE_ID_PIP_ERROR_TOAST, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same as fadeOutOverlays with a fixed 2000 ms start offset. Unlike that method, it
     * does not clear an animation already running on the controls.
     */
    public final void fadeOutOverlaysDelayed() {

        ProgressBar volumeBar = this.volumeProgress;
        View controlView = this.controlsLayout;
        try {

            volumeBar.setVisibility(View.INVISIBLE);
            ProgressBar brightnessBar = this.brightnessProgress;

            brightnessBar.setVisibility(View.INVISIBLE);
            indicatorButton.setVisibility(View.INVISIBLE);

            controlView.setVisibility(View.VISIBLE);
            overlayLayout.clearAnimation();

            controlView.setAlpha(1.0f);

            controlView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnim.setDuration(250);
            fadeOutAnim.setStartOffset(2000);
            fadeOutAnim.setAnimationListener(new AnimationEndListener(this, GESTURE_NONE));
            controlView.startAnimation(fadeOutAnim);
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns the window's brightness into a concrete level, clamps it to 0.01–1.0, writes it back
     * and clears brightnessOverridden. If any step throws, it falls back to a fixed 0.3 and still
     * clears the flag.
     */
    public final void restoreBrightness() {

        Window win = window;
        try {

            WindowManager.LayoutParams lp = win.getAttributes();

            float currentBrightness = lp.screenBrightness;

            // -1 means the window follows the system brightness
            if (currentBrightness == -1.0f) {
                ContentResolver resolver = context.getContentResolver();

                float systemBrightness;
                // A mode of 1 is automatic brightness, which has no single level to read, so 0.3
                // is used. A missing setting also counts as automatic. In manual mode the 0–255
                // value is scaled: the default 128 gives about 0.502.
                if (Settings.System.getInt(resolver, "screen_brightness_mode", 1) == 1) {
                    systemBrightness = 0.3f;
                } else {
                    int rawVal = Settings.System.getInt(resolver, "screen_brightness", 128);
                    systemBrightness = rawVal / 255.0f;
                }
                currentBrightness = systemBrightness;
            }

            if (currentBrightness > 1.0f) {
                currentBrightness = 1.0f;
            } else if (currentBrightness < 0.01f) {
                currentBrightness = 0.01f;
            }

            lp.screenBrightness = currentBrightness;
            win.setAttributes(lp);
            brightnessOverridden = false;
        } catch (Exception e) {
            try {

                WindowManager.LayoutParams fallbackLp = win.getAttributes();
                fallbackLp.screenBrightness = 0.3f;
                win.setAttributes(fallbackLp);
                brightnessOverridden = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses the same resolution and clamping as restoreBrightness, but stores the result in
     * savedBrightness instead of applying it. On failure it stores -1.
     */
    public final void captureBrightness() {
        float valueToStore;
        try {

            Window currentWindow = window;
            WindowManager.LayoutParams layoutParams = currentWindow.getAttributes();

            valueToStore = layoutParams.screenBrightness;
            if (valueToStore == -1.0f) {

                ContentResolver resolver = context.getContentResolver();
                if (Settings.System.getInt(resolver, "screen_brightness_mode", 1) == 1) {
                    valueToStore = 0.3f;
                } else {
                    int systemBrightnessInt = Settings.System.getInt(resolver, "screen_brightness", 128);
                    float systemBrightnessFloat = systemBrightnessInt / 255.0f;
                    valueToStore = systemBrightnessFloat;
                }
            }

            if (valueToStore > 1.0f) {
                valueToStore = 1.0f;
            } else if (valueToStore < 0.01f) {
                valueToStore = 0.01f;
            }

            savedBrightness = valueToStore;
        } catch (Exception e) {
            try {
                savedBrightness = -1.0f;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets the music stream volume and shows it as a percentage on the overlay. With volume 7 and
     * maxVolume 15, the percentage is 700 / 15 = 46.67, truncated to 46.
     */
    public final void setVolumeLevel(int volume) {

        Context appContext = context;
        ProgressBar volumeBar = volumeProgress;
        MaterialButton volumeIndicator = indicatorButton;

        View controlView = controlsLayout;
        View overlayView = overlayLayout;
        try {

            // The flags value is GESTURE_NONE, which is 0, so no system volume panel is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, GESTURE_NONE);
            int volumePercent = (int) ((volume * 100) / ((float) maxVolume));
            // A separate try lets the volume change stand even if updating the overlay throws.
            try {

                controlView.clearAnimation();
                controlView.setVisibility(View.INVISIBLE);

                volumeIndicator.setVisibility(View.VISIBLE);
                volumeBar.setVisibility(View.VISIBLE);

                brightnessProgress.setVisibility(View.INVISIBLE);

                overlayView.clearAnimation();
                overlayView.setAlpha(1.0f);

                overlayView.setVisibility(View.VISIBLE);

                Drawable drawable;
                // At 0% the mute icon and its string are shown instead of the text 0%.
                if (volumePercent == 0) {
                    drawable = ContextCompat.getDrawable(appContext, RESOURCE_ID_VOLUME_MUTE);
                    volumeIndicator.setText(RESOURCE_ID_VOLUME_ZERO_TEXT);
                } else {
                    drawable = ContextCompat.getDrawable(appContext, RESOURCE_ID_VOLUME_HIGH);
                    volumeIndicator.setText(" " + volumePercent + "%");
                }

                volumeIndicator.setIcon(drawable);
                volumeBar.setProgress(volumePercent);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the current picture-in-picture parameters with a single action built from the
     * arguments, without entering the mode. It has no version check or catch of its own, and
     * setPictureInPictureParams exists only from API 26.
     */
    public final void updatePictureInPictureAction(int iconRes, int actionCode, int requestCode, String title) {

        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();

        List<RemoteAction> actionList = new ArrayList<RemoteAction>();

        Intent intent = new Intent("media_control").putExtra("control_type", actionCode);

        Context ctx = context;
        int intentFlags = android.app.PendingIntent.FLAG_IMMUTABLE;

        // Here the request code is passed separately from the control_type value.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, requestCode, intent, intentFlags);

        Icon iconResource = Icon.createWithResource(ctx, iconRes);

        RemoteAction remoteAction = new RemoteAction(iconResource, title, title, pi);

        actionList.add(remoteAction);
        builder.setActions(actionList);

        // Uses the same long-over-short aspect ratio as enterPictureInPicture.
        int maxDim = Math.max(videoWidth, videoHeight);

        int minDim = Math.min(videoWidth, videoHeight);

        builder.setAspectRatio(new Rational(maxDim, minDim));

        PictureInPictureParams finalParams = builder.build();

        MainActivity currentActivity = activity;
        currentActivity.setPictureInPictureParams(finalParams);
    }
}
