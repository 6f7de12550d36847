/*
 * Starts MainActivity through BrowserTestSupport and walks its quick menu and main menu. Two
 * helpers are shared with other test classes. sheet finds a DialogFragment by its tag after
 * running the main looper and returns its Dialog. quickMenu opens the quick menu from the active
 * tab and moves its pager to a given page. Each test then clicks one entry and checks the activity
 * started or the setting applied.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.TabViewHolder;
import talnoTro.gdm.R;

/** The quick menu's and the main menu's entries open their screens and sheets. */
@RunWith(RobolectricTestRunner.class)
public class MenuSheetsTest {

    /**
     * Idles first because showing a DialogFragment commits asynchronously; without it
     * findFragmentByTag returns null and the call on it throws.
     */
    static Dialog sheet(MainActivity main, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Opens the quick menu (toolbarWebMenu) on the given page and returns the sheet. */
    static Dialog quickMenu(MainActivity main, int page) {
        // The menu button lives in the active tab's item view, not in the activity layout.
        main.reader.activeTab.itemView.findViewById(R.id.toolbarWebMenu).performClick();
        Dialog dialog = sheet(main, "quickLaunchMenuSheet");
        ((ViewPager2) dialog.findViewById(R.id.quickMenuPager)).setCurrentItem(page, false);
        // setCurrentItem(page, false) jumps to the page without animation, and idling lets that
        // page's views be created before the caller looks up entries on it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void downloadsEntryOpensTheDownloader() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        // On page 0, the entry with id action_exit is the one expected to start FirstActivity.
        quickMenu(main, 0).findViewById(R.id.action_exit).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textSizeSheetSliderSetsTheTextZoom() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        quickMenu(main, 1).findViewById(R.id.action_text).performClick();
        Slider slider = sheet(main, "textScalingSheet").findViewById(R.id.textScaleSlider);
        // A slider value of 150 becomes a text zoom of 150 percent on the active tab's WebView.
        slider.setValue(150f);
        assertEquals(150, main.reader.activeTab.webView.getSettings().getTextZoom());
    }

    @Test
    public void settingsEntryOfTheMainMenuOpensSettings() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        View home = main.reader.activeTab.homeButton;
        long t = SystemClock.uptimeMillis();
        // The home button is driven by a raw down and up, 50 ms apart at point 1,1 with the same
        // down time, rather than by performClick.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The main menu appears as the sheet tagged mainMenuBottomSheet, and its settings entry
        // must start SettingsActivity.
        sheet(main, "mainMenuBottomSheet").findViewById(R.id.menuShowSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
