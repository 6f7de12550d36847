/*
 * Starts MainActivity through BrowserTestSupport and checks the tabs across restarts. After
 * setStartupMode(1) and a full teardown, a new ACTION_MAIN start has one tab that loads the first
 * browser's URL. Recreating a browser opened with ACTION_MAIN leaves exactly one tab, and it is
 * the active one.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.download.DownloadStore;

/** With "restore tabs" chosen at start-up, the next start reopens the tabs open at exit. */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartupRestoreTest {

    @Test
    public void secondStartReopensTheSavedTabs() {
        ActivityController<MainActivity> first = BrowserTestSupport.start(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/kept")));
        // Set after the first start and before its teardown; the second start in the same test
        // then runs with it.
        DownloadStore.setStartupMode(1);
        // Pause, stop and destroy are run in order, the same lifecycle steps the browser goes
        // through when it exits.
        first.pause().stop().destroy();

        MainActivity second = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals(1, second.reader.tabs.size());
        assertEquals("https://example.org/kept", BrowserTestSupport.lastLoaded(second));
    }

    @Test
    public void recreateOnANewTabPageKeepsATab() {
        ActivityController<MainActivity> browser = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN));
        // recreate destroys the activity and creates a new one; idling lets work it posts finish
        // before the tabs are counted.
        browser.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, browser.get().reader.tabs.size());
        assertNotNull(browser.get().reader.activeTab);
    }
}
