/*
 * Drives the browser end to end under Robolectric: it opens a page, adds it to the speed dial
 * through the quick menu, and waits for the tab's grid to show it. It then renames the link
 * through the card's long-press popup and the edit-name sheet. DownloadStore is checked after each
 * stage.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.DownloadStore;
import app.download.TabViewHolder;
import talnoTro.gdm.R;

/** A page added to the speed dial from the quick menu shows in the tab's grid and is renamed from its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinksTest {

    @Test
    public void addedQuickLinkIsRenamedFromItsMenu() throws InterruptedException {
        MainActivity activity = PageToolsTest.openPage("https://example.org/a");
        TabViewHolder tab = activity.reader.activeTab;
        MenuSheetsTest.quickMenu(activity, 1).findViewById(R.id.action_speeddial).performClick();
        RecyclerView grid = tab.tabList;
        // Polls for at most 200 rounds of 10 ms, about two seconds, and stops once the grid has an
        // item; the real sleep gives work off the main thread time, and idle runs what was posted
        // to the paused main looper.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        // Taking index 0 assumes the store held no other quick link, matching the count of 1 just
        // checked.
        int id = DownloadStore.getQuickLinkIds().get(0);
        assertEquals("https://example.org/a", DownloadStore.getQuickLink(id).pendingQueue);

        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.base_activity).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ql_p_menu_edit_name_btn).performClick();
        // Idling commits the sheet's fragment transaction so the tag lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("editQLNameSheet");
        ((EditText) sheet.requireView().findViewById(R.id.ql_name_edit_text)).setText("Renamed");
        sheet.requireView().findViewById(R.id.btnRename1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Renamed", DownloadStore.getQuickLinkTitle(id));
    }
}
