/*
 * Keeps every table the app uses in one SQLite file and reaches them through static methods that
 * all use the shared database field. getInstance must therefore have run before any of them,
 * because that field is null until then. On a new file, getWritableDatabase in getInstance makes
 * SQLiteOpenHelper call onCreate, which creates the tables and then has insertFirstRows write the
 * single preference, site-setting, theme and tip rows that later reads expect. Download rows are
 * written in full by toValues or in part by putProgress and the save methods. Every status write
 * except prepareResume's goes through recordCompletion, which copies status 7 into
 * completedTasksTBL.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.internal.ads.Cd;
import com.google.android.gms.internal.ads.ol;

import java.util.ArrayList;

import ads.BookmarkEntry;
import ads.HistoryEntry;
import data.DialogHostFragment;
import model.DownloadItem;
import model.DownloadRequest;
import records.DownloadRecord;
import records.FileRecord;
import records.SettingsRecord;

/**
 * The app's one SQLite database. getInstance opens it once and publishes the connection in the
 * static fields below, which screens query directly; the static methods read and write it.
 * Download statuses: 1 queued, 2 downloading, 3 starting, 4 paused, 5 error, 6 waiting for
 * network, 7 complete.
 */
public class DownloadStore extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens this file in the app's database folder; a different name would open a
     * new file, run onCreate again and start from fresh first rows.
     */
    public static final String DATABASE_NAME = "gdm.db";
    /**
     * SQLiteOpenHelper calls onCreate only for a file with no version yet and calls onUpgrade when
     * this number is higher than the stored one, so editing the CREATE TABLE statements alone does
     * not change an existing file.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * These are the statuses this class compares against: prepareResume writes queued, isCancelled
     * and canRetry test paused, and recordCompletion lists complete.
     */
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETE = 7;

    /**
     * Set together with database by getInstance; its context field is what getInstance compares to
     * decide whether to rebuild.
     */
    public static DownloadStore instance;
    /**
     * The single connection every static method uses; it stays null until the first getInstance,
     * so a static call made before that throws NullPointerException.
     */
    public static SQLiteDatabase database;
    // The same connection under the names other callers read; to be pointed at database.
    public static SQLiteDatabase db, readableDatabase, readableDb, readDb, writableDb, writeDb;

    /**
     * The application context passed to the helper, compared by identity in getInstance.
     */
    public final Context context;

    public DownloadStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Rebuilds the helper and its connection when there is none yet, when the existing one was
     * made for another context, or when the connection was closed; it is synchronized so two
     * threads cannot both build one. Example: a second call from another Activity of the same app
     * resolves to the same application context and finds the connection open, so the existing
     * instance is returned.
     */
    public static synchronized DownloadStore getInstance(Context context) {
        // The application context outlives any Activity, so the helper holds no caller; if
        // getApplicationContext returns null, the given context is used as it is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app || database == null || !database.isOpen()) {
            instance = new DownloadStore(app);
            // Opening the writable database is what makes SQLiteOpenHelper run onCreate on a new
            // file, so the tables and first rows exist before any query.
            database = instance.getWritableDatabase();
            // One chained assignment points every alias at the new connection, so a reader of any
            // alias sees the reopened connection too.
            db = readableDatabase = readableDb = readDb = writableDb = writeDb = database;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Builds the 64 segment columns appended to downloadTasksTBL: i = 1 adds ", dTPB1 INTEGER
        // DEFAULT 0, dTSS1 INTEGER DEFAULT 0", and so on up to 32. putProgress and getDownload
        // address the columns by exactly these names.
        StringBuilder segments = new StringBuilder();
        for (int i = 1; i <= 32; i++) {
            segments.append(", dTPB").append(i).append(" INTEGER DEFAULT 0, dTSS").append(i).append(" INTEGER DEFAULT 0");
        }
        // A column left out of an insert takes its default, so a new row starts at status 1 with
        // one segment and zero bytes; with AUTOINCREMENT, the ids of deleted rows are not handed
        // out again.
        sqLiteDatabase.execSQL("CREATE TABLE downloadTasksTBL (dId INTEGER PRIMARY KEY AUTOINCREMENT, dURL TEXT, dFileName TEXT,"
                + " dFolderURI TEXT, dMimeType TEXT, dUserAgent TEXT, dCookies TEXT, dReferrer TEXT, dContentDisposition TEXT,"
                + " dTotalBytes INTEGER DEFAULT 0, dDownloadedBytes INTEGER DEFAULT 0, dCurrentProgress INTEGER DEFAULT 0,"
                + " dCurrentStatus INTEGER DEFAULT 1, dDownloadSpeed TEXT, dTimeLeft TEXT, dWhichError TEXT,"
                + " dSegmentsForDownloadTask INTEGER DEFAULT 1, dChunkMode INTEGER DEFAULT 0, dResumable INTEGER DEFAULT 0,"
                + " dResumeState TEXT, dNetworkType TEXT, dRetryCount INTEGER DEFAULT 0, dSizeText TEXT, dCategory INTEGER DEFAULT 0,"
                + " dDescription TEXT, dThumbnailURL TEXT, dFlags INTEGER DEFAULT 0" + segments + ")");
        // Only ids are kept here; the primary key together with CONFLICT_IGNORE in
        // recordCompletion lists an id once, however often status 7 is written.
        sqLiteDatabase.execSQL("CREATE TABLE completedTasksTBL (dId INTEGER PRIMARY KEY)");
        sqLiteDatabase.execSQL("CREATE TABLE bookmarkTBL (bId INTEGER PRIMARY KEY AUTOINCREMENT, bItemTitle TEXT, bItemURL TEXT, bItemFaviconPath TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE historyTBL (hId INTEGER PRIMARY KEY AUTOINCREMENT, hItemTitle TEXT, hItemURL TEXT, hItemFaviconPath TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE quickLinksTBL (qLId INTEGER PRIMARY KEY AUTOINCREMENT, qLItemTitle TEXT, qLItemURL TEXT, qLItemFaviconPath TEXT, qLVisiblePosition INTEGER DEFAULT 0)");
        sqLiteDatabase.execSQL("CREATE TABLE homePagesTBL (hPId INTEGER PRIMARY KEY AUTOINCREMENT, hPItemTitle TEXT, hPItemURL TEXT, hPItemFaviconPath TEXT)");
        // Search history keeps only the text; sId order gives searchItems its newest-first order.
        sqLiteDatabase.execSQL("CREATE TABLE searchItemTBL (sId INTEGER PRIMARY KEY AUTOINCREMENT, sItemTitle TEXT)");
        // sEIsDefault marks a bundled engine and sEItemIsCurrent the selected one;
        // setSearchEngineId clears every current mark before setting one.
        sqLiteDatabase.execSQL("CREATE TABLE searchEnginesTBL (sEId INTEGER PRIMARY KEY AUTOINCREMENT, sEItemTitle TEXT, sEItemURL TEXT, sEIsDefault INTEGER DEFAULT 0, sEItemIsCurrent INTEGER DEFAULT 0)");
        // There is no AUTOINCREMENT because the table holds only row sId 1, which insertFirstRows
        // writes and which every site-setting query and update targets.
        sqLiteDatabase.execSQL("CREATE TABLE siteSettingsTBL (sId INTEGER PRIMARY KEY, sLocation INTEGER, sCookies INTEGER, sJavaScript INTEGER, sSaveSitesInHistory INTEGER, sSaveSearchHistory INTEGER, sIsChanged INTEGER)");
        // A single row, upId 1, read and written column by column through getPreference and
        // setPreference. insertFirstRows leaves uOpenTabs NULL, and getOpenTabs reads NULL as no
        // tabs.
        sqLiteDatabase.execSQL("CREATE TABLE userPreferencesTBL (upId INTEGER PRIMARY KEY, uDownloadFolder TEXT, uSearchEngineId INTEGER,"
                + " uStartupMode INTEGER, uSearchEngineURL TEXT, uHomePage TEXT, uThemeMode INTEGER, uCurrentThemeID INTEGER,"
                + " uEnableShutdown INTEGER, uDarkMode INTEGER, uNetworkType INTEGER, uAutoResume INTEGER, uNetworkRetry INTEGER,"
                + " uDefaultSegments INTEGER, uSecurityOption INTEGER, uAutoStartDownloads INTEGER, uShowOptimization INTEGER,"
                + " uBrowserTutorialInfo INTEGER, uNightMode INTEGER,"
                + " uMaxConcurrent INTEGER, uSyncEnabled INTEGER, uDefaultSetting INTEGER, uUrlDialogMode INTEGER, uOpenTabs TEXT)");
        // Theme colours keyed by the ids 1..13 that getAppTheme returns.
        sqLiteDatabase.execSQL("CREATE TABLE differentThemesTBL (dTHId INTEGER PRIMARY KEY, dTHAccentColor TEXT, dTHAccentTC TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE videoPlayerTipsTBL (vPTId INTEGER PRIMARY KEY, vPTTipStatus INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE adHostsTBL (adHostKeyId INTEGER PRIMARY KEY AUTOINCREMENT, adHostURL TEXT)");
        // SQLiteOpenHelper wraps onCreate and the version write in one transaction, so an
        // exception here also rolls back the tables and onCreate runs again on the next open.
        insertFirstRows(sqLiteDatabase);
    }

    /** The rows the screens expect on a fresh install. */
    public static void insertFirstRows(SQLiteDatabase sqLiteDatabase) {
        // upId is set to 1 explicitly because every preference read and write selects upId=1:
        // getPreference, getPreferenceText, setPreference and getSettings.
        ContentValues prefs = new ContentValues();
        prefs.put("upId", 1);
        prefs.put("uDownloadFolder", "Not found");
        prefs.put("uSearchEngineId", 1);
        prefs.put("uStartupMode", 1);
        // This URL matches the engine that insertSearchEngines inserts first, which gets sEId 1
        // and the current mark, as uSearchEngineId 1 here records.
        prefs.put("uSearchEngineURL", "https://www.google.com/search?q=");
        prefs.put("uHomePage", "NewTab");
        prefs.put("uThemeMode", 0);
        prefs.put("uCurrentThemeID", 1);
        prefs.put("uEnableShutdown", 0);
        prefs.put("uDarkMode", 0);
        prefs.put("uNetworkType", 0);
        prefs.put("uAutoResume", 1);
        prefs.put("uNetworkRetry", 1);
        prefs.put("uDefaultSegments", 3);
        prefs.put("uSecurityOption", 0);
        prefs.put("uAutoStartDownloads", 1);
        prefs.put("uShowOptimization", 1);
        prefs.put("uBrowserTutorialInfo", 1);
        prefs.put("uNightMode", 1);
        prefs.put("uMaxConcurrent", 3);
        prefs.put("uSyncEnabled", 1);
        prefs.put("uDefaultSetting", 0);
        prefs.put("uUrlDialogMode", 1);
        sqLiteDatabase.insert("userPreferencesTBL", null, prefs);

        // Every site switch starts at 1; getSiteSettings reads these columns back in the fixed
        // order of its projection.
        ContentValues site = new ContentValues();
        site.put("sId", 1);
        site.put("sLocation", 1);
        site.put("sCookies", 1);
        site.put("sJavaScript", 1);
        site.put("sSaveSitesInHistory", 1);
        site.put("sSaveSearchHistory", 1);
        // sIsChanged stays NULL until setSecurityLevel writes it.
        site.putNull("sIsChanged");
        sqLiteDatabase.insert("siteSettingsTBL", null, site);

        // Inserted into an empty searchEnginesTBL, so the ids it produces start at 1.
        insertSearchEngines(sqLiteDatabase);

        // Accent colour and the colour drawn on it, for the styles ThemeDefaultA..M (ids 1..13).
        String[][] themes = {
                {"#1565C0", "#FFFFFF"}, {"#90CAF9", "#000000"}, {"#2E7D32", "#FFFFFF"}, {"#C62828", "#FFFFFF"},
                {"#A5D6A7", "#000000"}, {"#EF9A9A", "#000000"}, {"#CE93D8", "#000000"}, {"#FFCC80", "#000000"},
                {"#6A1B9A", "#FFFFFF"}, {"#EF6C00", "#FFFFFF"}, {"#00838F", "#FFFFFF"}, {"#AD1457", "#FFFFFF"},
                {"#80DEEA", "#000000"},
        };
        // Row ids are i + 1, so the first colour pair gets dTHId 1 and the thirteenth gets 13, the
        // range getAppTheme and setAppTheme use.
        for (int i = 0; i < themes.length; i++) {
            ContentValues theme = new ContentValues();
            theme.put("dTHId", i + 1);
            theme.put("dTHAccentColor", themes[i][0]);
            theme.put("dTHAccentTC", themes[i][1]);
            sqLiteDatabase.insert("differentThemesTBL", null, theme);
        }

        ContentValues tip = new ContentValues();
        tip.put("vPTId", 1);
        tip.put("vPTTipStatus", 1);
        sqLiteDatabase.insert("videoPlayerTipsTBL", null, tip);
    }

    /**
     * Inserts the four bundled engines in array order; on an empty table whose AUTOINCREMENT
     * counter is fresh or reset (a new file, or createTables), they get sEId 1..4 with Google
     * first.
     */
    public static void insertSearchEngines(SQLiteDatabase sqLiteDatabase) {
        String[][] engines = {
                {"Google", "https://www.google.com/search?q="},
                {"Bing", "https://www.bing.com/search?q="},
                {"DuckDuckGo", "https://duckduckgo.com/?q="},
                {"Yahoo", "https://search.yahoo.com/search?p="},
        };
        for (int i = 0; i < engines.length; i++) {
            ContentValues engine = new ContentValues();
            engine.put("sEItemTitle", engines[i][0]);
            engine.put("sEItemURL", engines[i][1]);
            // Each bundled engine gets sEIsDefault 1, which getSearchEngine returns as kind.
            engine.put("sEIsDefault", 1);
            // Only index 0 is marked current, so right after these inserts Google is the one
            // current engine.
            engine.put("sEItemIsCurrent", i == 0 ? 1 : 0);
            sqLiteDatabase.insert("searchEnginesTBL", null, engine);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- shared helpers

    private static String[] args(Object value) {
        // Every selection argument is bound as text through String.valueOf: the int 5 binds as
        // "5", which SQLite compares numerically against an INTEGER column, and null binds as the
        // text "null".
        return new String[]{String.valueOf(value)};
    }

    private static int queryInt(String table, String column, String where, Object arg, int missing) {
        // Reads one column of the first matching row; the caller supplies the value for missing,
        // which stands for both no row and a NULL cell.
        Cursor c = database.query(table, new String[]{column}, where, args(arg), null, null, null);
        try {
            // Example: getStatus for an id with no row finds no first row and returns the -1 it
            // passed in, while getPreference on a NULL cell returns its 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : missing;
        } finally {
            c.close();
        }
    }

    private static String queryString(String table, String column, String where, Object arg) {
        Cursor c = database.query(table, new String[]{column}, where, args(arg), null, null, null);
        try {
            // Returns null when there is no row, and getString also returns null for a NULL cell,
            // so a caller cannot tell the two apart.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Collects the first column of each matching row in the requested order; it is package-private
     * so other classes in this package can list the ids of any table.
     */
    static ArrayList<Integer> queryIds(String table, String idColumn, String where, String[] whereArgs, String order) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor c = database.query(table, new String[]{idColumn}, where, whereArgs, null, null, order);
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    private static String[] like(String query) {
        // Wraps the text for a contains match, so "abc" becomes "%abc%"; a % or _ typed by the
        // user still acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
        return new String[]{"%" + query + "%"};
    }

    private static int getPreference(String column) {
        // Every integer preference comes from row 1; 0 stands for both a NULL cell and a missing
        // row.
        return queryInt("userPreferencesTBL", column, "upId=?", 1, 0);
    }

    private static String getPreferenceText(String column) {
        return queryString("userPreferencesTBL", column, "upId=?", 1);
    }

    /**
     * Chooses the ContentValues type from the value's runtime class: an Integer is stored as a
     * number, null as NULL, and anything else as its String.valueOf text. For example, a Long 5 is
     * written as "5", which the INTEGER column affinity stores as 5.
     */
    private static void setPreference(String column, Object value) {
        ContentValues cv = new ContentValues();
        if (value == null) {
            cv.putNull(column);
        } else if (value instanceof Integer) {
            cv.put(column, (Integer) value);
        } else {
            cv.put(column, String.valueOf(value));
        }
        database.update("userPreferencesTBL", cv, "upId=?", args(1));
    }

    // ---------------------------------------------------------------- downloads

    private static ContentValues toValues(DownloadRequest r) {
        // dId is left out, so insert gets a new id from SQLite and updateDownload keeps the id of
        // the row it matches; every other column, including all 32 segment pairs, is written.
        ContentValues v = new ContentValues();
        v.put("dURL", r.url);
        v.put("dFileName", r.fileName);
        v.put("dFolderURI", r.folderUri);
        v.put("dMimeType", r.mimeType);
        v.put("dUserAgent", r.userAgent);
        v.put("dCookies", r.cookies);
        v.put("dReferrer", r.referrer);
        v.put("dContentDisposition", r.contentDisposition);
        v.put("dTotalBytes", r.fileSize);
        v.put("dSegmentsForDownloadTask", r.threadCount);
        v.put("dChunkMode", r.mode);
        v.put("dResumable", r.resumable);
        v.put("dResumeState", r.resumeState);
        v.put("dNetworkType", r.networkType);
        v.put("dRetryCount", r.retryCount);
        v.put("dSizeText", r.sizeText);
        v.put("dCategory", r.category);
        v.put("dDescription", r.description);
        v.put("dThumbnailURL", r.thumbnailUrl);
        v.put("dFlags", r.flags);
        v.put("dWhichError", r.errorType);
        putProgress(v, r, 32);
        return v;
    }

    /** The progress columns: bytes, status, percent, speed, time left and the first n segments. */
    private static void putProgress(ContentValues v, DownloadRequest r, int segments) {
        // The totals are written for every segment count, including 0, which is how
        // saveSingleProgress updates bytes, status, percent, speed and time left without touching
        // any segment.
        v.put("dDownloadedBytes", r.downloadedBytes);
        v.put("dCurrentStatus", r.status);
        v.put("dCurrentProgress", r.progress);
        v.put("dDownloadSpeed", r.downloadSpeed);
        v.put("dTimeLeft", r.timeLeft);
        int[] percents = getSegmentProgress(r);
        long[] bytes = getSegmentBytes(r);
        // Writes segments 1 to segments and leaves the columns after them as stored; segments must
        // stay within 0..32, the length of both arrays.
        for (int i = 0; i < segments; i++) {
            v.put("dTPB" + (i + 1), percents[i]);
            v.put("dTSS" + (i + 1), bytes[i]);
        }
    }

    /**
     * Index i holds segment i + 1, the order putProgress relies on when it names dTPB(i+1).
     */
    private static int[] getSegmentProgress(DownloadRequest r) {
        return new int[]{r.segmentProgress1, r.segmentProgress2, r.segmentProgress3, r.segmentProgress4, r.segmentProgress5,
                r.segmentProgress6, r.segmentProgress7, r.segmentProgress8, r.segmentProgress9, r.segmentProgress10,
                r.segmentProgress11, r.segmentProgress12, r.segmentProgress13, r.segmentProgress14, r.segmentProgress15,
                r.segmentProgress16, r.segmentProgress17, r.segmentProgress18, r.segmentProgress19, r.segmentProgress20,
                r.segmentProgress21, r.segmentProgress22, r.segmentProgress23, r.segmentProgress24, r.segmentProgress25,
                r.segmentProgress26, r.segmentProgress27, r.segmentProgress28, r.segmentProgress29, r.segmentProgress30,
                r.segmentProgress31, r.segmentProgress32};
    }

    /**
     * Byte counts follow the same index order as getSegmentProgress, so bytes[i] and percents[i]
     * describe the same segment.
     */
    private static long[] getSegmentBytes(DownloadRequest r) {
        return new long[]{r.segmentBytes1, r.segmentBytes2, r.segmentBytes3, r.segmentBytes4, r.segmentBytes5,
                r.segmentBytes6, r.segmentBytes7, r.segmentBytes8, r.segmentBytes9, r.segmentBytes10,
                r.segmentBytes11, r.segmentBytes12, r.segmentBytes13, r.segmentBytes14, r.segmentBytes15,
                r.segmentBytes16, r.segmentBytes17, r.segmentBytes18, r.segmentBytes19, r.segmentBytes20,
                r.segmentBytes21, r.segmentBytes22, r.segmentBytes23, r.segmentBytes24, r.segmentBytes25,
                r.segmentBytes26, r.segmentBytes27, r.segmentBytes28, r.segmentBytes29, r.segmentBytes30,
                r.segmentBytes31, r.segmentBytes32};
    }

    /**
     * Reverses the two getters, with p[0] and b[0] going to segment 1 and so on; both arrays need
     * at least 32 entries.
     */
    private static void setSegments(DownloadRequest r, int[] p, long[] b) {
        r.segmentProgress1 = p[0]; r.segmentProgress2 = p[1]; r.segmentProgress3 = p[2]; r.segmentProgress4 = p[3];
        r.segmentProgress5 = p[4]; r.segmentProgress6 = p[5]; r.segmentProgress7 = p[6]; r.segmentProgress8 = p[7];
        r.segmentProgress9 = p[8]; r.segmentProgress10 = p[9]; r.segmentProgress11 = p[10]; r.segmentProgress12 = p[11];
        r.segmentProgress13 = p[12]; r.segmentProgress14 = p[13]; r.segmentProgress15 = p[14]; r.segmentProgress16 = p[15];
        r.segmentProgress17 = p[16]; r.segmentProgress18 = p[17]; r.segmentProgress19 = p[18]; r.segmentProgress20 = p[19];
        r.segmentProgress21 = p[20]; r.segmentProgress22 = p[21]; r.segmentProgress23 = p[22]; r.segmentProgress24 = p[23];
        r.segmentProgress25 = p[24]; r.segmentProgress26 = p[25]; r.segmentProgress27 = p[26]; r.segmentProgress28 = p[27];
        r.segmentProgress29 = p[28]; r.segmentProgress30 = p[29]; r.segmentProgress31 = p[30]; r.segmentProgress32 = p[31];
        r.segmentBytes1 = b[0]; r.segmentBytes2 = b[1]; r.segmentBytes3 = b[2]; r.segmentBytes4 = b[3];
        r.segmentBytes5 = b[4]; r.segmentBytes6 = b[5]; r.segmentBytes7 = b[6]; r.segmentBytes8 = b[7];
        r.segmentBytes9 = b[8]; r.segmentBytes10 = b[9]; r.segmentBytes11 = b[10]; r.segmentBytes12 = b[11];
        r.segmentBytes13 = b[12]; r.segmentBytes14 = b[13]; r.segmentBytes15 = b[14]; r.segmentBytes16 = b[15];
        r.segmentBytes17 = b[16]; r.segmentBytes18 = b[17]; r.segmentBytes19 = b[18]; r.segmentBytes20 = b[19];
        r.segmentBytes21 = b[20]; r.segmentBytes22 = b[21]; r.segmentBytes23 = b[22]; r.segmentBytes24 = b[23];
        r.segmentBytes25 = b[24]; r.segmentBytes26 = b[25]; r.segmentBytes27 = b[26]; r.segmentBytes28 = b[27];
        r.segmentBytes29 = b[28]; r.segmentBytes30 = b[29]; r.segmentBytes31 = b[30]; r.segmentBytes32 = b[31];
    }

    /** Adds a new download row; its id is then getLastId(). */
    public static void insert(DownloadRequest request) {
        // getLastId is read right after the insert, so recordCompletion receives the id SQLite
        // just assigned, and a request inserted with status 7 is listed at once.
        database.insert("downloadTasksTBL", null, toValues(request));
        recordCompletion(getLastId(), request.status);
    }

    /** Writes every column of an existing download row (matched by id). */
    public static void updateDownload(DownloadRequest request) {
        // Matches on request.id, which must name the row being replaced; because toValues writes
        // every column, any field not set on the request overwrites the stored value.
        database.update("downloadTasksTBL", toValues(request), "dId=?", args(request.id));
        recordCompletion(request.id, request.status);
    }

    /** Saves a request under its own id, so that row (not a new one) starts again from it. */
    public static void insertRequest(DownloadRequest request) {
        // Delegates to updateDownload, so the row with request.id must already exist for anything
        // to change.
        updateDownload(request);
    }

    /**
     * Called once a download is complete: nothing is cached, so this only lists the finished row
     * in completedTasksTBL, as recordCompletion does for the store's own writes.
     */
    public static void removeFromCache(int id) {
        // getStatus returns -1 for a missing row, so an unknown id is never listed, and a row
        // already at 7 is listed or left as it is.
        recordCompletion(id, getStatus(id));
    }

    /** The id of the newest download row, or -1 with none. */
    public static int getLastId() {
        // Newest means the highest dId; because AUTOINCREMENT ids only grow, right after an insert
        // this is the row just added, and the limit "1" stops at that row.
        Cursor c = database.query("downloadTasksTBL", new String[]{"dId"}, null, null, null, null, "dId DESC", "1");
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** The whole download row, or null when there is no row with this id. */
    public static DownloadRequest getDownload(int id) {
        // A null projection returns every column, so all the named and segment columns below are
        // present.
        Cursor c = database.query("downloadTasksTBL", null, "dId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadRequest r = new DownloadRequest();
            // getColumnIndexOrThrow throws IllegalArgumentException for a name the cursor lacks,
            // so renaming a column in onCreate must be matched here.
            r.id = c.getInt(c.getColumnIndexOrThrow("dId"));
            r.url = c.getString(c.getColumnIndexOrThrow("dURL"));
            r.fileName = c.getString(c.getColumnIndexOrThrow("dFileName"));
            r.folderUri = c.getString(c.getColumnIndexOrThrow("dFolderURI"));
            r.mimeType = c.getString(c.getColumnIndexOrThrow("dMimeType"));
            r.userAgent = c.getString(c.getColumnIndexOrThrow("dUserAgent"));
            r.cookies = c.getString(c.getColumnIndexOrThrow("dCookies"));
            r.referrer = c.getString(c.getColumnIndexOrThrow("dReferrer"));
            r.contentDisposition = c.getString(c.getColumnIndexOrThrow("dContentDisposition"));
            r.fileSize = c.getLong(c.getColumnIndexOrThrow("dTotalBytes"));
            r.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("dDownloadedBytes"));
            r.progress = c.getInt(c.getColumnIndexOrThrow("dCurrentProgress"));
            r.status = c.getInt(c.getColumnIndexOrThrow("dCurrentStatus"));
            r.downloadSpeed = c.getString(c.getColumnIndexOrThrow("dDownloadSpeed"));
            r.timeLeft = c.getString(c.getColumnIndexOrThrow("dTimeLeft"));
            r.errorType = c.getString(c.getColumnIndexOrThrow("dWhichError"));
            r.threadCount = c.getInt(c.getColumnIndexOrThrow("dSegmentsForDownloadTask"));
            r.mode = c.getInt(c.getColumnIndexOrThrow("dChunkMode"));
            r.resumable = c.getInt(c.getColumnIndexOrThrow("dResumable"));
            r.resumeState = c.getString(c.getColumnIndexOrThrow("dResumeState"));
            r.networkType = c.getString(c.getColumnIndexOrThrow("dNetworkType"));
            r.retryCount = c.getInt(c.getColumnIndexOrThrow("dRetryCount"));
            r.sizeText = c.getString(c.getColumnIndexOrThrow("dSizeText"));
            r.category = c.getInt(c.getColumnIndexOrThrow("dCategory"));
            r.description = c.getString(c.getColumnIndexOrThrow("dDescription"));
            r.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("dThumbnailURL"));
            r.flags = c.getInt(c.getColumnIndexOrThrow("dFlags"));
            // The segment columns are read into two arrays first, so setSegments copies them into
            // the request in one place.
            int[] p = new int[32];
            long[] b = new long[32];
            for (int i = 0; i < 32; i++) {
                p[i] = c.getInt(c.getColumnIndexOrThrow("dTPB" + (i + 1)));
                b[i] = c.getLong(c.getColumnIndexOrThrow("dTSS" + (i + 1)));
            }
            setSegments(r, p, b);
            return r;
        } finally {
            c.close();
        }
    }

    /** Ids of all download rows, newest first. */
    public static ArrayList<Integer> getDownloadIds() {
        return queryIds("downloadTasksTBL", "dId", null, null, "dId DESC");
    }

    /** The list row of a download: id, file name, size text, speed, time left, status. */
    public static DialogHostFragment getTaskInfo(int id) {
        // Only the six columns a list row needs are read, and the indexes 0..5 below follow this
        // projection's order.
        Cursor c = database.query("downloadTasksTBL", new String[]{"dId", "dFileName", "dSizeText", "dDownloadSpeed", "dTimeLeft", "dCurrentStatus"},
                "dId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DialogHostFragment row = new DialogHostFragment();
            row.first = c.getInt(0);
            row.second = c.getString(1);
            row.third = c.getString(2);
            row.fourth = c.getString(3);
            row.fifth = c.getString(4);
            row.sixth = c.getInt(5);
            return row;
        } finally {
            c.close();
        }
    }

    /** The id, file name and folder of a download. */
    public static DownloadItem getItem(int id) {
        // Built from getDownload, so the id must name an existing row.
        DownloadRequest r = getDownload(id);
        return new DownloadItem(r.id, r.fileName, r.folderUri);
    }

    public static DownloadRecord getRecord(Integer id) {
        DownloadRequest r = getDownload(id);
        DownloadRecord record = new DownloadRecord();
        record.id = r.id;
        record.fileName = r.fileName;
        record.folderUri = r.folderUri;
        return record;
    }

    public static FileRecord getFileRecord(Integer id) {
        DownloadRequest r = getDownload(id);
        FileRecord record = new FileRecord();
        record.fileName = r.fileName;
        record.directoryUri = r.folderUri;
        return record;
    }

    /** Removes a download row and its completed-list entry. */
    public static void deleteDownload(int id) {
        // The completed-list entry is removed too, so completedTasksTBL keeps no id whose download
        // row was deleted here.
        database.delete("downloadTasksTBL", "dId=?", args(id));
        database.delete("completedTasksTBL", "dId=?", args(id));
    }

    /**
     * The service's part of deleting a running download: the row only takes this status (0 on
     * that path) and is kept for DownloadCancelThread, which deletes it after its file.
     */
    public void deleteDownload(Integer id, int status) {
        // Unlike the static deleteDownload, this only rewrites the status through updateStatus and
        // leaves the row in place.
        updateStatus(id, status);
    }

    /** The status of a download, or -1 when there is no row. */
    public static int getStatus(int id) {
        return queryInt("downloadTasksTBL", "dCurrentStatus", "dId=?", id, -1);
    }

    /**
     * The status goes through recordCompletion, so writing 7 here also lists the id.
     */
    public static void updateStatus(int id, int status) {
        ContentValues v = new ContentValues();
        v.put("dCurrentStatus", status);
        database.update("downloadTasksTBL", v, "dId=?", args(id));
        recordCompletion(id, status);
    }

    /** Sets the status together with the two texts the list shows beside it (speed, time left). */
    public static void updateStatus(int id, int status, String speed, String timeLeft) {
        // Speed and time left are written in the same update as the status, so the list never
        // shows a new status beside old texts.
        ContentValues v = new ContentValues();
        v.put("dCurrentStatus", status);
        v.put("dDownloadSpeed", speed);
        v.put("dTimeLeft", timeLeft);
        database.update("downloadTasksTBL", v, "dId=?", args(id));
        recordCompletion(id, status);
    }

    /** A download that reaches status 7 is listed in completedTasksTBL. */
    private static void recordCompletion(int id, int status) {
        if (status == STATUS_COMPLETE) {
            ContentValues v = new ContentValues();
            v.put("dId", id);
            // CONFLICT_IGNORE stops a repeated status 7 from failing on the primary key; a later
            // status other than 7 does not remove the id, and only the static deleteDownload does.
            database.insertWithOnConflict("completedTasksTBL", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** True when the user paused (stopped) the download. */
    public static boolean isCancelled(int id) {
        // Status 4 answers true, and a missing row, read as -1, answers false.
        return getStatus(id) == STATUS_PAUSED;
    }

    public static boolean hasDownload(int id) {
        return getStatus(id) != -1;
    }

    /** A failed transfer is retried while the row exists, is not being deleted (0) and the user has not paused it. */
    public static boolean canRetry(int id) {
        // Example: status 5 (error) or 6 (waiting for network) gives true, while 4 (paused), 0
        // (being deleted) and -1 (no row) give false.
        int status = getStatus(id);
        return status != -1 && status != 0 && status != STATUS_PAUSED;
    }

    /** 1 when the server of this download accepts ranges (it can resume). */
    public static int getResumable(int id) {
        // Returns 0 both when ranges were not accepted and when there is no row.
        return queryInt("downloadTasksTBL", "dResumable", "dId=?", id, 0);
    }

    /** Stores a new link for a download that is resumed from another address. */
    public void updateResumeInfo(int id, int resumable, String url, String resumeState) {
        // Only these three columns change; progress and status keep their stored values.
        ContentValues v = new ContentValues();
        v.put("dResumable", resumable);
        v.put("dURL", url);
        v.put("dResumeState", resumeState);
        database.update("downloadTasksTBL", v, "dId=?", args(id));
    }

    /**
     * Resets a download to start again from zero with the given segment count, file name and url;
     * it is queued ("Queued", "-").
     */
    public static void prepareResume(int id, int segments, String fileName, String url) {
        // A new DownloadRequest supplies the untouched default values of its progress fields,
        // which putProgress then copies over the stored bytes, percent and segments.
        DownloadRequest r = new DownloadRequest();
        r.status = STATUS_QUEUED;
        r.downloadSpeed = "Queued";
        r.timeLeft = "-";
        ContentValues v = new ContentValues();
        // All 32 segment pairs are reset, not just the new count, so going from 8 segments to 4
        // still clears segments 5..8.
        putProgress(v, r, 32);
        v.put("dSegmentsForDownloadTask", segments);
        v.put("dFileName", fileName);
        v.put("dURL", url);
        // recordCompletion is not called here; status 1 would not be listed in any case.
        database.update("downloadTasksTBL", v, "dId=?", args(id));
    }

    /** The id of the download saved under this file name, or -1. */
    public static int findDownloadId(String fileName) {
        // Matches the whole name exactly; when several rows share the name, the first row the
        // query returns wins, in no set order.
        return queryInt("downloadTasksTBL", "dId", "dFileName=?", fileName, -1);
    }

    /** The id of the download of this url, or -1. */
    public int findDownloadIdByUrl(String url) {
        return queryInt("downloadTasksTBL", "dId", "dURL=?", url, -1);
    }

    /** The file names of all downloads. */
    public static ArrayList<String> getFileNames() {
        // Lists every row's dFileName, a NULL one as null, in no set order; BlobNameClickListener
        // checks a new name against this list with contains.
        ArrayList<String> names = new ArrayList<>();
        Cursor c = database.query("downloadTasksTBL", new String[]{"dFileName"}, null, null, null, null, null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    /** True when the download has this total size. */
    public static boolean matchesDownload(int id, long size) {
        // Returns false for a missing row; otherwise it compares dTotalBytes with the size
        // exactly.
        Cursor c = database.query("downloadTasksTBL", new String[]{"dTotalBytes"}, "dId=?", args(id), null, null, null);
        try {
            return c.moveToFirst() && c.getLong(0) == size;
        } finally {
            c.close();
        }
    }

    /** True when the download is complete and has this total size. */
    public static boolean matchesCompletedDownload(int id, long size) {
        // The status is read first, so a row that is not complete never reaches the size query.
        return getStatus(id) == STATUS_COMPLETE && matchesDownload(id, size);
    }

    /**
     * With 0 segments only the totals are written, and unlike saveSegments, dWhichError is left as
     * it was.
     */
    public static void saveSingleProgress(DownloadRequest r) {
        ContentValues v = new ContentValues();
        putProgress(v, r, 0);
        database.update("downloadTasksTBL", v, "dId=?", args(r.id));
        recordCompletion(r.id, r.status);
    }

    /**
     * Writes the totals, the first segments pairs and the error text, then passes the status to
     * recordCompletion, which lists the id when it is 7.
     */
    private static void saveSegments(DownloadRequest r, int segments) {
        ContentValues v = new ContentValues();
        putProgress(v, r, segments);
        v.put("dWhichError", r.errorType);
        database.update("downloadTasksTBL", v, "dId=?", args(r.id));
        recordCompletion(r.id, r.status);
    }

    /**
     * The fixed counts 1, 2, 4, 6, 8, 16 and 32 each write that many segment pairs, so each caller
     * must use the method that matches its own split.
     */
    public static void saveSingleSegment(DownloadRequest r) {
        saveSegments(r, 1);
    }

    public static void saveTwoSegments(DownloadRequest r) {
        saveSegments(r, 2);
    }

    public static void saveFourSegments(DownloadRequest r) {
        saveSegments(r, 4);
    }

    public static void saveSixSegments(DownloadRequest r) {
        saveSegments(r, 6);
    }

    public static void saveEightSegments(DownloadRequest r) {
        saveSegments(r, 8);
    }

    public static void saveSixteenSegments(DownloadRequest r) {
        saveSegments(r, 16);
    }

    public static void saveThirtyTwoSegments(DownloadRequest r) {
        saveSegments(r, 32);
    }

    /** Stores a failed download: status, error and the progress reached. */
    public static void markError(DownloadRequest r) {
        // A thread count of 0 or less still writes one segment, so segment 1's progress is kept.
        saveSegments(r, r.threadCount > 0 ? r.threadCount : 1);
    }

    /** Stores a paused download with the progress reached, so it can resume from there. */
    public static void markPaused(DownloadRequest r) {
        // Performs the same write as markError; the status the request carries is what tells a
        // pause from an error.
        saveSegments(r, r.threadCount > 0 ? r.threadCount : 1);
    }

    /** Hands out the connection; give it back with closeDatabase. */
    public static SQLiteDatabase getDatabase() {
        // acquireReference adds one reference to the shared connection, and SQLiteDatabase.close
        // on the returned object releases only that reference, so the connection stays open while
        // the store's own reference remains.
        database.acquireReference();
        return database;
    }

    public static void closeDatabase(SQLiteDatabase handed) {
        // Call this once for each getDatabase, with the object that call returned.
        handed.close();
    }

    // ---------------------------------------------------------------- preferences row (upId 1)

    /** The whole preferences row (see ol for the field of each column). */
    public static ol getSettings() {
        // Expects row 1 from insertFirstRows; fields a through q take the columns from
        // uDownloadFolder to uBrowserTutorialInfo in table order, and the later columns are not
        // read here.
        Cursor c = database.query("userPreferencesTBL", null, "upId=?", args(1), null, null, null);
        try {
            c.moveToFirst();
            ol s = new ol();
            s.a = c.getString(c.getColumnIndexOrThrow("uDownloadFolder"));
            s.b = c.getInt(c.getColumnIndexOrThrow("uSearchEngineId"));
            s.c = c.getInt(c.getColumnIndexOrThrow("uStartupMode"));
            s.d = c.getString(c.getColumnIndexOrThrow("uSearchEngineURL"));
            s.e = c.getString(c.getColumnIndexOrThrow("uHomePage"));
            s.f = c.getInt(c.getColumnIndexOrThrow("uThemeMode"));
            s.g = c.getInt(c.getColumnIndexOrThrow("uCurrentThemeID"));
            s.h = c.getInt(c.getColumnIndexOrThrow("uEnableShutdown"));
            s.i = c.getInt(c.getColumnIndexOrThrow("uDarkMode"));
            s.j = c.getInt(c.getColumnIndexOrThrow("uNetworkType"));
            s.k = c.getInt(c.getColumnIndexOrThrow("uAutoResume"));
            s.l = c.getInt(c.getColumnIndexOrThrow("uNetworkRetry"));
            s.m = c.getInt(c.getColumnIndexOrThrow("uDefaultSegments"));
            s.n = c.getInt(c.getColumnIndexOrThrow("uSecurityOption"));
            s.o = c.getInt(c.getColumnIndexOrThrow("uAutoStartDownloads"));
            s.p = c.getInt(c.getColumnIndexOrThrow("uShowOptimization"));
            s.q = c.getInt(c.getColumnIndexOrThrow("uBrowserTutorialInfo"));
            return s;
        } finally {
            c.close();
        }
    }

    /** Writes the whole preferences row from an ol. */
    public static void saveSettings(ol s) {
        // Writes each field back to its column, and the columns from uNightMode onward are not
        // touched here.
        setPreference("uDownloadFolder", s.a);
        // s.b must be a non-null Integer, because the cast and the unboxing into
        // setSearchEngineId's int would throw otherwise; going through that method also moves the
        // current mark in searchEnginesTBL.
        setSearchEngineId((Integer) s.b);
        setPreference("uStartupMode", s.c);
        setPreference("uSearchEngineURL", s.d);
        setPreference("uHomePage", s.e);
        setPreference("uThemeMode", s.f);
        setPreference("uCurrentThemeID", s.g);
        setPreference("uEnableShutdown", s.h);
        setPreference("uDarkMode", s.i);
        setPreference("uNetworkType", s.j);
        setPreference("uAutoResume", s.k);
        setPreference("uNetworkRetry", s.l);
        setPreference("uDefaultSegments", s.m);
        setPreference("uSecurityOption", s.n);
        setPreference("uAutoStartDownloads", s.o);
        setPreference("uShowOptimization", s.p);
        setPreference("uBrowserTutorialInfo", s.q);
    }

    /** The URLs of the tabs open at exit, read back at start with startup mode 1. */
    public static void saveOpenTabs(java.util.List<String> urls) {
        // The URLs are joined with newlines, so ["a", "b"] is stored as "a\nb", and an empty list
        // stores "", which getOpenTabs reads as no tabs.
        setPreference("uOpenTabs", android.text.TextUtils.join("\n", urls));
    }

    public static ArrayList<String> getOpenTabs() {
        ArrayList<String> urls = new ArrayList<>();
        String joined = getPreferenceText("uOpenTabs");
        // A NULL cell, which means nothing was ever saved, and an empty string both give an empty
        // list.
        if (joined != null && !joined.isEmpty()) {
            // split drops trailing empty strings, so "a\nb\n" yields two URLs.
            java.util.Collections.addAll(urls, joined.split("\n"));
        }
        return urls;
    }

    /** The tree URI of the download folder ("Not found" until one is chosen). */
    public static void saveFolder(String uri) {
        setPreference("uDownloadFolder", uri);
    }

    /** 0 light, 1 dark, 2 follows the system (dynamic colour); the theme cards write it as setThemeStyle. */
    public static int getThemeMode() {
        // getFontStyle, setThemeStyle, isCustomTheme and getPrimaryValue also use uThemeMode, so a
        // change made through any of them shows in all the others.
        return getPreference("uThemeMode");
    }

    /** The dark mode (1 dark), as the theme cards and lists write it and the theme sheet reads it (getThemeOption). */
    public static void setThemeMode(int mode) {
        // This writes uDarkMode, the same column as setDarkMode, saveThemeChoice, getThemeOption
        // and getTertiaryValue, while getThemeMode reads uThemeMode.
        setPreference("uDarkMode", mode);
    }

    /** The theme id 1..13 (ThemeDefaultA..M, differentThemesTBL). */
    public static int getAppTheme() {
        // The value is 1..13 as set up on a fresh install; getSecondaryValue reads the same
        // column.
        return getPreference("uCurrentThemeID");
    }

    public static void setAppTheme(int themeId) {
        setPreference("uCurrentThemeID", themeId);
    }

    public static void setDarkMode(int dark) {
        setPreference("uDarkMode", dark);
    }

    /** The AppCompat night mode stored with the browser's dark switch. */
    public static int getNightMode() {
        // uNightMode is shared with saveNightMode and setThemeVariant and starts at 1.
        return getPreference("uNightMode");
    }

    public static void saveNightMode(int nightMode) {
        setPreference("uNightMode", nightMode);
    }

    public static int getThemeOption() {
        return getPreference("uDarkMode");
    }

    public static void saveThemeChoice(int choice) {
        setPreference("uDarkMode", choice);
    }

    public static int getFontStyle() {
        return getPreference("uThemeMode");
    }

    public static void setThemeStyle(int style) {
        setPreference("uThemeMode", style);
    }

    public static void setThemeVariant(int variant) {
        setPreference("uNightMode", variant);
    }

    /** True with the dynamic-colour (style 2) theme. */
    public static boolean isCustomTheme() {
        // Only a stored value of exactly 2 counts.
        return getPreference("uThemeMode") == 2;
    }

    public static int getMaxConcurrentDownloads() {
        // Starts at 3 on a fresh install, and a NULL cell reads as 0.
        return getPreference("uMaxConcurrent");
    }

    /** 1 = a download that lost its connection is retried / waits for the network and resumes. */
    public static int getNetworkRetrySetting() {
        // Starts at 1 on a fresh install.
        return getPreference("uNetworkRetry");
    }

    /** What the browser opens at start: 0 nothing, 1 the last pages. */
    public int getStartupMode() {
        return getPreference("uStartupMode");
    }

    public static void setStartupMode(int mode) {
        setPreference("uStartupMode", mode);
    }

    /** Every setter writes row 1 at once, so there is nothing left to flush here. */
    public static void save() {
    }

    /**
     * Only a stored 1 counts; 0, a NULL read as 0, or any other number gives false.
     */
    public boolean isAutoStartEnabled() {
        return getPreference("uAutoStartDownloads") == 1;
    }

    public static void setEnabled(int enabled) {
        setPreference("uAutoStartDownloads", enabled);
    }

    public static void enableShutdown() {
        setPreference("uEnableShutdown", 1);
    }

    public static void markTutorialSeen() {
        // Fresh installs start at 1, and writing 0 is what marks the tutorial as seen.
        setPreference("uBrowserTutorialInfo", 0);
    }

    public static String getHomePage() {
        // Returns "NewTab" on a fresh install, or null when the cell is NULL.
        return getPreferenceText("uHomePage");
    }

    public static void setHomePage(String url) {
        setPreference("uHomePage", url);
    }

    public static void setSearchEngineUrl(String url) {
        setPreference("uSearchEngineURL", url);
    }

    /** Settings' search-engine row: executor = the name of the current engine (sEItemIsCurrent 1). */
    public static SettingsRecord getPrefs() {
        SettingsRecord s = new SettingsRecord();
        // Takes the title of the first engine whose sEItemIsCurrent is 1; executor is null when no
        // engine is marked.
        s.executor = queryString("searchEnginesTBL", "sEItemTitle", "sEItemIsCurrent=?", 1);
        return s;
    }

    /** Makes engine id the current one (preferences and its sEItemIsCurrent mark). */
    public static void setSearchEngineId(int id) {
        // The order matters: the preference is written, every current mark is cleared, and then
        // the chosen row is marked, so an id with no row leaves no engine current.
        setPreference("uSearchEngineId", id);
        clearDefaultSearchEngine();
        ContentValues v = new ContentValues();
        v.put("sEItemIsCurrent", 1);
        database.update("searchEnginesTBL", v, "sEId=?", args(id));
    }

    public static void setSyncEnabled(int enabled) {
        setPreference("uSyncEnabled", enabled);
    }

    /**
     * A null argument is written as NULL through setPreference.
     */
    public static void setDefaultSetting(Integer value) {
        setPreference("uDefaultSetting", value);
    }

    public static void setMode(int mode) {
        setPreference("uUrlDialogMode", mode);
    }


    /**
     * These three getters return an Integer boxed from getPreference's int.
     */
    public static Object getPrimaryValue() {
        return getPreference("uThemeMode");
    }

    public static Object getSecondaryValue() {
        return getPreference("uCurrentThemeID");
    }

    public static Object getTertiaryValue() {
        return getPreference("uDarkMode");
    }

    // ---------------------------------------------------------------- site settings (sId 1)

    /**
     * Site settings row 1 (Integers): callbackTarget = cookie level sCookies (0 none, 1 default,
     * 2 strict), listener = sJavaScript, pendingQueue = sSaveSitesInHistory, pendingData =
     * sSaveSearchHistory, executor = sLocation.
     */
    public static SettingsRecord getSiteSettings() {
        // Expects row sId 1 from insertFirstRows; getInt reads the five columns in the order of
        // this projection.
        Cursor c = database.query("siteSettingsTBL", new String[]{"sCookies", "sJavaScript", "sSaveSitesInHistory", "sSaveSearchHistory", "sLocation"},
                "sId=?", args(1), null, null, null);
        try {
            c.moveToFirst();
            SettingsRecord s = new SettingsRecord();
            s.callbackTarget = c.getInt(0);
            s.listener = c.getInt(1);
            s.pendingQueue = c.getInt(2);
            s.pendingData = c.getInt(3);
            s.executor = c.getInt(4);
            return s;
        } finally {
            c.close();
        }
    }

    /** The cookie level: 0 none, 1 default, 2 strict. */
    public void setSettingValue(int level) {
        // Only sCookies changes; the other site switches keep their values.
        ContentValues v = new ContentValues();
        v.put("sCookies", level);
        database.update("siteSettingsTBL", v, "sId=?", args(1));
    }

    /** Marks the site settings as changed by the user (sIsChanged). */
    public void setSecurityLevel(int changed) {
        // sIsChanged stays NULL until the first call.
        ContentValues v = new ContentValues();
        v.put("sIsChanged", changed);
        database.update("siteSettingsTBL", v, "sId=?", args(1));
    }

    // ---------------------------------------------------------------- bookmarks

    public static ArrayList<Integer> getBookmarkIds() {
        return queryIds("bookmarkTBL", "bId", null, null, "bId DESC");
    }

    public static ArrayList<Integer> searchBookmarks(String query) {
        // Matches titles only, not URLs, whereas searchHistory matches either one.
        return queryIds("bookmarkTBL", "bId", "bItemTitle LIKE ?", like(query), "bId DESC");
    }

    public static Cd loadBookmark(int id) {
        Cursor c = database.query("bookmarkTBL", new String[]{"bId", "bItemFaviconPath", "bItemTitle", "bItemURL"}, "bId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // l, m, n and o receive the id, favicon path, title and url in that order, and
            // saveBookmark reads m, n and o back.
            Cd bookmark = new Cd(23, false);
            bookmark.l = c.getInt(0);
            bookmark.m = c.getString(1);
            bookmark.n = c.getString(2);
            bookmark.o = c.getString(3);
            return bookmark;
        } finally {
            c.close();
        }
    }

    public void saveBookmark(Cd bookmark) {
        ContentValues v = new ContentValues();
        // m, n and o are cast to String, so they must hold strings or null.
        v.put("bItemFaviconPath", (String) bookmark.m);
        v.put("bItemTitle", (String) bookmark.n);
        v.put("bItemURL", (String) bookmark.o);
        // Inserts without looking for the URL first; isBookmarked is how a caller can check
        // beforehand.
        database.insert("bookmarkTBL", null, v);
    }

    public static boolean isBookmarked(String url) {
        // Uses queryInt's -1 for no row; bId is the primary key, so a found row never carries NULL
        // there.
        return queryInt("bookmarkTBL", "bId", "bItemURL=?", url, -1) != -1;
    }

    public static void deleteBookmark(String url) {
        // Deletes every row with this URL, not just one.
        database.delete("bookmarkTBL", "bItemURL=?", args(url));
    }

    // ---------------------------------------------------------------- home pages

    public static ArrayList<Integer> getHomePageIds() {
        return queryIds("homePagesTBL", "hPId", null, null, "hPId DESC");
    }

    /**
     * Reads a homePagesTBL row, and iconKey takes hPItemFaviconPath.
     */
    public static BookmarkEntry loadBookmarkEntry(int id) {
        Cursor c = database.query("homePagesTBL", new String[]{"hPItemTitle", "hPItemURL", "hPItemFaviconPath"}, "hPId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            BookmarkEntry page = new BookmarkEntry();
            page.title = c.getString(0);
            page.url = c.getString(1);
            page.iconKey = c.getString(2);
            return page;
        } finally {
            c.close();
        }
    }

    public static void removeHomePage(String url) {
        // Deletes every home page with this URL.
        database.delete("homePagesTBL", "hPItemURL=?", args(url));
    }

    // ---------------------------------------------------------------- browsing history

    public static void addHistory(String title, String url, String faviconPath) {
        // Each call adds a row, so a page visited twice appears twice.
        ContentValues v = new ContentValues();
        v.put("hItemTitle", title);
        v.put("hItemURL", url);
        v.put("hItemFaviconPath", faviconPath);
        database.insert("historyTBL", null, v);
    }

    public static ArrayList<Integer> getHistoryIds() {
        return queryIds("historyTBL", "hId", null, null, "hId DESC");
    }

    public static ArrayList<Integer> searchHistory(String query) {
        // The same pattern is bound to both placeholders, so a match in either the title or the
        // URL counts.
        return queryIds("historyTBL", "hId", "hItemTitle LIKE ? OR hItemURL LIKE ?",
                new String[]{"%" + query + "%", "%" + query + "%"}, "hId DESC");
    }

    /** A history row: id, title, url (also subtitle) and path = favicon file. */
    public static HistoryEntry getHistoryEntry(int id) {
        Cursor c = database.query("historyTBL", new String[]{"hId", "hItemTitle", "hItemURL", "hItemFaviconPath"}, "hId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            HistoryEntry entry = new HistoryEntry();
            entry.id = c.getInt(0);
            entry.title = c.getString(1);
            entry.url = c.getString(2);
            // subtitle refers to the same URL string.
            entry.subtitle = entry.url;
            entry.path = c.getString(3);
            return entry;
        } finally {
            c.close();
        }
    }

    public static void deleteHistoryEntry(int id) {
        database.delete("historyTBL", "hId=?", args(id));
    }

    // ---------------------------------------------------------------- search history

    public static void addSearchQuery(String query) {
        ContentValues v = new ContentValues();
        v.put("sItemTitle", query);
        // There is no duplicate check, so searching the same text twice stores two rows and
        // searchItems returns both.
        database.insert("searchItemTBL", null, v);
    }

    /** Search-history titles containing the text, newest first. */
    public static ArrayList<String> searchItems(String query) {
        ArrayList<String> items = new ArrayList<>();
        // Newest first by sId.
        Cursor c = database.query("searchItemTBL", new String[]{"sItemTitle"}, "sItemTitle LIKE ?", like(query), null, null, "sId DESC");
        while (c.moveToNext()) {
            items.add(c.getString(0));
        }
        c.close();
        return items;
    }

    // ---------------------------------------------------------------- search engines

    public static ArrayList<Integer> getSearchEngineIds() {
        // Ascending order, so on a fresh table the bundled engines 1..4 come first and engines
        // added later follow them.
        return queryIds("searchEnginesTBL", "sEId", null, null, "sEId ASC");
    }

    /** An engine: id, title (also name), url, kind (1 = bundled), isDefault = checked = current. */
    public static HistoryEntry getSearchEngine(int id) {
        Cursor c = database.query("searchEnginesTBL", new String[]{"sEId", "sEItemTitle", "sEItemURL", "sEIsDefault", "sEItemIsCurrent"},
                "sEId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            HistoryEntry engine = new HistoryEntry();
            engine.id = c.getInt(0);
            engine.title = c.getString(1);
            engine.name = engine.title;
            engine.url = c.getString(2);
            engine.subtitle = engine.url;
            engine.kind = c.getInt(3);
            engine.isDefault = c.getInt(4);
            // isDefault and checked both take sEItemIsCurrent, while kind above takes sEIsDefault.
            engine.checked = c.getInt(4);
            return engine;
        } finally {
            c.close();
        }
    }

    /** True when no engine has this url yet. */
    public boolean isNewSearchEngine(String url) {
        // True when queryInt finds no row, shown as -1, for this exact URL.
        return queryInt("searchEnginesTBL", "sEId", "sEItemURL=?", url, -1) == -1;
    }

    /** Clears the current mark of every engine, before another one is made current. */
    public static void clearDefaultSearchEngine() {
        ContentValues v = new ContentValues();
        v.put("sEItemIsCurrent", 0);
        // A null where clause updates every row.
        database.update("searchEnginesTBL", v, null, null);
    }

    /** Puts the bundled engines back (Google current) in place of the whole list. */
    public void createTables() {
        // Removes every engine, including those the user added.
        database.delete("searchEnginesTBL", null, null);
        // Deleting this table's sqlite_sequence row resets its AUTOINCREMENT counter, so the
        // reinserted Google gets sEId 1 again, the id that setSearchEngineId(1) marks as current
        // below.
        database.delete("sqlite_sequence", "name=?", args("searchEnginesTBL"));
        insertSearchEngines(database);
        setSearchEngineUrl("https://www.google.com/search?q=");
        setSearchEngineId(1);
    }

    // ---------------------------------------------------------------- quick links

    public static ArrayList<Integer> getQuickLinkIds() {
        // Ordered by qLVisiblePosition, and rows with equal positions come back in no set order.
        return queryIds("quickLinksTBL", "qLId", null, null, "qLVisiblePosition ASC");
    }

    public static String getQuickLinkTitle(int id) {
        return queryString("quickLinksTBL", "qLItemTitle", "qLId=?", id);
    }

    /** A quick link as the grid draws it: m = favicon key, n = title. */
    public e1.n_2 getQuickLinkById(int id) {
        // Only the favicon and the title are read; m and n take them in projection order.
        Cursor c = database.query("quickLinksTBL", new String[]{"qLItemFaviconPath", "qLItemTitle"}, "qLId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            e1.n_2 link = new e1.n_2();
            link.m = c.getString(0);
            link.n = c.getString(1);
            return link;
        } finally {
            c.close();
        }
    }

    /**
     * A quick link: callbackTarget = qLId, executor = title, listener = favicon, pendingQueue = url,
     * pendingData = qLVisiblePosition.
     */
    public static SettingsRecord getQuickLink(int id) {
        // The Object fields hold mixed types: ints for the id and the position, strings for the
        // rest.
        Cursor c = database.query("quickLinksTBL", new String[]{"qLId", "qLItemTitle", "qLItemFaviconPath", "qLItemURL", "qLVisiblePosition"},
                "qLId=?", args(id), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            SettingsRecord link = new SettingsRecord();
            link.callbackTarget = c.getInt(0);
            link.executor = c.getString(1);
            link.listener = c.getString(2);
            link.pendingQueue = c.getString(3);
            link.pendingData = c.getInt(4);
            return link;
        } finally {
            c.close();
        }
    }

    public boolean hasLink(String url) {
        // Answers from bookmarkTBL through isBookmarked.
        return isBookmarked(url);
    }

    // ---------------------------------------------------------------- favicon files

    /**
     * A favicon file may be deleted only when no bookmark, home page, quick link or history row
     * still names it; each check below covers one table (and a null or empty path is never a
     * file to delete).
     */
    private static boolean unusedIn(String table, String column, String path) {
        // A null or blank path answers false, so a caller that requires all four checks to pass
        // keeps the file.
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        // The limit "1" stops at the first match, because any row naming the path means it is in
        // use. Example: a path stored only in historyTBL gives true from notInBookmarks,
        // notInHomePages and notInQuickLinks but false from notInHistory, so the file stays.
        Cursor c = database.query(table, new String[]{column}, column + "=?", args(path), null, null, null, "1");
        try {
            return !c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static boolean notInBookmarks(String path) {
        return unusedIn("bookmarkTBL", "bItemFaviconPath", path);
    }

    public static boolean notInHomePages(String path) {
        return unusedIn("homePagesTBL", "hPItemFaviconPath", path);
    }

    public static boolean notInQuickLinks(String path) {
        return unusedIn("quickLinksTBL", "qLItemFaviconPath", path);
    }

    public static boolean notInHistory(String path) {
        return unusedIn("historyTBL", "hItemFaviconPath", path);
    }

    // ---------------------------------------------------------------- other names, to be pointed at
    // the canonical method named in each body (listed in /work/dev/db-api.md); removed once no
    // caller uses them.

    public static void saveItem(DownloadRequest r) { insert(r); }
    /**
     * These instance forms only call the static methods, so they need a DownloadStore object to be
     * called but nothing from it to work.
     */
    public int lastInsertId() { return getLastId(); }
    public static int getResumeState(int id) { return getResumable(id); }
    public void updateDownload(int id, int segments, String fileName, String url) { prepareResume(id, segments, fileName, url); }
    public boolean isSameSize(int id, long size) { return matchesDownload(id, size); }
    public ArrayList<String> getAllFileNames() { return getFileNames(); }
    public static Cd getShortcut(int id) { return loadBookmark(id); }
    public static BookmarkEntry getBookmark(int id) { return loadBookmarkEntry(id); }
    public static void saveFolderUri(String uri) { saveFolder(uri); }
    public static void setTheme(int themeId) { setAppTheme(themeId); }
    public static void saveDarkTheme(int dark) { setDarkMode(dark); }
    public static void setHomepage(String url) { setHomePage(url); }
}
