package app.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.android.material.card.MaterialCardView;

import app.download.HistoryViewHolder;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/** Choosing the dark card of the theme sheet sets the app's night mode. */
@RunWith(RobolectricTestRunner.class)
public class ThemePickerSheetTest {

    @After
    public void resetNightMode() {
        // The default night mode is process-wide, so it is reset for the tests that follow.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void choosingDarkModeSetsNightMode() {
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).setup().get();
        ThemePickerSheet sheet = new ThemePickerSheet();
        sheet.show(browser.getSupportFragmentManager(), "themeSheet");
        shadowOf(Looper.getMainLooper()).idle();

        // The card that sets night mode 2 says so.
        assertEquals("Dark", ((TextView) sheet.requireView().findViewById(R.id.text_view_one)).getText().toString());
        sheet.requireView().findViewById(R.id.dark_mode_card).performClick();
        // The click sets the mode at once, before any idle.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The sheet reads back the card's choice, and the browser started next takes the dark mode.
        ThemePickerSheet again = new ThemePickerSheet();
        // showNow commits at once, so the view exists without idling the looper.
        again.showNow(browser.getSupportFragmentManager(), "themeSheet2");
        assertTrue(((MaterialCardView) again.requireView().findViewById(R.id.dark_mode_card)).isChecked());
        // create() alone is enough for reader.darkMode to be set; destroy releases the extra
        // activity.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).create();
        assertTrue(next.get().reader.darkMode);
        next.destroy();
    }

    @Test
    public void darkAndLightCardsSetTheBrowsersBackground() {
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).setup().get();
        // The dark card gives an opaque 0xFF121212 window background.
        assertEquals(0xFF121212, backgroundAfter(browser, R.id.dark_mode_card));
        // An accent of the second list, then Light: the browser is light again.
        ThemePickerSheet sheet = new ThemePickerSheet();
        sheet.showNow(browser.getSupportFragmentManager(), "themeSheet");
        RecyclerView second = sheet.requireView().findViewById(R.id.recycler2);
        // findViewHolderForAdapterPosition only finds holders that have been laid out.
        second.layout(0, 0, 1000, 200); // laid out by hand: idling would run the Dark card's recreate
        ((HistoryViewHolder) second.findViewHolderForAdapterPosition(0)).cardView.performClick();
        // Light must override the accent just picked.
        assertEquals(Color.WHITE, backgroundAfter(browser, R.id.light_mode_card));
    }

    /** Taps a card of the theme sheet and returns the window background of the browser started next. */
    private static int backgroundAfter(MainActivity browser, int card) {
        ThemePickerSheet sheet = new ThemePickerSheet();
        sheet.showNow(browser.getSupportFragmentManager(), "themeSheet");
        sheet.requireView().findViewById(card).performClick();
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("urlString", "1")).create();
        // The cast assumes a plain ColorDrawable background; any other drawable throws
        // ClassCastException.
        int color = ((ColorDrawable) next.get().getWindow().getDecorView().getBackground()).getColor();
        next.destroy();
        return color;
    }
}
