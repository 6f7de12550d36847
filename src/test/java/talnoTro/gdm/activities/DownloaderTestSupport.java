/*
 * Shared fixture for the downloader tests. It provides a Robolectric content provider that serves
 * a temporary folder as a documents tree, and a local HTTP server that serves a fixed 100,000-byte
 * payload and honours a Range start. Helpers insert DownloadRequest rows, open FirstActivity, lay
 * out list rows and run the service starts the app requested. The constructor must run first: it
 * sets the static folder the provider reads, registers the provider, saves the tree as the
 * download folder and starts the server. stop shuts the server and any service down, and settle
 * advances Robolectric's clock and drains the main looper.
 */
package talnoTro.gdm.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import app.download.DownloadStore;
import model.DownloadRequest;

/** Shared setup of the downloader tests: a folder behind a documents tree, a 127.0.0.1 server, rows. */
final class DownloaderTestSupport {
    static final String AUTHORITY = "talnoTro.gdm.test.downloads";
    /**
     * Payload served for every path and compared with the written files.
     */
    static final byte[] DATA = new byte[100_000];
    /**
     * Static because Robolectric builds Folder itself; the constructor and DownloadingServiceTest
     * both set it before the provider is queried.
     */
    static File folder;
    HttpServer server;
    ServiceController<DownloadingService> service;

    DownloaderTestSupport(File dir) throws IOException {
        folder = dir;
        // Each byte is i * 7 cut to eight bits, so a shifted or repeated block shows on
        // comparison: index 40 gives 280, stored as 24.
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 7);
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(Folder.class).create(info);
        // The store is bound to the application before the folder is saved in it.
        DownloadStore.getInstance(ApplicationProvider.getApplicationContext());
        DownloadStore.saveFolder(treeUri());
        // Port 0 lets the system choose a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A header such as "bytes=40000-" gives 40000 after the six-character prefix; any end
            // value is ignored and the rest of the payload is sent.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6).split("-")[0]);
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // Any Range request gets 206 and the remaining length: starting from 40000, 60000
            // bytes are sent.
            exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
            // A client that closes early makes the write fail, and that error is dropped.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(DATA, from, DATA.length - from);
            } catch (IOException ignored) {
            }
        });
        server.start();
    }

    void stop() {
        server.stop(0);
        // The service exists only once a start has been run.
        if (service != null) service.destroy();
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    static String treeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root").toString();
    }

    int insertRow(String name, int status) {
        DownloadRequest r = new DownloadRequest();
        r.url = url(name);
        r.fileName = name;
        r.mimeType = "application/octet-stream";
        r.folderUri = treeUri();
        // Size known, one segment, marked resumable.
        r.fileSize = (long) DATA.length;
        r.threadCount = 1;
        r.resumable = 1;
        r.status = status;
        r.downloadSpeed = "-";
        r.timeLeft = "-";
        DownloadStore.insert(r);
        // Relies on the insert just made having the last id.
        return DownloadStore.getLastId();
    }

    static FirstActivity open() throws InterruptedException {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Five rounds move the clock on by 2.5 seconds and let startup work posted to the main
        // looper run.
        settle(5);
        return activity;
    }

    /** The row holder at a position of a list, laid out first so the holders exist. */
    static androidx.recyclerview.widget.RecyclerView.ViewHolder row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Without a measure and layout pass the list has no holders, and the lookup returns null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Runs the next service start the app asked for through the real DownloadingService. */
    Intent runNextServiceStart() {
        Intent intent = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
        // Null when nothing has been started yet; callers poll with settle.
        if (intent == null) return null;
        // A service that stopped itself is created anew by the next start, as on a device.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        if (service == null) service = Robolectric.buildService(DownloadingService.class, intent).create();
        // One controller serves every start until the service stops itself, so the service keeps
        // its state between commands.
        service.withIntent(intent).startCommand(0, 1);
        return intent;
    }

    /** Lets background threads, the main looper and the service's one-second ticks run. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            // Two rounds make up one of the service's one-second ticks.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A documents tree "root" over the test folder, with its files as children. */
    public static class Folder extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String id = DocumentsContract.getDocumentId(uri);
            // A children query lists every file in the folder; any other query asks about the one
            // document named in the URI.
            String[] ids = uri.getPath().endsWith("/children") ? folder.list() : new String[]{id};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : ids) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    String column = projection[i];
                    // Only "root" is a directory. Every other file is reported as application/pdf
                    // whatever its content, and every row is flagged as writable and able to take
                    // new children. COLUMN_SIZE is the file's length (0 when no such file exists,
                    // as for root), and every other column gets the name.
                    row[i] = column.equals(Document.COLUMN_MIME_TYPE) ? (name.equals("root") ? Document.MIME_TYPE_DIR : "application/pdf")
                            : column.equals(Document.COLUMN_FLAGS) ? Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_WRITE
                            : column.equals(Document.COLUMN_SIZE) ? new File(folder, name).length() : name;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The document id is the file's name inside the folder.
            return ParcelFileDescriptor.open(new File(folder, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /** DocumentsContract.createDocument, and deleteDocument. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract sends deletion as this call method, with the document's URI in the
            // extras.
            if (method.equals("android:deleteDocument")) {
                delete(extras.getParcelable(DocumentsContract.EXTRA_URI), null, null);
                return null;
            }
            // Any other call is handled as creating a file with the given display name.
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                // createNewFile leaves an existing file as it is, so a duplicate name still gets a
                // URI, pointing at the existing file.
                new File(folder, name).createNewFile();
            } catch (IOException e) {
                // A failed create returns no bundle.
                return null;
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable(DocumentsContract.EXTRA_URI), name));
            return out;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * Returns 1 when a file was removed and 0 when none existed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return new File(folder, DocumentsContract.getDocumentId(uri)).delete() ? 1 : 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
