/*
 * Drives DownloadingService end to end against a local HTTP server and the documents-tree provider
 * from DownloaderTestSupport, registered under its own authority over a fresh temporary folder for
 * each test. startDownload inserts a DownloadRequest row and sends a downloadNow start. command
 * delivers each start to one ServiceController, rebuilding it once the service has stopped itself.
 * awaitStatus and awaitProgress advance Robolectric's clock a second at a time, with short real
 * sleeps, until DownloadStore shows the expected state. Two latches let tests hold responses
 * halfway, and the FileWritingOs shadow makes the workers' positioned writes reach the real files.
 */
package talnoTro.gdm.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.system.Os;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.download.DownloadStore;
import model.DownloadRequest;

/**
 * DownloadingService downloads from a local HTTP server into a DocumentFile tree, in one
 * or several segments, and pauses and resumes from the notification actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingServiceTest.FileWritingOs.class)
public class DownloadingServiceTest {

    /**
     * A different authority from DownloaderTestSupport's, registered anew in setUp.
     */
    static final String AUTHORITY = "talnoTro.gdm.test.documents";
    /**
     * Payload served by every path and compared byte for byte with the written file.
     */
    static final byte[] DATA = new byte[300_000];
    /**
     * Copied to DownloaderTestSupport.folder in setUp because the Folder provider reads that
     * field.
     */
    static File folder;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    /**
     * gate releases the /slow responses and hold the /hold ones; tearDown counts both down so
     * handler threads stop waiting.
     */
    final CountDownLatch gate = new CountDownLatch(1), hold = new CountDownLatch(1);
    ServiceController<DownloadingService> service;
    /**
     * Per-test choices read by startDownload; foregroundPassesOnWhenTheQueueIsFull changes name
     * between downloads.
     */
    boolean unknownSize;
    String name = "file.bin";

    @Before
    public void setUp() throws IOException {
        // Each byte is i * 31 + i / 7 cut to eight bits: index 10 gives 311, stored as 55.
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 31 + i / 7);
        folder = tmp.newFolder();
        DownloaderTestSupport.folder = folder;
        Robolectric.buildContentProvider(DownloaderTestSupport.Folder.class).create(AUTHORITY);
        DownloadStore.getInstance(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /range/... honours Range, /plain/... always sends the whole file, /busy/... always
        // answers 503; .../slow and .../hold stop halfway until the test opens gate or hold.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/busy")) {
                // Length -1 sends headers with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            CountDownLatch wait = path.endsWith("/hold") ? hold : gate;
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = DATA.length - 1;
            if (path.startsWith("/range") && range != null) {
                // "bytes=100-199" gives 100 to 199; the open "bytes=100-" splits into one part, so
                // the end stays at the last byte.
                String[] ends = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(ends[0]);
                // An end past the payload is clipped to the last index.
                if (ends.length > 1) to = Math.min(to, Integer.parseInt(ends[1]));
            }
            // Only a request without Range (so starting at 0), or any /plain request, gets 200; a
            // /range request with "bytes=0-" still gets 206. /plain never reads Range, so it
            // always sends the whole payload.
            exchange.sendResponseHeaders(from == 0 && range == null || path.startsWith("/plain") ? 200 : 206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only while the latch is still closed is the body cut in half: a whole-file
                // request sends 150,000 bytes, then waits.
                int half = (path.endsWith("/slow") || path.endsWith("/hold")) && wait.getCount() > 0 ? (to - from + 1) / 2 : to - from + 1;
                out.write(DATA, from, half);
                // Flushing lets the client receive the first half before the wait, which
                // awaitProgress relies on.
                out.flush();
                if (half < to - from + 1) {
                    try {
                        // Waits at most 20 seconds, then writes the rest even if the latch stayed
                        // closed.
                        wait.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    out.write(DATA, from + half, to - from + 1 - half);
                }
            } catch (IOException ignored) {
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        gate.countDown();
        hold.countDown();
        server.stop(0);
        if (service != null) service.destroy();
    }

    @Test
    public void oneSegmentWritesTheFile() throws Exception {
        int id = startDownload("/range/a", 1, 1);
        // 7 is the status every successful run here waits for before comparing the file.
        awaitStatus(id, 7);
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    @Test
    public void thirtyTwoSegmentsWriteTheFile() throws Exception {
        // Thirty-two segments, each a Range request against the same /range handler.
        int id = startDownload("/range/b", 32, 1);
        awaitStatus(id, 7);
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    /** A file whose size was not known is read in one stream (mode 1) and ends complete. */
    @Test
    public void unknownSizeStreamWritesTheFile() throws Exception {
        unknownSize = true;
        // The /plain path ignores Range, and resumable 0 plus unknownSize (size -1, mode 1) make
        // the row a single stream.
        int id = startDownload("/plain/c", 1, 0);
        awaitStatus(id, 7);
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    @Test
    public void pauseStopsAndResumeFromNotificationFinishes() throws Exception {
        pauseThenResumeFinishes(startDownload("/range/slow", 2, 1));
    }

    @Test
    public void withoutRangeSupportResumeStartsOver() throws Exception {
        pauseThenResumeFinishes(startDownload("/plain/slow", 1, 0));
    }

    /** Pauses the running download, lets the server go on, resumes it from the notification and checks the whole file. */
    private void pauseThenResumeFinishes(int id) throws Exception {
        // Waiting for the first bytes makes the pause land on a transfer that is running.
        awaitProgress(id);
        command("Pause", id);
        // 4 is the status the row reaches after the Pause start.
        awaitStatus(id, 4);
        // Opening the gate before the resume makes the resumed request get its whole body at once.
        gate.countDown();
        command("ResumeFromN", id);
        awaitStatus(id, 7);
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    /** A server that keeps answering 503 ends the download as unavailable after five retries; the notification's button then opens the downloader. */
    @Test
    public void busyServerEndsAsUnavailableAndItsNotificationOpensTheDownloader() throws Exception {
        // /busy answers 503 to every request, whatever the segment count.
        int id = startDownload("/busy/d", 4, 1);
        awaitStatus(id, 5);
        assertEquals("ServerTemporarilyUnavailable", DownloadStore.getDownload(id).errorType);
        // Delivers the notification button's broadcast straight to the receiver, with the row's id
        // as dId.
        new NotificationBroadcasts().onReceive(RuntimeEnvironment.getApplication(), new Intent("gdnp").putExtra("dId", id));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** When the download holding the foreground ends with as many others listed as may run at once, the next one takes the foreground. */
    @Test
    public void foregroundPassesOnWhenTheQueueIsFull() throws Exception {
        name = "a.bin";
        // The first download holds halfway on the gate; the next three are held on hold, which
        // this test never opens.
        int first = startDownload("/range/slow", 1, 1);
        awaitProgress(first);
        int next = 0;
        for (String other : new String[]{"b.bin", "c.bin", "d.bin"}) {
            name = other;
            int id = startDownload("/range/hold", 1, 1);
            // next is the first of the three waiting downloads.
            if (next == 0) next = id;
        }
        gate.countDown();
        awaitStatus(first, 7);
        // Gives the service up to 20 ticks to move its foreground notification to next.
        for (int i = 0; i < 20 && shadowOf(service.get()).getLastForegroundNotificationId() != next; i++) tick();
        assertEquals(next, shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(service.get()).isForegroundStopped());
    }

    /** Robolectric's network has no internet capability, so the lost connection waits for one. */
    @Test
    public void unreachableServerWaitsForNetwork() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection fails at once.
        int id = startDownload("http://127.0.0.1:1/x", 1, 1);
        // 6 is the status this failed connection leaves, with timeLeft set to the waiting text
        // checked below.
        awaitStatus(id, 6);
        assertEquals("Waiting for network", DownloadStore.getDownload(id).timeLeft);
    }

    int startDownload(String path, int segments, int resumable) {
        DownloadRequest r = new DownloadRequest();
        // Absolute URLs are used as given; paths are joined to the local server's address.
        r.url = path.startsWith("http") ? path : "http://127.0.0.1:" + server.getAddress().getPort() + path;
        r.userAgent = "test";
        r.fileName = name;
        r.mimeType = "application/octet-stream";
        r.folderUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root").toString();
        // An unknown size is stored as -1 together with mode 1.
        r.fileSize = unknownSize ? -1L : DATA.length;
        r.mode = unknownSize ? 1 : 0;
        r.threadCount = segments;
        r.resumable = resumable;
        // The row is stored with status 1 before the downloadNow start is sent.
        r.status = 1;
        DownloadStore.insert(r);
        int id = DownloadStore.getLastId();
        command("downloadNow", id);
        return id;
    }

    void command(String status, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadingService.class)
                .putExtra("dStatus", status).putExtra("dId", id);
        // A service that stopped itself is created anew by the next start, as on a device.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        if (service == null) service = Robolectric.buildService(DownloadingService.class, intent).create();
        // Flags 0 and start id 1 for every start, as the test does not track start ids.
        service.withIntent(intent).startCommand(0, 1);
    }

    /** Lets the task's one-second ticks run (the clock is Robolectric's) until the status is reached. */
    static void awaitStatus(int id, int status) throws InterruptedException {
        // At most 600 ticks, 600 simulated seconds and about 12 real ones; the assertion then
        // fails if the status was never reached.
        for (int i = 0; i < 600 && DownloadStore.getStatus(id) != status; i++) tick();
        assertEquals(status, DownloadStore.getStatus(id));
    }

    static void awaitProgress(int id) throws InterruptedException {
        // Returns after 600 ticks even without progress; callers go on regardless.
        for (int i = 0; i < 600 && DownloadStore.getDownload(id).downloadedBytes == 0; i++) tick();
    }

    static void tick() throws InterruptedException {
        // The service's ticks follow Robolectric's clock, and the sleep gives the worker threads
        // real time to run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(20);
    }

    /** The workers write through Os.lseek/Os.write, which Robolectric does not carry to the file. */
    @Implements(Os.class)
    public static class FileWritingOs {
        @Implementation
        protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
            // Opens a channel on the same descriptor, moves it to the absolute offset and returns
            // the new position.
            return new FileOutputStream(fd).getChannel().position(offset).position();
        }

        @Implementation
        protected static int write(FileDescriptor fd, byte[] bytes, int offset, int count) throws IOException {
            // Writes the slice at the channel's current position and returns the number of bytes
            // written.
            return new FileOutputStream(fd).getChannel().write(ByteBuffer.wrap(bytes, offset, count));
        }
    }
}
