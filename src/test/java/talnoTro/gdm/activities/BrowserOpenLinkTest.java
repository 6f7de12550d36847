/*
 * Starts MainActivity through BrowserTestSupport with VIEW or SEND intents and checks what the
 * active tab loaded, via lastLoaded, and what its URL field shows. One case sends the VIEW intent
 * to SplashScreenActivity while a browser is already running and hands the intent the splash
 * starts to that browser's newIntent.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A link or text shared by another app opens in a browser tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowserOpenLinkTest {

    @Test
    public void viewOfUrlLoadsItInTheTab() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a"))).get();
        assertEquals("https://example.org/a", BrowserTestSupport.lastLoaded(main));
        assertEquals("https://example.org/a", main.reader.activeTab.urlEditText.getText().toString());
    }

    @Test
    public void viewSentWhileTheBrowserRunsLoadsItsUrl() {
        ActivityController<MainActivity> browser = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b"))).setup().get();
        // Only the intent the splash starts is passed on, so this covers both the splash
        // forwarding the link and the running browser loading it.
        browser.newIntent(shadowOf(splash).getNextStartedActivity());
        assertEquals("https://example.org/b", BrowserTestSupport.lastLoaded(browser.get()));
    }

    @Test
    public void sentWordsAreSearchedWithTheDefaultEngine() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "tall ships")).get();
        // The words go after the default engine's query prefix, the same prefix getSettings gives
        // on a fresh database, with the space encoded as %20 rather than +.
        assertEquals("https://www.google.com/search?q=tall%20ships", BrowserTestSupport.lastLoaded(main));
    }
}
