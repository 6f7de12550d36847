/*
 * Launches SplashScreenActivity with different intents and checks that each forwards to
 * MainActivity with a urlString extra. A plain launch gives "1", shared text gives that text,
 * empty shared text gives "0", and a view intent gives its URI.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch job: each launching intent becomes MainActivity's "urlString". */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Besides returning the extra, this asserts that the splash started MainActivity and is
     * finishing, so every case also checks the hand-off.
     */
    private static String urlStringFor(Intent launch) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next.getStringExtra("urlString");
    }

    @Test
    public void eachLaunchIntentGivesItsUrlString() {
        assertEquals("1", urlStringFor(new Intent(Intent.ACTION_MAIN)));
        assertEquals("some words", urlStringFor(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "some words")));
        assertEquals("0", urlStringFor(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "")));
        assertEquals("https://example.org/a", urlStringFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a"))));
    }
}
