package talnoTro.gdm.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher or another app does: SplashScreenActivity, then the MainActivity it starts. */
final class BrowserTestSupport {
    private BrowserTestSupport() {
    }

    static ActivityController<MainActivity> start(Intent launch) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String lastLoaded(MainActivity activity) {
        WebView webView = activity.reader.activeTab.webView;
        return shadowOf(webView).getLastLoadedUrl();
    }
}
