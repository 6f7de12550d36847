/*
 * Stores one search term directly in searchItemTBL and checks that ManageSearchHistory lists it.
 * It then deletes the term from the row's dialog. Afterwards both the adapter and the store's
 * search for that term must come back empty.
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

import android.content.ContentValues;

/** A search term is listed by ManageSearchHistory and deleted from its row. */
@RunWith(RobolectricTestRunner.class)
public class ManageSearchHistoryTest {

    @Test
    public void listsAndDeletesSearchTerm() {
        DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        ContentValues term = new ContentValues();
        term.put("sItemTitle", "robolectric");
        // The term is inserted under the raw column name sItemTitle, so the test depends on that
        // name.
        DownloadStore.database.insert("searchItemTBL", null, term);
        ManageSearchHistory activity = Robolectric.buildActivity(ManageSearchHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_history_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without measure and layout no view holder exists, and the lookup below would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The row's action button opens the dialog whose delete button is pressed next.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qli_dialog_btnDelete).performClick();

        // No looper idle comes first, so the count must already drop as part of the click.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(DownloadStore.getInstance(activity).searchItems("robolectric").isEmpty());
    }
}
