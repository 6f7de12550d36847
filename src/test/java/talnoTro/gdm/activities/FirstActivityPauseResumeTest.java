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
import org.robolectric.annotation.Config;

import app.download.DownloadStore;
import talnoTro.gdm.R;
import app.download.DownloadViewHolder;

/** Job 6: the button of a running row pauses it, and on a paused row resumes it through the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingServiceTest.FileWritingOs.class)
public class FirstActivityPauseResumeTest {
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
    public void rowButtonPausesAndResumes() throws Exception {
        int id = s.insertRow("a.pdf", 2);
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).menuButton.performClick();
        assertEquals("Pause", s.runNextServiceStart().getStringExtra("dStatus"));
        assertEquals(4, DownloadStore.getStatus(id));
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).menuButton.performClick();
        assertEquals(1, DownloadStore.getStatus(id));
        assertEquals("ResumeFromRv", s.runNextServiceStart().getStringExtra("dStatus"));
        for (int i = 0; i < 400 && DownloadStore.getStatus(id) != 7; i++) settle(1);
        assertEquals(7, DownloadStore.getStatus(id));
    }
}
