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
import android.content.ClipboardManager;

import org.robolectric.shadows.ShadowToast;

import talnoTro.gdm.classes.URLEditText;

/** Job 4: an empty URL submitted in the add-URL dialog closes it with the invalid-link message. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityEmptyUrlTest {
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
    public void emptyUrlIsRefused() throws Exception {
        FirstActivity a = open();
        a.findViewById(R.id.addUrlBtn).performClick();
        a.getSystemService(ClipboardManager.class).clearPrimaryClip();
        ((URLEditText) a.urlDialog.findViewById(R.id.addUrlET)).onTextContextMenuItem(android.R.id.paste);
        settle(2);
        assertNull(a.urlDialog);
        assertEquals(a.getString(R.string.invalid_link), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, DownloadStore.getLastId());
    }
}
