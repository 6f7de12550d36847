/*
 * Seeds one history entry through DownloadStore and checks that ManageHistory lists it. It then
 * confirms the clear-all dialog and waits until both the store and the list are empty.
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

/** A visited page is listed by ManageHistory, and its clear-all button empties the history. */
@RunWith(RobolectricTestRunner.class)
public class ManageHistoryTest {

    @Test
    public void listsVisitedPageAndClearAllEmptiesIt() throws Exception {
        // Opens the store first, so it exists before the static addHistory and getHistoryIds calls
        // use it.
        DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        DownloadStore.addHistory("Example Domain", "https://example.com/", null);
        ManageHistory activity = Robolectric.buildActivity(ManageHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        // The delete button only opens a confirmation dialog; its ok_ button performs the clear.
        activity.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_).performClick();
        // Polls at most 50 times at 20 ms, about one second, for the ids to disappear, because the
        // clear is not finished when the click returns.
        for (int i = 0; i < 50 && !DownloadStore.getHistoryIds().isEmpty(); i++) Thread.sleep(20);
        // The extra 100 ms and the looper idle give the list time to receive its update after the
        // store is empty.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DownloadStore.getHistoryIds().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
