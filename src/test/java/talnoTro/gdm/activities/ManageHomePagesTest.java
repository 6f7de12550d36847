/*
 * Writes one home page row straight into the homePagesTBL table and checks that ManageHomePages
 * lists it. It then clicks the row's radio button, after which DownloadStore.getHomePage must
 * return that row's URL.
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

/** A home page chosen in ManageHomePages becomes the start page. */
@RunWith(RobolectricTestRunner.class)
public class ManageHomePagesTest {

    @Test
    public void chosenHomePageBecomesStartPage() {
        // Opens the store so the static database field is set before the insert.
        DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        ContentValues page = new ContentValues();
        page.put("hPItemTitle", "Example Domain");
        page.put("hPItemURL", "https://example.com/");
        // The row is written with raw column names rather than a store helper, so the test depends
        // on exactly those names.
        DownloadStore.database.insert("homePagesTBL", null, page);
        ManageHomePages activity = Robolectric.buildActivity(ManageHomePages.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.homepages_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A measure and layout pass gives the row a view holder whose radio button can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sel_item_radio).performClick();

        assertEquals("https://example.com/", DownloadStore.getHomePage());
    }
}
