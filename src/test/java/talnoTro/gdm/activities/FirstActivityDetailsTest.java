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
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.download.DownloadViewHolder;

/** Job 9: the details button of a selected row opens FileDetailsActivity, which shows the URL of the row. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityDetailsTest {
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
    public void detailsShowTheRowsUrl() throws Exception {
        int id = s.insertRow("a.pdf", 4);
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).card.performLongClick();
        a.findViewById(R.id.off_report_Btn).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(String.valueOf(id), details.getStringExtra("id"));
        FileDetailsActivity d = Robolectric.buildActivity(FileDetailsActivity.class, details).setup().get();
        assertEquals(s.url("a.pdf"), ((TextView) d.findViewById(R.id.details_url)).getText().toString());
    }
}
