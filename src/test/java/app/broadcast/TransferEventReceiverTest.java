/*
 * Robolectric test that seeds one download row in DownloadStore, starts FirstActivity and finds
 * that row's position in the downloads adapter. It then sends the local "dI" broadcast carrying
 * the row's id and checks that the adapter reports exactly one item change, at that position. The
 * observer is attached only after start-up idling, so changes made while the list first loads are
 * not counted.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadStore;
import app.download.TaskListAdapter;
import model.DownloadRequest;
import talnoTro.gdm.activities.FirstActivity;

/** Job: a download's progress broadcast ("dI", from DownloadingService) refreshes its row in FirstActivity. */
@RunWith(RobolectricTestRunner.class)
public class TransferEventReceiverTest {

    @Test
    public void progressBroadcastRefreshesTheDownloadsRow() {
        // The returned instance is discarded; the call comes before the static insert and
        // getLastId below.
        DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        DownloadRequest request = new DownloadRequest();
        request.url = "http://127.0.0.1/file.bin";
        request.fileName = "file.bin";
        request.status = 4;
        DownloadStore.insert(request);
        int id = DownloadStore.getLastId();

        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Idling a second lets start-up work posted to the main looper run, so taskIds is filled
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TaskListAdapter page = activity.downloadsPage;
        int position = page.taskIds.indexOf(id);
        // indexOf gives -1 when the seeded id is not listed, which fails here instead of comparing
        // against a wrong position later.
        assertTrue(position >= 0);

        List<Integer> changed = new ArrayList<>();
        page.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        // LocalBroadcastManager delivers through the main looper, so nothing is recorded until the
        // idle on the next line.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("dI").putExtra("dId", id));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one range change starting at the row is required. A whole-list
        // notifyDataSetChanged would go to onChanged instead, leave the list empty and fail.
        assertEquals(List.of(position), changed);
    }
}
