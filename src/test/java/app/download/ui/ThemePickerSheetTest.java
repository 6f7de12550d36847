package app.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.android.material.card.MaterialCardView;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/** Job 44: choosing the dark card of the theme sheet sets the app's night mode. */
@RunWith(RobolectricTestRunner.class)
public class ThemePickerSheetTest {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void choosingDarkModeSetsNightMode() {
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).setup().get();
        ThemePickerSheet sheet = new ThemePickerSheet();
        sheet.show(browser.getSupportFragmentManager(), "themeSheet");
        shadowOf(Looper.getMainLooper()).idle();

        sheet.requireView().findViewById(R.id.dark_mode_card).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The sheet reads back the card's choice, and the browser started next takes the dark mode.
        ThemePickerSheet again = new ThemePickerSheet();
        again.showNow(browser.getSupportFragmentManager(), "themeSheet2");
        assertTrue(((MaterialCardView) again.requireView().findViewById(R.id.dark_mode_card)).isChecked());
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).create();
        assertTrue(next.get().reader.darkMode);
        next.destroy();
    }
}
