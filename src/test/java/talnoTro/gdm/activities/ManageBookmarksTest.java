/*
 * Checks that ManageBookmarks lists bookmarks from the shared DownloadStore, narrows them with its
 * search field and deletes one through the row's dialog. Two entries are saved before the activity
 * is built, so the counts after filtering and after deleting can be told apart. After the delete,
 * the filtered list is empty while one id stays stored.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.DownloadStore;
import talnoTro.gdm.R;

import com.google.android.gms.internal.ads.Cd;

/** A stored bookmark is listed by ManageBookmarks, found by its search and deleted from its row. */
@RunWith(RobolectricTestRunner.class)
public class ManageBookmarksTest {

    @Test
    public void listsSearchesAndDeletesBookmark() {
        DownloadStore store = DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        store.saveBookmark(bookmark("Example Domain", "https://example.com/"));
        store.saveBookmark(bookmark("Other page", "https://other.org/"));
        // Both bookmarks are saved before the activity is built, so the first count already
        // includes them.
        ManageBookmarks activity = Robolectric.buildActivity(ManageBookmarks.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.search).performClick();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Example");
        // Typing "Example" alone filters the adapter from 2 items to 1, with no submit step.
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // ytPrefixBtn is the row button that opens the bookmark dialog whose delete button is
        // pressed next.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ytPrefixBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bmk_dialog_btnDelete).performClick();
        // Idling the main looper lets updates posted after the delete reach the adapter before the
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(DownloadStore.searchBookmarks("Example").isEmpty());
        // One id remains: the "Other page" bookmark, which the search hid but the delete did not
        // touch.
        assertEquals(1, DownloadStore.getBookmarkIds().size());
    }

    /**
     * Builds a Cd with the title in n and the URL in o. The constructor arguments are the same for
     * every bookmark.
     */
    private static Cd bookmark(String title, String url) {
        Cd cd = new Cd(23, false);
        cd.n = title;
        cd.o = url;
        return cd;
    }
}
