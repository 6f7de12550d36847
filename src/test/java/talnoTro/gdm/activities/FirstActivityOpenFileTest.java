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
import java.io.File;

import app.download.CardHolder;

/** Job 10: tapping a completed row opens its file with ACTION_VIEW and the type of the file. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityOpenFileTest {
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
    public void completedFileOpensWithItsType() throws Exception {
        int id = s.insertRow("doc.pdf", 7);
        new File(folder, "doc.pdf").createNewFile();
        FirstActivity a = open();
        ((CardHolder) row(a.completedPage.recyclerView, 0)).card.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("doc.pdf", android.provider.DocumentsContract.getDocumentId(view.getData()));
    }
}
