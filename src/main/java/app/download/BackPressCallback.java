package app.download;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import talnoTro.gdm.activities.MainActivity;

/**
 * Back in a tab: a full-screen video is left first (the chrome client's onHideCustomView); in full
 * screen the bars come back first; then the page goes back while it has
 * history; otherwise a first press asks for a second one within two seconds (BackgroundTask kind
 * 0 clears the wait), which leaves the browser.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final TabViewHolder tab;
    public final View view;

    public BackPressCallback(TabViewHolder tab, View view) {
        // Starts disabled, so back presses reach this callback only after it has been enabled.
        super(false);
        this.tab = tab;
        this.view = view;
    }

    @Override
    public void handleOnBackPressed() {
        // The order matters. Full-screen video is left before the bars, page history or exit are
        // considered, so back never leaves the page while video is full screen.
        if (tab.reader.customView != null) {
            new BrowserChromeClient(tab, view).onHideCustomView();
            return;
        }
        if (tab.isBottomPanelOpen) {
            tab.showChrome();
            return;
        }
        if (tab.webView.canGoBack()) {
            tab.webView.goBack();
            return;
        }
        MainActivity activity = tab.reader.activity;
        // A second press within the two-second window finishes the activity.
        if (activity.exitPending) {
            activity.finish();
            return;
        }
        activity.exitPending = true;
        Toast.makeText(activity, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // After 2000 ms BackgroundTask kind 0 clears exitPending, so a later press starts the
        // two-press sequence over.
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(activity, 0), 2000);
    }
}
