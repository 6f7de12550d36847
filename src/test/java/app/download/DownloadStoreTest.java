/*
 * Robolectric tests of DownloadStore, with the store opened in the @Before method. A download is
 * inserted, updated with segment progress and read back through the store's getters and by raw
 * queries. Bookmarks, history and home pages are added, searched and deleted, and a fresh database
 * is checked for its default answers. Several checks query tables and columns by name through the
 * public database field, so renaming them in the store breaks these tests.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.internal.ads.Cd;
import com.google.android.gms.internal.ads.ol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.BookmarkEntry;
import records.SettingsRecord;
import model.DownloadRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

    /**
     * Kept only for the instance method saveBookmark; every other call here is static.
     */
    private DownloadStore store;

    @Before
    public void open() {
        store = DownloadStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadWithSegmentProgressReadsBackTheSame() {
        DownloadRequest request = new DownloadRequest();
        request.url = "http://127.0.0.1/file.bin";
        request.fileName = "file.bin";
        request.folderUri = "content://tree/Download";
        request.fileSize = 4000L;
        // Four threads pair with saveFourSegments below; segments 2 and 3 keep their defaults and
        // only 1 and 4 are checked.
        request.threadCount = 4;
        request.status = 1;
        DownloadStore.insert(request);
        // Read straight after the insert to get the new row's id; on an empty table it answers -1,
        // as the last test shows.
        int id = DownloadStore.getLastId();

        // Reading the row back first means the update starts from what insert stored, not from the
        // request object.
        DownloadRequest running = DownloadStore.getDownload(id);
        running.status = 2;
        running.downloadedBytes = 1700;
        running.progress = 42;
        running.segmentProgress1 = 100;
        running.segmentBytes1 = 1000;
        running.segmentProgress4 = 70;
        running.segmentBytes4 = 700;
        // The numbers agree as a worked case: each of the four segments covers 4000 / 4 = 1000
        // bytes, so 1000 bytes is 100 and 700 is 70; together they make the 1700 downloaded, and
        // 1700 of 4000 is 42.5, stored as progress 42.
        DownloadStore.saveFourSegments(running);

        DownloadRequest back = DownloadStore.getDownload(id);
        assertEquals("file.bin", back.fileName);
        assertEquals(4000L, (long) back.fileSize);
        assertEquals(4, back.threadCount);
        assertEquals(2, back.status);
        assertEquals(1700, back.downloadedBytes);
        assertEquals(42, back.progress);
        assertEquals(100, back.segmentProgress1);
        assertEquals(1000, back.segmentBytes1);
        assertEquals(70, back.segmentProgress4);
        assertEquals(700, back.segmentBytes4);
        // The list reads the same columns directly.
        Cursor cursor = DownloadStore.database.query("downloadTasksTBL", new String[]{"dCurrentStatus", "dTPB1", "dTPB4"}, "dId=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        cursor.moveToFirst();
        // dTPB4 is the column that holds segmentProgress4, so the saved 70 is what the list sees.
        assertEquals(70, cursor.getInt(cursor.getColumnIndexOrThrow("dTPB4")));
        cursor.close();

        // Status 7 also puts the id into completedTasksTBL, which the following query checks.
        DownloadStore.updateStatus(id, 7, "Complete", "-");
        assertEquals(7, DownloadStore.getStatus(id));
        Cursor completed = DownloadStore.database.query("completedTasksTBL", new String[]{"dId"}, null, null, null, null, null, null);
        // Only the first row is read, so this depends on completedTasksTBL having no earlier rows
        // in this test.
        assertTrue(completed.moveToFirst());
        assertEquals(id, completed.getInt(0));
        completed.close();
    }

    @Test
    public void bookmarkHistoryAndHomePageAreAddedFoundAndDeleted() {
        Cd bookmark = new Cd(23, false);
        bookmark.n = "Example page";
        bookmark.o = "http://127.0.0.1/page";
        bookmark.m = "/data/favicon/page.png";
        store.saveBookmark(bookmark);
        // "Example" occurs only in the title, so the single hit shows titles are searched.
        assertEquals(1, DownloadStore.searchBookmarks("Example").size());
        assertTrue(DownloadStore.isBookmarked("http://127.0.0.1/page"));
        // The favicon is still named by the bookmark, so it must not be deleted.
        assertFalse(DownloadStore.notInBookmarks("/data/favicon/page.png"));
        // Deleting by URL also frees the favicon path: after it, notInBookmarks reports the file
        // as no longer named by any bookmark.
        DownloadStore.deleteBookmark("http://127.0.0.1/page");
        assertTrue(DownloadStore.searchBookmarks("Example").isEmpty());
        assertTrue(DownloadStore.notInBookmarks("/data/favicon/page.png"));

        DownloadStore.addHistory("Visited title", "http://127.0.0.1/visited", null);
        // get(0) takes the first id the search returns, which is then resolved through
        // getHistoryEntry.
        int historyId = DownloadStore.searchHistory("Visited").get(0);
        assertEquals("http://127.0.0.1/visited", DownloadStore.getHistoryEntry(historyId).url);
        DownloadStore.deleteHistoryEntry(historyId);
        assertTrue(DownloadStore.searchHistory("Visited").isEmpty());

        // Home pages are inserted and searched with the screens' own SQL.
        ContentValues values = new ContentValues();
        values.put("hPItemTitle", "Start");
        values.put("hPItemURL", "http://127.0.0.1/start");
        values.put("hPItemFaviconPath", "R.drawable");
        DownloadStore.database.insert("homePagesTBL", null, values);
        // The %Sta% pattern matches "Start" anywhere in the title, and ordering by hPId DESC puts
        // the newest match first.
        Cursor c = DownloadStore.database.query("homePagesTBL", new String[]{"hPId"}, "hPItemTitle LIKE ?",
                new String[]{"%Sta%"}, null, null, "hPId DESC");
        assertTrue(c.moveToFirst());
        // A home-page row id is turned into a BookmarkEntry here, so home pages and bookmarks
        // share that type.
        BookmarkEntry page = DownloadStore.loadBookmarkEntry(c.getInt(0));
        c.close();
        assertEquals("http://127.0.0.1/start", page.url);
        DownloadStore.removeHomePage(page.url);
        // Removal is by URL; afterwards getHomePageIds, which reads the same table, returns no
        // ids.
        assertTrue(DownloadStore.getHomePageIds().isEmpty());
    }

    @Test
    public void freshDatabaseAnswersTheDefaults() {
        // Every value below is answered by a database no test code has written to, so changing a
        // stored default in DownloadStore breaks this test.
        assertEquals(0, DownloadStore.getThemeMode());
        assertEquals(1, DownloadStore.getAppTheme());
        assertEquals("NewTab", DownloadStore.getHomePage());
        ol settings = DownloadStore.getSettings();
        assertEquals("Not found", settings.a);
        assertEquals("https://www.google.com/search?q=", settings.d);
        assertEquals(3, DownloadStore.getMaxConcurrentDownloads());
        SettingsRecord site = DownloadStore.getSiteSettings();
        assertEquals(1, site.listener);
        // -1 and null are the store's answers for an empty downloads table.
        assertEquals(-1, DownloadStore.getLastId());
        assertNull(DownloadStore.getDownload(1));
        // Engine 1 is present without any insert in this test.
        assertEquals("Google", DownloadStore.getSearchEngine(1).title);
    }
}
