/*
 * Launches the browser for tests through its splash screen and reads what the active tab's WebView
 * last loaded. start resets the rating library's static singleton, seeds its launch count and
 * install date in the app's preferences, and builds SplashScreenActivity. It then builds
 * MainActivity from the intent the splash started and drains the main looper before returning.
 */
package talnoTro.gdm.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;

import app.rating.AppRater;
import hotchemi.android.rate.AppRate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher or another app does: SplashScreenActivity, then the MainActivity it starts. */
final class BrowserTestSupport {
    private BrowserTestSupport() {
    }

    static ActivityController<MainActivity> start(Intent launch) {
        // Seeds one earlier launch and an install date of the current time.
        return start(launch, 1, System.currentTimeMillis());
    }

    /** android-rate keeps its first context in a static singleton: each start counts on this test's app. */
    static ActivityController<MainActivity> start(Intent launch, int launchesBefore, long installDate) {
        try {
            Field singleton = AppRate.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test rather than letting it run with the
            // previous instance.
            throw new AssertionError(e);
        }
        // commit() writes synchronously, so both values are stored before any activity is built.
        AppRater.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("android_rate_launch_times", launchesBefore)
                .putLong("android_rate_install_date", installDate).commit();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Robolectric only records the intent the splash started, so MainActivity is built by hand
        // from it.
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
