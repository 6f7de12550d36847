package talnoTro.gdm.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talnoTro.gdm.activities.DownloaderTestSupport.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;
import app.download.CardHolder;
import app.download.DownloadStore;
import app.download.DownloadViewHolder;
import java.io.File;
import java.nio.file.Files;
import model.DownloadRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.URLEditText;

/** The downloader screen's jobs, through FirstActivity as the app opens it, with the service and database real. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingServiceTest.FileWritingOs.class)
public class FirstActivityTest {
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

    /** A URL added in the dialog is probed, confirmed, downloaded by the service and ends as a completed row. */
    @Test
    public void addedUrlEndsInACompletedRow() throws Exception {
        FirstActivity a = open();
        a.findViewById(R.id.addUrlBtn).performClick();
        // The clip is set after the dialog opens; pasting it into the field starts the probe.
        a.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("url", s.url("file.bin")));
        ((URLEditText) a.urlDialog.findViewById(R.id.addUrlET)).onTextContextMenuItem(android.R.id.paste);
        View fileForm = a.urlDialog.findViewById(R.id.dialogAdLayout);
        // The file form shows only once the probe has answered.
        for (int i = 0; i < 200 && fileForm.getVisibility() != View.VISIBLE; i++) settle(1);
        // In this dialog this button starts the download, so the next service start must be
        // "downloadNow".
        a.urlDialog.findViewById(R.id.cancelOpenBtn).performClick();
        Intent start = null;
        // runNextServiceStart returns null until the app asks for a start.
        for (int i = 0; i < 200 && (start = s.runNextServiceStart()) == null; i++) settle(1);
        assertEquals("downloadNow", start.getStringExtra("dStatus"));
        int id = start.getIntExtra("dId", -1);
        for (int i = 0; i < 400 && DownloadStore.getStatus(id) != 7; i++) settle(1);
        // Extra rounds after the status let the screen move the row to Completed.
        settle(5);
        assertEquals(7, DownloadStore.getStatus(id));
        assertTrue(a.completedPage.taskIds.contains(id));
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    /** Two finished downloads are still listed as completed when the downloader is opened again, and open from there. */
    @Test
    public void finishedDownloadsStayListedAfterReopening() throws Exception {
        // Status 4 is what a pause leaves; the row's button resumes such a row.
        int first = s.insertRow("a.pdf", 4);
        int second = s.insertRow("b.pdf", 4);
        FirstActivity a = open();
        for (int i = 0; i < 2; i++) {
            ((DownloadViewHolder) row(a.downloadsPage.recyclerView, i)).menuButton.performClick();
            s.runNextServiceStart();
        }
        // Both rows are at 7 exactly when the sum is 14.
        for (int i = 0; i < 400 && DownloadStore.getStatus(first) + DownloadStore.getStatus(second) != 14; i++) settle(1);
        a.finish();
        FirstActivity reopened = open();
        // The most recently finished row is listed first.
        assertEquals(java.util.Arrays.asList(second, first), reopened.completedPage.taskIds);
        ((CardHolder) row(reopened.completedPage.recyclerView, 1)).card.performClick();
        assertEquals("a.pdf", android.provider.DocumentsContract.getDocumentId(shadowOf(reopened).getNextStartedActivity().getData()));
    }


    /** Two rows selected (long press, then tap) and deleted from the toolbar are gone from the list and the database. */
    @Test
    public void selectingTwoRowsAndDeletingRemovesBoth() throws Exception {
        int first = s.insertRow("a.pdf", 4);
        int second = s.insertRow("b.pdf", 4);
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).card.performLongClick();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 1)).card.performClick();
        a.findViewById(R.id.retryDeleteBtn).performClick();
        // btnClose confirms the deletion in the progress dialog.
        a.downloadsPage.progressDialog.findViewById(R.id.btnClose).performClick();
        for (int i = 0; i < 100 && !a.downloadsPage.taskIds.isEmpty(); i++) settle(1);
        assertTrue(a.downloadsPage.taskIds.isEmpty());
        assertNull(DownloadStore.getDownload(first));
        assertNull(DownloadStore.getDownload(second));
    }

    /** A running row deleted with "also delete files" loses its row and its file, and the progress dialog closes. */
    @Test
    public void deletingARunningRowRemovesItAndItsFile() throws Exception {
        // Status 2 is a running row; its file exists so its removal can be checked.
        int id = s.insertRow("a.pdf", 2);
        new File(folder, "a.pdf").createNewFile();
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).card.performLongClick();
        a.findViewById(R.id.retryDeleteBtn).performClick();
        // The checkbox asks for the files to be deleted too.
        a.downloadsPage.progressDialog.findViewById(R.id.checkBox).performClick();
        a.downloadsPage.progressDialog.findViewById(R.id.btnClose).performClick();
        // A running row is deleted through the service, not by the screen alone.
        assertEquals("deleteNow", s.runNextServiceStart().getStringExtra("dStatus"));
        for (int i = 0; i < 100 && !a.downloadsPage.taskIds.isEmpty(); i++) settle(1);
        assertTrue(a.downloadsPage.taskIds.isEmpty());
        assertNull(DownloadStore.getDownload(id));
        assertFalse(new File(folder, "a.pdf").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }


    /** The details button of a selected row opens FileDetailsActivity, which shows the URL and size of the row. */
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
        // 100,000 bytes / 1024 = 97.656..., shown as "97.66 KB".
        assertEquals("97.66 KB", ((TextView) d.findViewById(R.id.details_size)).getText().toString());
        // A server that sent no length leaves the total at -1 and the received bytes counted.
        DownloadRequest noLength = DownloadStore.getDownload(id);
        // With the total at -1, the size comes from the received bytes, which here give the same
        // 97.66 KB.
        noLength.fileSize = -1L;
        noLength.downloadedBytes = DATA.length;
        DownloadStore.updateDownload(noLength);
        d = Robolectric.buildActivity(FileDetailsActivity.class, details).setup().get();
        assertEquals("97.66 KB", ((TextView) d.findViewById(R.id.details_size)).getText().toString());
    }


    /** A second link shared to the open downloader, handed over as its manifest launch mode says, opens its dialog. */
    @Test
    public void secondSharedLinkOpensItsDialog() throws Exception {
        ActivityController<FirstActivity> open = Robolectric.buildActivity(FirstActivity.class, share(s.url("a.pdf"))).setup();
        Intent second = share(s.url("b.pdf"));
        // Any launch mode but the standard one hands the intent to the open screen (onNewIntent).
        FirstActivity shown = open.get().getPackageManager().getActivityInfo(open.get().getComponentName(), 0).launchMode
                != ActivityInfo.LAUNCH_MULTIPLE ? open.newIntent(second).get() : Robolectric.buildActivity(FirstActivity.class, second).setup().get();
        settle(5);
        assertEquals(s.url("b.pdf"), ((TextView) shown.urlDialog.findViewById(R.id.addUrlET)).getText().toString());
    }

    /** After Back, the stopped downloader lists a link added on top of it, and under Completed once a download that ended meanwhile. */
    @Test
    public void linkAddedOnTopIsListedAfterBack() throws Exception {
        int ended = s.insertRow("a.pdf", 4);
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        settle(5);
        ((DownloadViewHolder) row(first.get().downloadsPage.recyclerView, 0)).menuButton.performClick();
        s.runNextServiceStart();
        first.pause().stop();
        for (int i = 0; i < 400 && DownloadStore.getStatus(ended) != 7; i++) settle(1);
        FirstActivity second = Robolectric.buildActivity(FirstActivity.class, share(s.url("file.bin"))).setup().get();
        View fileForm = second.urlDialog.findViewById(R.id.dialogAdLayout);
        for (int i = 0; i < 200 && fileForm.getVisibility() != View.VISIBLE; i++) settle(1);
        second.urlDialog.findViewById(R.id.cancelOpenBtn).performClick();
        // A changed last id means the added link's row has been stored.
        for (int i = 0; i < 200 && DownloadStore.getLastId() == ended; i++) settle(1);
        second.finish();
        first.restart().resume();
        // On restart the lists are read again: the new link under Downloads, the finished row
        // under Completed.
        assertEquals(java.util.List.of(DownloadStore.getLastId()), first.get().downloadsPage.taskIds);
        assertEquals(java.util.List.of(ended), first.get().completedPage.taskIds);
    }

    private static Intent share(String url) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
    }

    /** An empty URL submitted in the add-URL dialog closes it with the invalid-link message. */
    @Test
    public void emptyUrlIsRefused() throws Exception {
        FirstActivity a = open();
        a.findViewById(R.id.addUrlBtn).performClick();
        // An empty clipboard makes the paste submit an empty URL.
        a.getSystemService(ClipboardManager.class).clearPrimaryClip();
        ((URLEditText) a.urlDialog.findViewById(R.id.addUrlET)).onTextContextMenuItem(android.R.id.paste);
        settle(2);
        // The screen drops its dialog reference once the dialog closes.
        assertNull(a.urlDialog);
        assertEquals(a.getString(R.string.invalid_link), ShadowToast.getTextOfLatestToast());
        // -1 means no row was ever inserted.
        assertEquals(-1, DownloadStore.getLastId());
    }


    /** Tapping a completed row opens its file with ACTION_VIEW and the type of the file. */
    @Test
    public void completedFileOpensWithItsType() throws Exception {
        int id = s.insertRow("doc.pdf", 7);
        // The file has to exist for the row to open it.
        new File(folder, "doc.pdf").createNewFile();
        FirstActivity a = open();
        ((CardHolder) row(a.completedPage.recyclerView, 0)).card.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the provider's MIME column, application/pdf.
        assertEquals("application/pdf", view.getType());
        assertEquals("doc.pdf", android.provider.DocumentsContract.getDocumentId(view.getData()));
    }


    /** The button of a running row pauses it, and on a paused row resumes it through the service. */
    @Test
    public void rowButtonPausesAndResumes() throws Exception {
        int id = s.insertRow("a.pdf", 2);
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).menuButton.performClick();
        assertEquals("Pause", s.runNextServiceStart().getStringExtra("dStatus"));
        // The pause sets status 4 at once.
        assertEquals(4, DownloadStore.getStatus(id));
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).menuButton.performClick();
        // A click on the paused row sets status 1 before the service start runs.
        assertEquals(1, DownloadStore.getStatus(id));
        assertEquals("ResumeFromRv", s.runNextServiceStart().getStringExtra("dStatus"));
        for (int i = 0; i < 400 && DownloadStore.getStatus(id) != 7; i++) settle(1);
        assertEquals(7, DownloadStore.getStatus(id));
    }

    /** Start over on a failed row restarts that row from its first byte, adds no row, and ends complete. */
    @Test
    public void startOverRestartsTheFailedRow() throws Exception {
        // A failed row (status 5) with 40,000 bytes received and a zero-filled partial file.
        int id = s.insertRow("a.pdf", 5);
        DownloadRequest failed = DownloadStore.getDownload(id);
        failed.errorType = "UnknownError";
        failed.downloadedBytes = 40_000;
        DownloadStore.updateDownload(failed);
        Files.write(new File(folder, "a.pdf").toPath(), new byte[40_000]);
        FirstActivity a = open();
        ((DownloadViewHolder) row(a.downloadsPage.recyclerView, 0)).menuButton.performClick();
        // The skip button in this dialog is Start over.
        ShadowDialog.getLatestDialog().findViewById(R.id.skipButton).performClick();
        assertEquals("downloadNow", s.runNextServiceStart().getStringExtra("dStatus"));
        for (int i = 0; i < 400 && DownloadStore.getStatus(id) != 7; i++) settle(1);
        // Only this id is stored: the restart reuses the row.
        assertEquals(java.util.Arrays.asList(id), DownloadStore.getDownloadIds());
        assertEquals(7, DownloadStore.getStatus(id));
        // The whole file replaces the 40,000 zero bytes, so the restart began at the first byte.
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "a.pdf").toPath()));
    }
}
