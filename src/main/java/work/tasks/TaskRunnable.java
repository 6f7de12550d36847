/*
 * Bundles thirteen unrelated background jobs into one Runnable. The constructor stores an integer
 * selector and four untyped slots, and run() switches on the selector and casts the slots to
 * whatever that branch needs. The jobs include writing worker progress inside a database
 * transaction, starting an OmidManager session, running stored SQL queries into a result store,
 * opening and version-checking an events database, fetching a cache entry through a remote proxy,
 * and starting several ad loads. Nothing is shared between branches except the five final fields,
 * and every branch returns when it finishes, so one job runs per call.
 */
package work.tasks;

import ads.AdEntry;
import ads.AnimationEndAction;
import ads.CardListener;
import ads.ColumnInfo;
import ads.DialogButtonListener;
import ads.EventDatabase;
import ads.JsonStore;
import ads.MenuHolder;
import ads.OmidAdEntry;
import ads.OmidListener;
import ads.OmidManager;
import ads.QueryEntry;
import ads.QueryResultStore;
import ads.QuickLinksHolder;
import ads.SessionContext;

import client.ClientConfig;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.ads.Eg;
import com.google.android.gms.internal.ads.K5;
import com.google.android.gms.internal.ads.Lp;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Po;
import com.google.android.gms.internal.ads.en;
import com.google.android.gms.internal.ads.ft;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.ik;
import com.google.android.gms.internal.ads.ma;
import com.google.android.gms.internal.ads.md;
import com.google.android.gms.internal.ads.mt;
import com.google.android.gms.internal.ads.q6;
import com.google.android.gms.internal.ads.rc;
import com.google.android.gms.internal.ads.sd;
import com.google.android.gms.internal.ads.sm;
import com.google.android.gms.internal.ads.t6;
import com.google.android.gms.internal.ads.u6;
import com.google.android.gms.internal.ads.v6;
import com.google.android.gms.internal.ads.w6;
import com.google.android.gms.internal.ads.wt;
import com.google.android.gms.internal.ads.xu;
import com.google.android.gms.internal.ads.y6;
import com.google.android.gms.internal.ads.z6;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import ui.BottomSheetController;

import common.ProgressHolder;
import model.ProgressDao;
import model.ProgressRecord;
import model.WorkSpec;
import futures.ResultFuture;
import core.StringChecks;
import logging.StringFormats;
import work.ProgressData;
import work.Logger2;
import storage.Database;

import ipc.RemoteProxy;
import cache.CacheSession;
import request.LoadRequest;
import diagnostics.ClientLog;
import callbacks.InterstitialLoadCallback;
import menu.PopupMenuInfo;
import menu.MenuPopup;
import menu.MenuModel;
import processor.DequeProcessor;
import listeners.UpgradeListener;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MenuItem;

import org.json.JSONException;

/**
 * Which slot holds which object is set by the branch, not by the field type. For example, taskId 0
 * expects owner to be a WorkProgressUpdater, input a UUID, data a ProgressData and callback a
 * ResultFuture. A mismatch fails with ClassCastException inside run().
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 11 each have their own case, and every other value,
     * negatives included, falls to the default rewarded-interstitial load.
     */
    public final int taskId;
    public final Object owner;
    public final Object input;
    public final Object data;
    public final Object callback;

    /**
     * Stores its arguments as owner, input, data and callback in that order. The second
     * constructor takes the same objects with owner moved to the end.
     */
    public TaskRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.taskId = i;
        this.owner = obj;
        this.input = obj2;
        this.data = obj3;
        this.callback = obj4;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // The id is read twice: once as the string key for the WorkSpec lookup and the
                // progress row, and once for the log message.
                String uuid = ((UUID) this.input).toString();
                String str = WorkProgressUpdater.TAG;
                String valueOf = String.valueOf((UUID) this.input);
                ProgressData progressData = (ProgressData) this.data;
                Logger2.getInstance().debug(str, "Updating progress for " + valueOf + " (" + progressData + ")");
                WorkProgressUpdater workProgressUpdater = (WorkProgressUpdater) this.owner;
                // database and workDatabase come from the same field, so the transaction begun on
                // one is the one ended on the other in the finally block.
                Database database = workProgressUpdater.workDatabase;
                WorkDatabase workDatabase = workProgressUpdater.workDatabase;
                database.beginTransaction();
                try {
                    WorkSpec workSpec = workDatabase.n().getWorkSpec(uuid);
                    if (workSpec == null) {
                        // A missing WorkSpec stops before any write. The catch below fails the
                        // future with this exception, and the outer transaction ends without being
                        // marked successful.
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // 2 is the running state
                    if (workSpec.state == 2) {
                        // Progress is written only while the spec is running. The write uses a
                        // second transaction on the progress holder's own database, opened while
                        // the outer transaction is still open.
                        ProgressRecord progressRecord = new ProgressRecord(uuid, progressData);
                        ProgressHolder progressHolder = workDatabase.m();
                        Database progressDatabase = (Database) progressHolder.database;
                        progressDatabase.assertNotSuspendingTransaction();
                        progressDatabase.beginTransaction();
                        try {
                            ((ProgressDao) progressHolder.dao).insert(progressRecord);
                            // The transaction is marked successful only after the insert returns.
                            // If the insert throws, the inner finally ends the transaction
                            // unmarked, and the throwable reaches the outer catch.
                            progressDatabase.setTransactionSuccessful();
                        } finally {
                            progressDatabase.endTransaction();
                        }
                    } else {
                        Logger2.getInstance().warning(str, "Ignoring setProgressAsync(...). WorkSpec (" + uuid + ") is not in a RUNNING state.");
                    }
                    ((ResultFuture) this.callback).set(null);
                    // This line is reached only when nothing above threw, so a failed lookup or
                    // insert leaves the outer transaction unmarked when endTransaction runs.
                    workDatabase.setTransactionSuccessful();
                } catch (Throwable th) {
                    Throwable[] thArr = {th};
                    Logger2.getInstance().error(WorkProgressUpdater.TAG, "Error updating Worker progress", thArr);
                    ((ResultFuture) this.callback).setException(th);
                } finally {
                    workDatabase.endTransaction();
                }
                return;
            case 1:
                try {
                    String adId = (String) this.input;
                    BottomSheetController bottomSheetController = (BottomSheetController) this.owner;
                    // The manager is taken from the adEntries map first. The session entry is used
                    // only when the map has no entry or its entry holds no manager.
                    OmidAdEntry omidAdEntry = (OmidAdEntry) ((ConcurrentHashMap) bottomSheetController.adEntries).get(adId);
                    AdEntry adEntry = (AdEntry) ((Map) bottomSheetController.sessions).get(adId);
                    OmidManager omidManager = omidAdEntry == null ? null : omidAdEntry.omidManager;
                    if (omidManager == null && adEntry != null) {
                        omidManager = adEntry.getOmidManager();
                    }
                    // -1 stands for no manager, so the check below passes only for a manager whose
                    // omidState is 2.
                    int i = omidManager == null ? -1 : omidManager.omidState;
                    if (omidManager != null && i == 2) {
                        // The session is started before the listener is added. Any
                        // IllegalArgumentException from either call is logged and swallowed.
                        omidManager.startSession((SessionContext) this.data);
                        omidManager.addListener((OmidListener) this.callback);
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    StringFormats.log(0, 0, "IllegalArgumentException when creating omid session", true);
                    return;
                }
            case 2:
                // Each QueryEntry maps result keys to SQL text. Every query runs against the
                // SQLiteDatabase in data, and queries that return rows are collected under the
                // entry's name in the QueryResultStore held in callback.
                Iterator iterator = ((DialogButtonListener) this.input).queryEntries.iterator();
                while (iterator.hasNext()) {
                    QueryEntry queryEntry = (QueryEntry) iterator.next();
                    for (Map.Entry entry : (Set<Map.Entry>) queryEntry.queries.entrySet()) {
                        String query = (String) entry.getValue();
                        // This stays null when the query fails or returns no rows, which is how
                        // those queries are left out of the store.
                        ik columnInfo = null;
                        try {
                            Cursor cursor = ((SQLiteDatabase) this.data).rawQuery(query, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    // Column names and types are read once, while the cursor is on
                                    // the first row. Then every row, starting with the first, is
                                    // passed to ik.k.
                                    columnInfo = new ik(9);
                                    for (int columnIndex = 0; columnIndex < cursor.getColumnCount(); columnIndex++) {
                                        String columnName = cursor.getColumnName(columnIndex);
                                        int type = cursor.getType(columnIndex);
                                        ((ArrayList) columnInfo.l).add(new ColumnInfo(columnIndex, type, columnName));
                                    }
                                    do {
                                        ik.k(columnInfo, cursor);
                                    } while (cursor.moveToNext());
                                }
                            } catch (Throwable th) {
                                // On failure the cursor is closed, and any error from closing is
                                // attached as suppressed, the same shape a try-with-resources
                                // block produces.
                                try {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                } catch (Throwable closeError) {
                                    th.addSuppressed(closeError);
                                }
                                throw th;
                            }
                            // This is the close on the normal path, reached only when reading
                            // finished without throwing.
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (SQLException e) {
                            // Query errors are logged and the loop moves on to the next query, so
                            // one bad statement does not stop the rest.
                            StringFormats.log(0, 0, "SQLException on execute query: " + e.toString(), true);
                        } catch (Throwable e) {
                            StringFormats.log(0, 0, "Error on execute query: " + e.toString(), true);
                        }
                        if (columnInfo != null) {
                            String resultKey = (String) entry.getKey();
                            QueryResultStore queryResultStore = (QueryResultStore) this.callback;
                            AnimationEndAction animationEndAction = new AnimationEndAction(resultKey, columnInfo);
                            // Results for queries with the same entry name collect in one list. A
                            // missing or null list is replaced by a new one-element list. Example:
                            // two queries under entry "a" that both return rows leave a
                            // two-element list at key "a".
                            if (queryResultStore.entries.containsKey(queryEntry.name)) {
                                ArrayList arrayList = (ArrayList) queryResultStore.entries.get(queryEntry.name);
                                if (arrayList != null) {
                                    arrayList.add(animationEndAction);
                                    // Skips the put below, which would otherwise replace the list
                                    // that was just appended to.
                                    continue;
                                }
                            }
                            queryResultStore.entries.put(queryEntry.name, new ArrayList(Collections.singletonList(animationEndAction)));
                        }
                    }
                }
                // Publishing happens only after every entry is processed. The store goes to
                // QuickLinksHolder, the holder is enabled, and only then is the latch in owner
                // released, so a thread waiting on it sees the filled store.
                QuickLinksHolder quickLinksHolder = QuickLinksHolder.getInstance();
                QueryResultStore resultStore = (QueryResultStore) this.callback;
                quickLinksHolder.queryStore = resultStore;
                quickLinksHolder.enabled = true;
                ((CountDownLatch) this.owner).countDown();
                return;
            case 3:
                DialogButtonListener dialogButtonListener = null;
                try {
                    dialogButtonListener = new DialogButtonListener((JsonStore) this.input);
                } catch (JSONException e) {
                    // an unparsable configuration is skipped
                }
                if (dialogButtonListener != null) {
                    EventDatabase eventDatabase = (EventDatabase) this.owner;
                    CardListener cardListener = (CardListener) this.data;
                    Context context = (Context) this.callback;
                    // Locking on eventDatabase serializes opening the database and setting its
                    // ready flag with any other code that synchronizes on the same object.
                    synchronized (eventDatabase) {
                        try {
                            SQLiteDatabase currentDatabase = (SQLiteDatabase) eventDatabase.database;
                            // The database is reopened when no handle is held or the last one was
                            // closed. Mode 0 is Context.MODE_PRIVATE.
                            if (currentDatabase == null || !currentDatabase.isOpen()) {
                                eventDatabase.database = context.openOrCreateDatabase("adc_events_db", 0, null);
                            }
                            // needUpgrade is true when the parsed version is higher than the
                            // database's current version. In that case, readiness requires
                            // accepts() to approve the configuration and an UpgradeListener to be
                            // set, and an upgrade that is ready disables QuickLinksHolder.
                            if (((SQLiteDatabase) eventDatabase.database).needUpgrade(dialogButtonListener.version)) {
                                eventDatabase.ready = eventDatabase.accepts(dialogButtonListener) && ((UpgradeListener) eventDatabase.callback) != null;
                                if (eventDatabase.ready) {
                                    ((UpgradeListener) eventDatabase.callback).getClass();
                                    QuickLinksHolder.getInstance().enabled = false;
                                }
                            } else {
                                // With no upgrade pending, the database is used as it is.
                                eventDatabase.ready = true;
                            }
                            if (eventDatabase.ready) {
                                // The card listener is called only when ready, and still inside
                                // the lock.
                                cardListener.handle(dialogButtonListener);
                            }
                        } catch (SQLiteException e) {
                            // An SQLiteException from opening the database is logged and
                            // swallowed, which leaves ready as it was.
                            StringChecks.getInstance().getEventLogger().log(0, 1, "Database cannot be opened" + e.toString(), true);
                        }
                    }
                    return;
                }
                return;
            case 4:
                Context appOpenContext = (Context) this.input;
                String appOpenUnitId = (String) this.data;
                LoadRequest appOpenRequest = (LoadRequest) this.callback;
                en appOpenCallback = (en) this.owner;
                try {
                    // Starts the load with the request's requestData and the callback from owner.
                    // An IllegalStateException is passed to rc.a(context).b under the label
                    // AppOpenAd.load and is not rethrown.
                    new q6(appOpenContext, appOpenUnitId, appOpenRequest.requestData, appOpenCallback).a();
                    return;
                } catch (IllegalStateException e) {
                    rc.a(appOpenContext).b("AppOpenAd.load", e);
                    return;
                }
            case 5:
                wt cacheLoader = (wt) this.input;
                ge cacheFuture = (ge) this.owner;
                try {
                    // Both the proxy and the choice between the two calls come from the u6 in
                    // data. callRemote takes the request parcel and a transaction code and returns
                    // the reply parcel.
                    RemoteProxy cacheService = (w6) ((u6) this.data).t();
                    boolean alternateCall = ((u6) this.data).z();
                    v6 cacheRequest = (v6) this.callback;
                    t6 cacheEntry;
                    // the transaction code selects which of the two service calls is made
                    if (alternateCall) {
                        Parcel request = cacheService.obtainData();
                        K5.c(request, cacheRequest);
                        Parcel reply = cacheService.callRemote(request, 2);
                        // The reply is read into a t6 through its CREATOR and recycled right away,
                        // since only the parsed object is kept.
                        cacheEntry = (t6) K5.a(reply, t6.CREATOR);
                        reply.recycle();
                    } else {
                        Parcel request = cacheService.obtainData();
                        K5.c(request, cacheRequest);
                        Parcel reply = cacheService.callRemote(request, 1);
                        cacheEntry = (t6) K5.a(reply, t6.CREATOR);
                        reply.recycle();
                    }
                    // An entry with no contents fails the future and releases the loader's
                    // CacheSession without reading anything.
                    if (!cacheEntry.c()) {
                        cacheFuture.c(new RuntimeException("No entry contents."));
                        CacheSession.release((CacheSession) cacheLoader.n);
                        return;
                    } else {
                        y6 cacheStream = new y6(cacheLoader, cacheEntry.b());
                        // One byte is read as a probe and then passed back to unread. A result of
                        // -1 means the stream is empty, which throws the IOException below and
                        // takes the same failure path as a service error.
                        int read = cacheStream.read();
                        if (read != -1) {
                            cacheStream.unread(read);
                            boolean firstFlag;
                            // Each field is read under the entry's monitor, with one lock per
                            // read. The values reach z6 in the order l, o, n, m.
                            synchronized (cacheEntry) {
                                firstFlag = cacheEntry.l;
                            }
                            boolean secondFlag;
                            synchronized (cacheEntry) {
                                secondFlag = cacheEntry.o;
                            }
                            long entryNumber;
                            synchronized (cacheEntry) {
                                entryNumber = cacheEntry.n;
                            }
                            boolean thirdFlag;
                            synchronized (cacheEntry) {
                                thirdFlag = cacheEntry.m;
                            }
                            cacheFuture.b(new z6(cacheStream, firstFlag, secondFlag, entryNumber, thirdFlag));
                            return;
                        }
                        throw new IOException("Unable to read from cache.");
                    }
                } catch (IOException | RemoteException e) {
                    // Remote failures and the empty-stream IOException share this path: log the
                    // error, fail the future, then release the session.
                    ClientLog.error("Unable to obtain a cache service instance.", e);
                    cacheFuture.c(e);
                    CacheSession.release((CacheSession) cacheLoader.n);
                    return;
                }
            case 6:
                wt attributionTask = (wt) this.input;
                // The flag O7.v9 in ClientConfig decides which reporter field is refreshed (i from
                // rc.e, or h from rc.a) and which label the throwable in data is reported under.
                // In both branches, the object in callback is then called with the string in owner
                // and null.
                if (((Boolean) ClientConfig.instance.flags.get(O7.v9)).booleanValue()) {
                    Eg attributionReporter = (Eg) attributionTask.n;
                    attributionReporter.i = rc.e(attributionReporter.a);
                    ((Eg) attributionTask.n).i.b("AttributionReporting.registerSourceAndPingClickUrl", (Throwable) this.data);
                } else {
                    Eg attributionReporter = (Eg) attributionTask.n;
                    attributionReporter.h = rc.a(attributionReporter.a);
                    ((Eg) attributionTask.n).h.b("AttributionReportingSampled.registerSourceAndPingClickUrl", (Throwable) this.data);
                }
                ((xu) this.callback).a((String) this.owner, null);
                return;
            case 7:
                Object holderOwner = ((ProgressHolder) this.input).owner;
                // Passes data, callback and owner to Lp.c in that order.
                Lp.c((mt) this.data, (ft) this.callback, (Po) this.owner);
                return;
            case 8:
                Context interstitialContext = (Context) this.input;
                String interstitialUnitId = (String) this.data;
                LoadRequest interstitialRequest = (LoadRequest) this.callback;
                InterstitialLoadCallback interstitialCallback = (InterstitialLoadCallback) this.owner;
                try {
                    // Same shape as the app-open case, using ma with the label
                    // InterstitialAd.load.
                    new ma(interstitialContext, interstitialUnitId).c(interstitialRequest.requestData, interstitialCallback);
                    return;
                } catch (IllegalStateException e) {
                    rc.a(interstitialContext).b("InterstitialAd.load", e);
                    return;
                }
            case 9:
                PopupMenuInfo popupMenuInfo = (PopupMenuInfo) this.input;
                if (popupMenuInfo != null) {
                    // The presenter's closing flag is raised only for the duration of
                    // menu.close(false) and lowered right after.
                    MenuHolder menuHolder = (MenuHolder) this.owner;
                    ((MenuPopup) menuHolder.presenter).closing = true;
                    popupMenuInfo.menu.close(false);
                    ((MenuPopup) menuHolder.presenter).closing = false;
                }
                MenuItem menuItem = (MenuItem) this.data;
                // The action runs with flag 4 only for an enabled item that has a submenu. Any
                // other item is ignored, even after the popup was closed above.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuModel) this.callback).performAction(menuItem, null, 4);
                    return;
                }
                return;
            case 10:
                DequeProcessor dequeProcessor = (DequeProcessor) this.input;
                sm source = (sm) this.data;
                // The callback deque is processed before the owner deque, tagged "to" and "of"
                // respectively, and both use the same source.
                dequeProcessor.process(source, (ArrayDeque) this.callback, "to");
                dequeProcessor.process(source, (ArrayDeque) this.owner, "of");
                return;
            case 11:
                Context rewardedContext = (Context) this.input;
                String rewardedUnitId = (String) this.data;
                LoadRequest rewardedRequest = (LoadRequest) this.callback;
                en rewardedCallback = (en) this.owner;
                try {
                    // Same shape as the app-open case, using md with the label RewardedAd.load.
                    new md(rewardedContext, rewardedUnitId).b(rewardedRequest.requestData, rewardedCallback);
                    return;
                } catch (IllegalStateException e) {
                    rc.a(rewardedContext).b("RewardedAd.load", e);
                    return;
                }
            default:
                Context rewardedInterstitialContext = (Context) this.input;
                String rewardedInterstitialUnitId = (String) this.data;
                LoadRequest rewardedInterstitialRequest = (LoadRequest) this.callback;
                en rewardedInterstitialCallback = (en) this.owner;
                try {
                    // Same shape again, using sd with the label RewardedInterstitialAd.load.
                    new sd(rewardedInterstitialContext, rewardedInterstitialUnitId).b(rewardedInterstitialRequest.requestData, rewardedInterstitialCallback);
                    return;
                } catch (IllegalStateException e) {
                    rc.a(rewardedInterstitialContext).b("RewardedInterstitialAd.load", e);
                    return;
                }
        }
    }

    // Takes the arguments in input, data, callback, owner order.
    public TaskRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i, boolean z) {
        // Both constructors fill the same five fields, so run() behaves the same however the task
        // was built.
        this.taskId = i;
        this.input = obj;
        this.data = obj2;
        this.callback = obj3;
        this.owner = obj4;
    }
}
