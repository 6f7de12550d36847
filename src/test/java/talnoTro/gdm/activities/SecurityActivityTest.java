/*
 * Checks that SecurityActivity's JavaScript switch writes the site settings in DownloadStore. It
 * also checks that a MainActivity built beforehand applies the new value to a tab it creates
 * afterwards. A second test confirms that the reset sheet puts the stored value back and that the
 * back button finishes the screen.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadStore;
import talnoTro.gdm.R;

/** The site-privacy switches store to site settings row 1, which the browser's new tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @Test
    public void javaScriptOffReachesNewTab() {
        // The browser exists before the switch changes, so the last assertion shows that a new tab
        // reads the setting when it is created, not when the browser started.
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).setup().get();
        SecurityActivity screen = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        CompoundButton js = screen.findViewById(R.id.js_check_box);
        assertTrue(js.isChecked());
        js.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is 0 after switching off; the double cast unboxes it from an Object.
        assertEquals(0, (int) (Integer) DownloadStore.getInstance(screen).getSiteSettings().listener);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("securityMessageSheet") != null);

        assertFalse(browser.reader.newTab(false).webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void resetButtonOpensResetSheetThatRestoresSiteSettings() {
        SecurityActivity screen = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        ((CompoundButton) screen.findViewById(R.id.js_check_box)).setChecked(false);
        screen.findViewById(R.id.reset_security_btn).performClick();
        // Idle commits the reset sheet's fragment transaction before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("resetSiteSettingsSheet");
        sheet.requireView().findViewById(R.id.security_reset_confirm_btn).performClick();
        // Confirming the reset brings the stored value from 0 back to 1.
        assertEquals(1, (int) (Integer) DownloadStore.getInstance(screen).getSiteSettings().listener);
        screen.findViewById(R.id.go_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
