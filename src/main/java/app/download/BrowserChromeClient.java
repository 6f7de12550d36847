/*
 * Handles a browser tab's WebView chrome events and mirrors them into the tab's views and its
 * ReaderController (tab.tabState). Page progress, titles and favicons update the tab's bar. Popup,
 * geolocation, microphone and protected-media requests are parked on the tab or controller and
 * answered through sheets or dialogs whose listeners receive this client. Full-screen video moves
 * the page's custom view into the controller's overlay, hides the system bars and requests an
 * orientation, and onHideCustomView undoes those steps. Dialogs are built for inactive tabs too,
 * but only shown while tab.isActive is set.
 */
package app.download;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.button.MaterialButton;

import app.download.ui.BlockedPopupSheet;
import app.download.ui.FileChooserSheet;
import app.ui.listeners.AnimatorEndListener;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import util.StringChecks;

import java.net.URL;

/** WebChromeClient for browser tabs (video, geolocation, permissions, icons). */
public final class BrowserChromeClient extends WebChromeClient {

    /**
     * Tab that every callback reads and writes; its tabState is the ReaderController holding the
     * activity, container, overlay, custom-view state and parked permission callbacks.
     */
    public final TabViewHolder tab;
    /**
     * Only its horizontal scale is read: onShowCustomView ignores a full-screen request while that
     * scale is anything other than 1.0.
     */
    public final View rootView;
    /**
     * URL of the last page whose title was applied; the single-space value never equals a real
     * URL, so resetting to it lets the next title through.
     */
    public String lastUrl = " ";

    public BrowserChromeClient(TabViewHolder tab, View rootView) {
        this.tab = tab;
        this.rootView = rootView;
    }

    /** Resets the page layout and hides the overlay. */
    public static void restoreLayout(BrowserChromeClient client) {
        // Failures in resizing, showing the chrome or relayout are swallowed, but the finally
        // block still hides the overlay, so it is hidden even when those steps throw.
        TabViewHolder tab = client.tab;
        ReaderController controller = tab.tabState;
        try {
            controller.resize(controller.container.getWidth(), controller.container.getHeight());
            tab.showChrome();
            controller.rootLayout.requestLayout();
        } catch (Exception ignored) {
        } finally {
            tab.tabState.overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
        // Only one popup can wait at a time; returning false while one is pending tells WebView
        // that no new window will be created.
        if (tab.hasPendingPopup) {
            return false;
        }
        // The message is kept on the tab, and returning true tells WebView the app will deliver
        // it. An inactive tab stores it without showing any sheet.
        tab.pendingPopupMessage = resultMsg;
        if (!tab.isActive) {
            return true;
        }
        // A failure to show the sheet is swallowed, and the message stays pending on the tab.
        try {
            BlockedPopupSheet sheet = new BlockedPopupSheet();
            sheet.show(tab.tabState.activity.getSupportFragmentManager(), "popupBlockedSheet");
        } catch (Exception ignored) {
            // Fragment manager not available
        }

        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        ReaderController readerController = tab.tabState;
        // When prompting is off or the tab is reloading, the callback answers the requesting
        // origin with no grant and nothing remembered.
        if (!readerController.geoPromptEnabled || tab.isReloading) {
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        // Touches outside and back presses are disabled below, so the dialog can only be closed by
        // its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(readerController.context);
        ReaderController readerController2 = tab.tabState;
        View dialogView = readerController2.activity.getLayoutInflater().inflate(R.layout.dialog, readerController2.container, false);
        TextView messageText = dialogView.findViewById(R.id.dialogMessage1);
        try {
            // The host of the tab's current URL is named, not the requesting origin; if that URL
            // does not parse, the message falls back to the dialogBrowserGEOPermission0 string.
            String host = new URL(tab.currentUrl).getHost();
            messageText.setText(host + " " + readerController2.context.getString(R.string.dialogBrowserGEOPermission));
        } catch (Exception ignored) {
            messageText.setText(R.string.dialogBrowserGEOPermission0);
        }
        builder.setView(dialogView);
        // The dialog is kept in tab.mainDialog, so a later prompt replaces this reference.
        tab.mainDialog = builder.create();
        tab.mainDialog.setCanceledOnTouchOutside(false);
        tab.mainDialog.setCancelable(false);
        MaterialButton allowButton = dialogView.findViewById(R.id.dialogButtonPositive);
        MaterialButton denyButton = dialogView.findViewById(R.id.dialogButtonNegative);
        // The listeners receive only this client and a mode number (1 for dismiss, 3 for allow, 2
        // for deny), so the origin and callback they answer are parked on the controller first.
        readerController2.geoOrigin = origin;
        readerController2.geoCallback = callback;
        tab.mainDialog.setOnDismissListener(new ClearOnDismissListener(this, 1));
        allowButton.setOnClickListener(new PermissionClickListener(this, 3));
        denyButton.setOnClickListener(new PermissionClickListener(this, 2));
        // For an inactive tab the dialog is built and stored but not shown here.
        if (tab.isActive) {
            tab.mainDialog.show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        // Both locals read tab.tabState and so hold the same controller.
        ReaderController readerController = tab.tabState;
        ReaderController readerController2 = tab.tabState;
        Window window = readerController.activity.getWindow();
        View decorView = window.getDecorView();
        try {
            // The page's callback is told first. If it or any later step throws, the catch blocks
            // post the same WindowSetupRunnable, so that step is posted on every exit; a Throwable
            // that is not an Exception is rethrown after posting.
            readerController2.customViewCallback.onCustomViewHidden();
            VideoGestureController videoController = readerController2.videoGestures;
            try {
                videoController.hintView = null;
            } catch (Exception ignored) {}

            readerController2.videoGestures.captureBrightness();
            readerController2.overlay.removeView(readerController2.customView);
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // A negative screenBrightness drops any window brightness override, handing
                // brightness back to the system setting.
                lp.screenBrightness = -1.0f;
                window.setAttributes(lp);
            } catch (Exception ignored) {
                // Window attributes not accessible
            }

            // Lets the layout fit inside the system bars again and shows them, reversing the
            // edge-to-edge mode set in onShowCustomView.
            WindowCompat.setDecorFitsSystemWindows(window, true);
            CoordinatorLayout container = readerController2.container;
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, container);
            insetsController.setSystemBarsBehavior(1);
            insetsController.show(7);
            readerController2.overlay.setKeepScreenOn(false);
            // Clearing both fields marks that no video is full screen, which onShowCustomView
            // checks through customView.
            readerController2.customViewCallback = null;
            readerController2.customView = null;

            try {
                // If the activity is in picture-in-picture mode, MainActivity is started again;
                // the check needs SDK above 25 and the picture-in-picture system feature, and any
                // failure is ignored.
                if (Build.VERSION.SDK_INT > 25 && readerController2.context.getPackageManager().hasSystemFeature("android.software.picture_in_picture") && readerController2.activity.isInPictureInPictureMode()){
                    Intent reopenIntent = new Intent(readerController2.context, MainActivity.class);
                    reopenIntent.setFlags(131072);
                    readerController2.activity.startActivity(reopenIntent);
                }
            } catch (Exception e) {}

            try {
                // Replaces the orientation requested in onShowCustomView.
                readerController2.activity.setRequestedOrientation(-1);
            } catch (Exception ignored) {}

            tab.webView.clearFocus();

            decorView.post(new WindowSetupRunnable(this, 0));
        } catch (Exception e) {
            decorView.post(new WindowSetupRunnable(this, 0));
        } catch (Throwable th) {
            decorView.post(new WindowSetupRunnable(this, 0));
            throw th;
        }
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        ReaderController readerController;
        int messageRes;
        try {
            // Each requested resource is handled on its own, so a request naming both microphone
            // and protected media builds both dialogs, stored in tab.confirmDialog and
            // tab.alertDialog.
            String[] resources = request.getResources();
            for (String resource : resources) {
                if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    ReaderController micController = tab.tabState;
                    AlertDialog.Builder builder = new AlertDialog.Builder(micController.context);
                    ReaderController readerController2 = tab.tabState;
                    View dialogView = readerController2.activity.getLayoutInflater().inflate(2131427514, readerController2.container, false);
                    TextView messageText = dialogView.findViewById(R.id.dialogMessage1);
                    // Unlike the other dialogs, an unparsable URL leaves the layout's own message
                    // text in place.
                    try {
                        String host = new URL(tab.currentUrl).getHost();
                        messageText.setText(host + " wants to use your microphone");
                    } catch (Exception ignored) {}

                    builder.setView(dialogView);
                    tab.confirmDialog = builder.create();
                    tab.confirmDialog.setCanceledOnTouchOutside(false);
                    tab.confirmDialog.setCancelable(false);
                    MaterialButton allowButton = dialogView.findViewById(R.id.dialogButtonPositive);
                    MaterialButton denyButton = dialogView.findViewById(R.id.dialogButtonNegative);
                    // The microphone request is parked on the tab for the listeners built with
                    // modes 2, 5 and 4; onPermissionRequestCanceled clears it.
                    tab.pendingPermission = request;
                    tab.confirmDialog.setOnDismissListener(new ClearOnDismissListener(this, 2));
                    allowButton.setOnClickListener(new PermissionClickListener(this, 5));
                    denyButton.setOnClickListener(new PermissionClickListener(this, 4));
                    if (tab.isActive) {
                        tab.confirmDialog.show();
                    }
                } else if (resource.equals("android.webkit.resource.PROTECTED_MEDIA_ID")) {
                    ReaderController protectedController = tab.tabState;
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(protectedController.context);
                    ReaderController readerController3 = tab.tabState;
                    View dialogView2 = readerController3.activity.getLayoutInflater().inflate(R.layout.dialog, readerController3.container, false);
                    TextView messageText2 = dialogView2.findViewById(R.id.dialogMessage1);
                    messageText2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialog_permission, 0, 0, 0);
                    try {
                        String host2 = new URL(tab.currentUrl).getHost();
                        messageText2.setText(host2 + " " + readerController3.context.getString(R.string.dialogBrowserPermission2));
                    } catch (Exception ignored) {
                        messageText2.setText(R.string.dialogBrowserPermission1);
                    }
                    builder2.setView(dialogView2);
                    tab.alertDialog = builder2.create();
                    tab.alertDialog.setCanceledOnTouchOutside(false);
                    tab.alertDialog.setCancelable(false);
                    MaterialButton allowButton2 = dialogView2.findViewById(R.id.dialogButtonPositive);
                    MaterialButton denyButton2 = dialogView2.findViewById(R.id.dialogButtonNegative);
                    tab.alertDialog.setOnDismissListener(new ClearOnDismissListener(this, 3));
                    // Allow grants every resource the request names, not only protected media,
                    // then closes the dialog.
                    allowButton2.setOnClickListener(view -> {
                        request.grant(request.getResources());
                        tab.alertDialog.dismiss();
                    });
                    // Deny is built from this client, mode 13 and the request itself, rather than
                    // from parked state.
                    denyButton2.setOnClickListener(new ActionClickListener2(this, 13, request));
                    if (tab.isActive) {
                        tab.alertDialog.show();
                    }
                } else {
                    // Any resource other than microphone or protected media shows a message; a
                    // request for it alone is denied, while one that also names the microphone or
                    // protected media is answered by that resource's dialog.
                    if (resources.length == 1) request.deny();
                    tab.tabState.showMessage(R.string.permissionNotSupported);
                }
            }
            // Returning here skips the message below, which is shown only when a step above
            // throws: ActivityNotFoundException picks one resource id, any other Exception picks
            // permissionNotSupported0.
            return;
        } catch (ActivityNotFoundException e) {
            readerController = tab.tabState;
            messageRes = 2131755465;
        } catch (Exception e2) {
            readerController = tab.tabState;
            messageRes = R.string.permissionNotSupported0;
        }
        readerController.showMessage(messageRes);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            // Drops the parked microphone request and dismisses whichever of the tab's three
            // permission dialogs exist; dismissal also fires any dismiss listener they carry.
            tab.pendingPermission = null;
            if (tab.confirmDialog != null) {
                tab.confirmDialog.dismiss();
            }
            if (tab.cancelDialog != null) {
                tab.cancelDialog.dismiss();
            }
            if (tab.alertDialog != null) {
                tab.alertDialog.dismiss();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        try {
            // Progress is recorded only while the tab is loading, and the bar is animated only for
            // the active tab, so an inactive tab keeps just the number.
            if (tab.isLoading) {
                tab.progress = newProgress;
                if (tab.isActive) {
                    int currentProgress = tab.progressBar.getProgress();
                    // Cancelling the running animator first keeps a single animation driving the
                    // bar.
                    if (tab.progressAnimator != null) {
                        tab.progressAnimator.cancel();
                    }
                    // Completion animates to the bar's full 1000 over one second, and the end
                    // listener runs when that animation finishes.
                    if (newProgress == 100) {
                        tab.progressAnimator = ObjectAnimator.ofInt(tab.progressBar, "progress", new int[]{currentProgress, 1000});
                        tab.progressAnimator.setDuration(1000L);
                        tab.progressAnimator.addListener(new AnimatorEndListener(this, 2));
                        tab.progressAnimator.start();
                        return;
                    }
                    int progressValue = newProgress * 10; // progress bar runs from 0 to 1000
                    // A lower value jumps straight there: with the bar at 800, a report of 20
                    // gives 200 and is set without animation.
                    if (progressValue < currentProgress) {
                        tab.progressBar.setProgress(progressValue);
                        return;
                    }
                    // Otherwise the bar slides up: a report of 45 with the bar at 300 animates
                    // from 300 to 450 over one second.
                    tab.progressAnimator = ObjectAnimator.ofInt(tab.progressBar, "progress", new int[]{currentProgress, progressValue});
                    tab.progressAnimator.setDuration(1000L);
                    tab.progressAnimator.start();
                }
            }
        } catch (Exception ignored) {
            // View state unavailable
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap favicon) {
        super.onReceivedIcon(view, favicon);
        try {
            // Icons are ignored while the tab reloads; otherwise the background and old bitmap are
            // cleared before the new icon is set.
            if (!tab.isReloading) {
                try {
                    tab.faviconView.setBackground(null);
                    tab.faviconView.setImageBitmap(null);
                    tab.faviconView.setImageBitmap(favicon);
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {
            // View state unavailable
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            // A title is applied once per URL: later titles for the same URL are ignored, and an
            // empty URL changes nothing.
            String url = view.getUrl();
            if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
                lastUrl = url;
                if (!tab.isReloading) {
                    tab.titleText.setText(title);
                } else {
                    lastUrl = " ";
                    tab.titleText.setText(R.string.loading);
                }
            }
        } catch (Exception ignored) {
            // On any failure the same loading state is restored.
            try {
                lastUrl = " ";
                tab.titleText.setText(R.string.loading);
            } catch (Exception ignored2) {}

        }
    }

    @Override
    public void onShowCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
        ReaderController readerController = tab.tabState;
        ReaderController readerController2 = tab.tabState;
        // When a custom view is already showing, the stored view's callback is told it is hidden
        // and the new view is not shown; a root view with horizontal scale other than 1.0 leaves
        // the request unhandled.
        if (readerController.customView != null) {
            readerController.customViewCallback.onCustomViewHidden();
        } else if (rootView.getScaleX() != 1.0f) {
        } else {
            try {
                readerController2.store.getClass();
                // The gesture tutorial shows only while row 1 of videoPlayerTipsTBL has status 1;
                // any failure, such as a missing row making getInt throw, skips the tutorial and
                // full screen still proceeds.
                SQLiteDatabase db = DownloadStore.database;
                String[] cols = {"vPTTipStatus"};
                String where = "vPTId=?";
                String[] whereArgs = {String.valueOf(1)};
                Cursor tipCursor = db.query("videoPlayerTipsTBL", cols, where, whereArgs, null, null, null);
                tipCursor.moveToFirst();
                int status = tipCursor.getInt(tipCursor.getColumnIndexOrThrow("vPTTipStatus"));
                tipCursor.close();
                if (status == 1) {
                    View tipView = readerController2.activity.getLayoutInflater().inflate(R.layout.dialog_video_gesture_tutorial, readerController2.container, false);
                    Dialog tipDialog = new Dialog(readerController2.context);
                    tipDialog.setContentView(tipView);
                    Window dialogWindow = tipDialog.getWindow();
                    if (dialogWindow != null) {
                        // A transparent, full-size window lets the tutorial layout cover the
                        // screen.
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                        dialogWindow.setLayout(-1, -1);
                        WindowManager.LayoutParams params = dialogWindow.getAttributes();
                        if (params != null) {
                            params.windowAnimations = R.style.DialogTheme;
                            dialogWindow.setAttributes(params);
                        }
                    }
                    MaterialButton gotItButton = tipView.findViewById(R.id.dialogVideoGotItButton);
                    LinearLayout leftGestures = tipView.findViewById(R.id.dialogVideoLeftGestures);
                    LinearLayout rightGestures = tipView.findViewById(R.id.dialogVideoRightGestures);
                    gotItButton.setOnClickListener(new TipDismissListener(this, rightGestures, leftGestures, tipDialog, 0));
                    tipDialog.setCanceledOnTouchOutside(true);
                    tipDialog.setCancelable(true);
                    tipDialog.show();
                }
            } catch (Exception ignored) {
            }
            readerController2.activity.setRequestedOrientation(6);
            // The stored view and callback mark full screen as active; onHideCustomView and the
            // next onShowCustomView read them.
            readerController2.customView = view;
            readerController2.customViewCallback = callback;
            // The picture-in-picture actions are labelled with the page's title, or the app name.
            String pageTitle = tab.webView.getTitle();
            readerController2.title = StringChecks.hasText(pageTitle) ? pageTitle : readerController2.context.getString(R.string.app_name);
            readerController2.videoGestures.mediaTitle = readerController2.title;
            Window hostWindow = readerController2.activity.getWindow();
            // Draws edge to edge and hides the system bars, which onHideCustomView reverses.
            WindowCompat.setDecorFitsSystemWindows(hostWindow, false);
            CoordinatorLayout container = readerController2.container;
            WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(hostWindow, container);
            controllerCompat.hide(7);
            controllerCompat.setSystemBarsBehavior(2);
            // Index 0 puts the video beneath the overlay's other children, at match-parent size.
            readerController2.overlay.addView(readerController2.customView, 0, new RelativeLayout.LayoutParams(-1, -1));
            // The remaining window setup is posted to the decor view's message queue rather than
            // run inline.
            hostWindow.getDecorView().post(new WindowSetupRunnable(this, 1));
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // Only one chooser can be pending: while fileCallback is set, later requests return
            // false and their callback goes unused. True is returned only when this call stores
            // its callback and the sheet is shown.
            if (tab.tabState.fileCallback == null) {
                tab.tabState.fileCallback = filePathCallback;
                FileChooserSheet sheet = new FileChooserSheet();
                sheet.show(tab.tabState.activity.getSupportFragmentManager(), "fileChooserSheet");
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
