/*
 * Drives tabs in a running MainActivity by clicks and hand-built touch events. It opens and closes
 * tabs from the tab button's sheet and from the switcher shown by a tap on the tab count. It also
 * brings a card back, closes all tabs from the switcher's menu and slides between tabs with a
 * sideways drag. Gestures go through tap and drag, which dispatch raw MotionEvents and then
 * settle, so card animations finish before tab state is read.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadStore;
import app.download.TabViewHolder;
import talnoTro.gdm.R;

/**
 * The tab button's sheet opens a new tab and the card's close button closes it again; a tap
 * on the tab count opens the tab switcher, whose cards, new-tab button and menu work the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TabManagementTest {

    @Test
    public void newTabFromTheSheetThenClosingItRestoresCountAndPage() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        TabViewHolder first = main.reader.activeTab;
        // The test expects one more tab than this after the sheet, and this count again after
        // closing.
        int count = main.reader.tabs.size();

        first.itemView.findViewById(R.id.toolbarTabButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("newTabSheet");
        sheet.getDialog().findViewById(R.id.newTabSheetOpen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabViewHolder second = main.reader.activeTab;
        assertEquals(count + 1, main.reader.tabs.size());
        assertNotSame(first, second);
        assertNull("no home page set: a blank tab", shadowOf(second.webView).getLastLoadedUrl());

        // The new card's extraMenuButton closes its tab, after which the first tab must be active
        // again.
        second.itemView.findViewById(R.id.extraMenuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, main.reader.tabs.size());
        assertSame(first, main.reader.activeTab);
    }

    @Test
    public void newTabButtonOfTheSwitcherOpensTheHomePage() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        // The home page is set before the switcher opens, so the tab its button creates loads it.
        DownloadStore.setHomePage("https://example.org/home");
        tap(main.reader.activeTab.tabCountLayout);
        main.reader.carousel.fab.performClick();
        settle();
        assertEquals("https://example.org/home", BrowserTestSupport.lastLoaded(main));
    }

    @Test
    public void closingTheOnlyTabLeavesTheSwitcherWithItsNewTabButton() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        main.reader.activeTab.itemView.findViewById(R.id.extraMenuButton).performClick();
        settle();
        assertEquals(0, main.reader.tabs.size());
        // With no tabs the recycler holds no card views, yet the switcher's new-tab button stays
        // shown.
        assertEquals("no card is left", 0, main.reader.recycler.getChildCount());
        assertTrue(main.reader.carousel.fab.isOrWillBeShown());
    }

    @Test
    public void tabSwitcherOpensANewTabBringsACardBackAndClosesAllTabs() throws InterruptedException {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        TabViewHolder first = main.reader.activeTab;
        tap(first.tabCountLayout);
        assertNull(main.reader.activeTab);
        // Polls up to 100 rounds until the card's menuButton has a drawable, the page thumbnail.
        for (int i = 0; i < 100 && first.menuButton.getDrawable() == null; i++) DownloaderTestSupport.settle(1);
        assertNotNull("the card shows its page's thumbnail", first.menuButton.getDrawable());
        main.reader.carousel.fab.performClick();
        settle();
        assertEquals(2, main.reader.tabs.size());
        assertSame(main.reader.tabs.get(1), main.reader.activeTab);

        tap(main.reader.activeTab.tabCountLayout);
        // Tapping the first card's menuButton makes that tab active and its view the carousel's
        // selected one.
        tap(first.menuButton);
        assertSame(first, main.reader.activeTab);
        assertSame(first.itemView, main.reader.carousel.selectedView);

        tap(first.tabCountLayout);
        ArrayList<View> menuButton = new ArrayList<>();
        // The switcher's menu button is found by its content description, the R.string.menu text.
        main.reader.carousel.bottomAppBar.findViewsWithText(menuButton, main.getString(R.string.menu),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menuButton.get(0).performClick();
        settle();
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("quickLaunchMenuSheet");
        // action_close in the quick-launch menu closes every tab, leaving zero.
        menu.getDialog().findViewById(R.id.action_close).performClick();
        settle();
        assertEquals(0, main.reader.tabs.size());
    }

    @Test
    public void draggingTheTabButtonSidewaysShowsTheNeighbouringTab() {
        MainActivity main = BrowserTestSupport.start(new Intent(Intent.ACTION_MAIN)).get();
        TabViewHolder first = main.reader.activeTab;
        main.reader.open(4, "https://a.example/");
        settle();
        // The drag starts on the tab count of whichever tab is now active, and 250 px to the right
        // must make the first tab active.
        drag(main.reader.activeTab.tabCountLayout, 250);
        assertSame(first, main.reader.activeTab);
    }

    /**
     * A tap is a drag of zero: down and up at the same point with no moves.
     */
    private static void tap(View view) {
        drag(view, 0);
    }

    /**
     * Sends down at (100, 5), then ten moves each a tenth of dx further and 10 ms apart, then up
     * at 100 + dx after 120 ms; for dx 250 the moves land at x 125, 150 and so on up to 350. All
     * events share the down time, now.
     */
    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int i = 1; i <= 10 && dx != 0; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 100 + dx * i / 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100 + dx, 5, 0));
        settle();
    }

    /** Lets the card animations (175 ms each) end. */
    private static void settle() {
        // idleFor moves the paused looper's clock one second ahead and runs every task due in it,
        // so several 175 ms animations chained one after another also end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
