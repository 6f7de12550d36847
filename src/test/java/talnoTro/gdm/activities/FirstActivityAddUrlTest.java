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
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import talnoTro.gdm.classes.URLEditText;

/** Job 4: a URL added in the dialog is probed, confirmed, downloaded by the service and ends as a completed row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingServiceTest.FileWritingOs.class)
public class FirstActivityAddUrlTest {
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
    public void addedUrlEndsInACompletedRow() throws Exception {
        FirstActivity a = open();
        a.findViewById(R.id.addUrlBtn).performClick();
        a.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("url", s.url("file.bin")));
        ((URLEditText) a.urlDialog.findViewById(R.id.addUrlET)).onTextContextMenuItem(android.R.id.paste);
        View fileForm = a.urlDialog.findViewById(R.id.dialogAdLayout);
        for (int i = 0; i < 200 && fileForm.getVisibility() != View.VISIBLE; i++) settle(1);
        a.urlDialog.findViewById(R.id.cancelOpenBtn).performClick();
        Intent start = null;
        for (int i = 0; i < 200 && (start = s.runNextServiceStart()) == null; i++) settle(1);
        assertEquals("downloadNow", start.getStringExtra("dStatus"));
        int id = start.getIntExtra("dId", -1);
        for (int i = 0; i < 400 && DownloadStore.getStatus(id) != 7; i++) settle(1);
        settle(5);
        assertEquals(7, DownloadStore.getStatus(id));
        assertTrue(a.completedPage.taskIds.contains(id));
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }
}
