package talnoTro.gdm.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talnoTro.gdm.activities.DownloaderTestSupport.*;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadStore;
import talnoTro.gdm.R;
import app.download.DownloadViewHolder;

/** Job 8: two rows selected (long press, then tap) and deleted from the toolbar are gone from the list and the database. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityDeleteTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    DownloaderTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new DownloaderTestSupport(tmp.newFolder());
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void selectingTwoRowsAndDeletingRemovesBoth() throws Exception {
        int first = s.insertRow("a.pdf", 4);
        int second = s.insertRow("b.pdf", 4);
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).card.performLongClick();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 1)).card.performClick();
        a.findViewById(R.id.retryDeleteBtn).performClick();
        a.downloadsPage.progressDialog.findViewById(R.id.btnClose).performClick();
        for (int i = 0; i < 100 && !a.downloadsPage.taskIds.isEmpty(); i++) settle(1);
        assertTrue(a.downloadsPage.taskIds.isEmpty());
        assertNull(DownloadStore.getDownload(first));
        assertNull(DownloadStore.getDownload(second));
    }
}
