package talnoTro.gdm.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.download.BlobDownloadBridge;
import app.download.DownloadStore;
import talnoTro.gdm.R;

/** A page's download ends in the download folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingServiceTest.FileWritingOs.class)
public class DownloadsFromPagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    DownloaderTestSupport support;

    @Before
    public void setUp() throws Exception {
        // The support's constructor saves its tree as the download folder, so page downloads land
        // in tmp.
        support = new DownloaderTestSupport(tmp.newFolder());
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The page's download request, confirmed in the download sheet, ends as a completed download. */
    @Test
    public void pageDownloadEndsAsACompletedDownload() throws Exception {
        MainActivity main = PageToolsTest.openPage("https://example.org/a");
        offer(main, "file.bin");
        downloadFromTheSheet(main, "file.bin");
    }

    /** "Download image" on an inline data: image, confirmed in the sheet, writes the image's bytes under the name its type gives. */
    @Test
    public void dataImageIsWrittenAsItsBytes() throws Exception {
        MainActivity main = PageToolsTest.openPage("https://example.org/a");
        // NO_WRAP keeps line breaks out of the data: URL.
        String url = "data:image/png;base64," + Base64.encodeToString(DownloaderTestSupport.DATA, Base64.NO_WRAP);
        PageFeaturesTest.longPress(main.reader.activeTab.webView, WebView.HitTestResult.IMAGE_TYPE, url).findViewById(R.id.downloadImage).performClick();
        // The file name comes from the image's type, not from the URL.
        downloadFromTheSheet(main, "downloadfile.png");
    }

    /** A page's download started before any folder is chosen completes once the folder picker returns one. */
    @Test
    public void pageDownloadWaitsForTheFolderToBeChosen() throws Exception {
        // A stored "Not found" folder makes the download ask for a folder first.
        DownloadStore.saveFolder("Not found");
        MainActivity main = PageToolsTest.openPage("https://example.org/a");
        offer(main, "file.bin");
        // The positive button opens the folder picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker answers with the test tree, as the user would.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(DownloaderTestSupport.treeUri())));
        downloadFromTheSheet(main, "file.bin");
    }

    /** Cancel or Back on the folder dialog drops that download, so the next one is the file that lands once a folder is chosen. */
    @Test
    public void cancelledDownloadIsNotTheOneThatStarts() throws Exception {
        DownloadStore.saveFolder("Not found");
        MainActivity main = PageToolsTest.openPage("https://example.org/a");
        offer(main, "a.bin");
        // a.bin is cancelled with the negative button and c.bin with Back; neither may be the
        // download that starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        offer(main, "c.bin");
        ShadowDialog.getLatestDialog().onBackPressed();
        // Lets the Back dismissal be handled before the next offer.
        DownloaderTestSupport.settle(1);
        offer(main, "b.bin");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(DownloaderTestSupport.treeUri())));
        downloadFromTheSheet(main, "b.bin");
    }

    /** The page's download listener is offered a file of the test server, named by its Content-Disposition. */
    private void offer(MainActivity main, String name) {
        // The Content-Disposition names the file, and the length is DATA's.
        shadowOf(main.reader.activeTab.webView).getDownloadListener().onDownloadStart(support.url(name), "test-agent",
                "attachment; filename=\"" + name + "\"", "application/octet-stream", DownloaderTestSupport.DATA.length);
    }

    /** Confirms the page's download sheet and runs the service start it asks for until the named file is complete. */
    private void downloadFromTheSheet(MainActivity main, String name) throws Exception {
        // The sheet appears only after posted work runs, so it is awaited for up to 200 rounds.
        for (int i = 0; i < 200 && main.getSupportFragmentManager().findFragmentByTag("downloadScreen") == null; i++) DownloaderTestSupport.settle(1);
        MenuSheetsTest.sheet(main, "downloadScreen").findViewById(R.id.downloadScreenStart).performClick();
        Intent start = null;
        for (int i = 0; i < 200 && start == null; i++) {
            DownloaderTestSupport.settle(1);
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("downloadNow", start.getStringExtra("dStatus"));
        // The service is kept in support so stop() destroys it.
        support.service = Robolectric.buildService(DownloadingService.class, start).create();
        support.service.startCommand(0, 1);
        DownloadingServiceTest.awaitStatus(start.getIntExtra("dId", -1), 7);
        assertArrayEquals(DownloaderTestSupport.DATA, Files.readAllBytes(new File(DownloaderTestSupport.folder, name).toPath()));
    }

    /** A blob link's payload, handed back by the page script, is written as its bytes. */
    @Test
    public void blobPayloadIsWrittenAsItsBytes() throws Exception {
        MainActivity main = PageToolsTest.openPage("https://example.org/a");
        // The page script reaches the bridge under the name "Android".
        BlobDownloadBridge bridge = (BlobDownloadBridge) shadowOf(main.reader.activeTab.webView).getJavascriptInterface("Android");
        byte[] payload = "Hello blob".getBytes(StandardCharsets.UTF_8);
        // Arguments: the payload as a data: URL, its type, the blob URL, its size as a string, the
        // page URL and a Content-Disposition that names hello.txt.
        bridge.getBase64FromBlobData("data:text/plain;base64," + Base64.encodeToString(payload, Base64.NO_WRAP), "text/plain",
                "blob:https://example.org/x", String.valueOf(payload.length), "https://example.org/a", "attachment; filename=\"hello.txt\"");
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) DownloaderTestSupport.settle(1);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.download).performClick();
        // The dialog shows its check mark once the item is written and stored.
        android.view.View done = dialog.findViewById(R.id.custom_link_icon);
        for (int i = 0; i < 200 && done.getVisibility() != android.view.View.VISIBLE; i++) DownloaderTestSupport.settle(1);
        assertEquals(android.view.View.VISIBLE, done.getVisibility());
        File file = new File(DownloaderTestSupport.folder, "hello.txt");
        assertArrayEquals(payload, Files.readAllBytes(file.toPath()));
    }
}
