/*
 * Runs one queued download. It loads the stored request and keeps the service in the foreground.
 * It opens or creates the target document in the saved tree folder. With mode 0 it splits the file
 * into 1, 2, 4, 6, 8, 16 or 32 byte ranges fetched by DownloadWorker and DownloadWorker2 tasks;
 * with any other mode it streams the file through one DownloadStartTask. The workers report into
 * the atomic counters held here. Meanwhile run's own thread loops in a monitor that sums the
 * counters, works out speed and time left, saves the record, refreshes the notification and waits
 * on lock. The shared state field ends that loop: 0 means keep going, and any other value hands
 * control to reportProgress or onStateChanged, which turn it into a pause, a network wait, a
 * cancel or an error status. A finished file is marked complete, and scheduleNextDownload passes
 * the foreground to the next queued id or stops the service.
 */
package v3;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.system.Os;
import android.system.StructStatVfs;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.documentfile.provider.DocumentFile;

import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FirstActivity;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.download.DelayedNotifier;
import app.download.DownloadStartTask;
import app.download.DownloadStore;
import app.download.DownloadWorker;
import app.download.DownloadWorker2;
import model.DownloadRequest;
import app.notification.DownloadNotificationBuilder;
import util.SizeFormatter;

/**
 * Each instance serves one download id. The workers receive the instance itself in their
 * constructors and reach its counters, state and lock through the public fields and static
 * accessors, so renaming or retyping a field changes what those classes see.
 */
public final class DownloadTask2 implements Runnable
{
    /**
     * Bytes written so far by each segment, counted from that segment's own range start rather
     * than from byte 0 of the file: startSegmentTasks adds k * segmentSize back to get the file
     * offset, and the monitors add the counters together to get totalDownloaded. Only the first
     * segmentCount of them are created by the init methods; the rest stay null.
     */
    public AtomicLong segmentBytes1, segmentBytes2, segmentBytes3, segmentBytes4, segmentBytes5, segmentBytes6,
            segmentBytes7, segmentBytes8, segmentBytes9, segmentBytes10, segmentBytes11,
            segmentBytes12, segmentBytes13, segmentBytes14, segmentBytes15, segmentBytes16, segmentBytes17,
            segmentBytes18, segmentBytes19, segmentBytes20, segmentBytes21, segmentBytes22,
            segmentBytes23, segmentBytes24, segmentBytes25, segmentBytes26, segmentBytes27,
            segmentBytes28, segmentBytes29, segmentBytes30, segmentBytes31, segmentBytes32;

    /**
     * Per-segment values that the monitors copy unchanged into segmentProgress1 to 32 of the
     * record, and with a single segment into progress. As with the byte counters, only the first
     * segmentCount exist.
     */
    public AtomicInteger segmentState1, segmentState2, segmentState3, segmentState4, segmentState5, segmentState6,
            segmentState7, segmentState8, segmentState9, segmentState10, segmentState11,
            segmentState12, segmentState13, segmentState14, segmentState15, segmentState16, segmentState17,
            segmentState18, segmentState19, segmentState20, segmentState21, segmentState22,
            segmentState23, segmentState24, segmentState25, segmentState26, segmentState27,
            segmentState28, segmentState29, segmentState30, segmentState31, segmentState32;

    /**
     * The request row this task works on. It is replaced by fresh reads from DownloadStore at
     * start, before counters are seeded, in reportProgress and onStateChanged, and before
     * completion, so a reference another object took earlier can point at an outdated copy.
     */
    public DownloadRequest taskRecord;
    /**
     * Bytes per range, totalSize / segmentCount rounded down; the last range also takes the
     * remainder. It is set only on the mode 0 path.
     */
    public long segmentSize;
    /**
     * Sum of the segment counters as of the last monitor pass; the segmented monitors loop while
     * it is below totalSize, and completion writes it as the final byte count.
     */
    public long totalDownloaded;
    /**
     * The file length from the record, set only on the mode 0 path; the stream path leaves it at
     * its default.
     */
    public long totalSize;
    /**
     * totalDownloaded as of the previous pass. Run seeds it with the stored downloadedBytes so
     * bytes fetched in an earlier session do not show up as speed on the first pass.
     */
    public long lastTotal;
    /**
     * Bytes gained between two passes. It is also the divisor for ticksLeft, so it is used as one
     * only when above zero.
     */
    public long bytesSinceLast;
    /**
     * Number of byte ranges, taken from the record's threadCount. Only 1, 2, 4, 6, 8, 16 and 32
     * have init and monitor methods.
     */
    public int segmentCount;
    /**
     * Fixed pool with one thread per range, so every range can run at once; run shuts it down as
     * it returns.
     */
    public ExecutorService executor;
    /**
     * Reset to 0 in run. monitorAndComplete polls until it turns nonzero and treats the value 1 as
     * a finished stream.
     */
    public AtomicInteger activeSegments;
    /**
     * Document URI of the target file inside the chosen tree; set before any worker is queued and
     * opened read-write by the free-space checks.
     */
    public Uri fileUri;
    /**
     * Outcome code shared with the workers, 0 while running. In this class 1 follows a cancel
     * found in the store, 3 follows more than 180 passes without progress, 6 marks a missing
     * folder or a failed file creation, and 8 marks an exception in a monitor pass; reportProgress
     * and onStateChanged route 3 to 8 to the matching error handler.
     */
    public AtomicInteger state;
    /**
     * The owning service, used for the id queue, the foreground slot, number formats, connectivity
     * and local broadcasts.
     */
    public final DownloadingService serviceRef;
    // serviceRef under the names some of DownloadWorker's merged pieces use.
    public final DownloadingService service, downloadingService;
    /**
     * Remaining bytes divided by bytes per tick, an estimate in ticks. It is passed to
     * formatTimeLeft.
     */
    public long ticksLeft = 0;
    /**
     * Consecutive passes with no new bytes; any pass that gains bytes resets it to 0. Above 20 the
     * time-left text turns into a retry count, and above 180 the monitor gives up with state 3.
     */
    public int retryCount;
    /**
     * Monitor object. Each monitor pass holds it and ends in lock.wait(), which releases it, so a
     * further pass runs only after another thread calls notify or notifyAll on it.
     */
    public final Object lock = new Object();
    /**
     * Row id of the request; also the id used for the foreground notification and the local
     * broadcasts.
     */
    public final int downloadId;
    /**
     * Notification helper bound to the service's notificationStore.
     */
    public final DownloadNotificationBuilder notifications;
    /**
     * One builder reused for every notification of this task, so settings from one notification
     * carry into the next unless overwritten; the hand-built waiting notifications call
     * clearActions before addAction so actions do not pile up across calls.
     */
    public final NotificationCompat.Builder notificationBuilder;

    /**
     * Keeps the service under three names and builds the notification builder once; the counters,
     * executor and state stay null until run creates them.
     */
    public DownloadTask2(DownloadingService service, Integer taskId) {
        serviceRef = service;
        this.service = downloadingService = service;
        retryCount = 0;
        downloadId = taskId;
        notifications = new DownloadNotificationBuilder(service, service.notificationStore);
        notificationBuilder = notifications.createBuilder();
    }

    /**
     * The static getters hand back the live counter objects rather than their values, so a caller
     * that updates one changes what the next monitor pass reads. A counter beyond segmentCount is
     * still null, for example getSegmentBytes9 when segmentCount is 8.
     */
    public static AtomicInteger getSegmentState2(DownloadTask2 task) {
        return task.segmentState2;
    }

    public static AtomicLong getSegmentBytes3(DownloadTask2 task) {
        return task.segmentBytes3;
    }

    public static AtomicInteger getSegmentState3(DownloadTask2 task) {
        return task.segmentState3;
    }

    public static AtomicLong getSegmentBytes4(DownloadTask2 task) {
        return task.segmentBytes4;
    }

    public static AtomicInteger getSegmentState4(DownloadTask2 task) {
        return task.segmentState4;
    }

    public static AtomicLong getSegmentBytes5(DownloadTask2 task) {
        return task.segmentBytes5;
    }

    public static AtomicInteger getSegmentState5(DownloadTask2 task) {
        return task.segmentState5;
    }

    public static AtomicLong getSegmentBytes6(DownloadTask2 task) {
        return task.segmentBytes6;
    }

    public static AtomicInteger getSegmentState6(DownloadTask2 task) {
        return task.segmentState6;
    }

    public static AtomicLong getSegmentBytes7(DownloadTask2 task) {
        return task.segmentBytes7;
    }

    public static AtomicInteger getSegmentState7(DownloadTask2 task) {
        return task.segmentState7;
    }

    public static AtomicLong getSegmentBytes8(DownloadTask2 task) {
        return task.segmentBytes8;
    }

    public static AtomicInteger getSegmentState8(DownloadTask2 task) {
        return task.segmentState8;
    }

    public static AtomicLong getSegmentBytes9(DownloadTask2 task) {
        return task.segmentBytes9;
    }

    public static AtomicInteger getSegmentState9(DownloadTask2 task) {
        return task.segmentState9;
    }

    public static AtomicLong getSegmentBytes10(DownloadTask2 task) {
        return task.segmentBytes10;
    }

    public static AtomicInteger getSegmentState10(DownloadTask2 task) {
        return task.segmentState10;
    }

    public static AtomicLong getSegmentBytes11(DownloadTask2 task) {
        return task.segmentBytes11;
    }

    public static AtomicInteger getSegmentState11(DownloadTask2 task) {
        return task.segmentState11;
    }

    public static AtomicLong getSegmentBytes12(DownloadTask2 task) {
        return task.segmentBytes12;
    }

    public static AtomicInteger getSegmentState12(DownloadTask2 task) {
        return task.segmentState12;
    }

    public static AtomicLong getSegmentBytes13(DownloadTask2 task) {
        return task.segmentBytes13;
    }

    public static AtomicInteger getSegmentState13(DownloadTask2 task) {
        return task.segmentState13;
    }

    public static AtomicLong getSegmentBytes14(DownloadTask2 task) {
        return task.segmentBytes14;
    }

    public static AtomicInteger getSegmentState14(DownloadTask2 task) {
        return task.segmentState14;
    }

    public static AtomicLong getSegmentBytes15(DownloadTask2 task) {
        return task.segmentBytes15;
    }

    public static AtomicInteger getSegmentState15(DownloadTask2 task) {
        return task.segmentState15;
    }

    public static AtomicLong getSegmentBytes16(DownloadTask2 task) {
        return task.segmentBytes16;
    }

    public static AtomicInteger getSegmentState16(DownloadTask2 task) {
        return task.segmentState16;
    }

    public static AtomicLong getSegmentBytes25(DownloadTask2 task) {
        return task.segmentBytes25;
    }

    public static AtomicLong getSegmentBytes17(DownloadTask2 task) {
        return task.segmentBytes17;
    }

    public static AtomicInteger getSegmentState25(DownloadTask2 task) {
        return task.segmentState25;
    }

    public static AtomicInteger getSegmentState17(DownloadTask2 task) {
        return task.segmentState17;
    }

    public static AtomicLong getSegmentBytes26(DownloadTask2 task) {
        return task.segmentBytes26;
    }

    public static AtomicLong getSegmentBytes18(DownloadTask2 task) {
        return task.segmentBytes18;
    }

    public static AtomicInteger getSegmentState26(DownloadTask2 task) {
        return task.segmentState26;
    }

    public static AtomicInteger getSegmentState18(DownloadTask2 task) {
        return task.segmentState18;
    }

    public static AtomicLong getSegmentBytes27(DownloadTask2 task) {
        return task.segmentBytes27;
    }

    public static AtomicLong getSegmentBytes19(DownloadTask2 task) {
        return task.segmentBytes19;
    }

    public static AtomicInteger getSegmentState27(DownloadTask2 task) {
        return task.segmentState27;
    }

    public static AtomicInteger getSegmentState19(DownloadTask2 task) {
        return task.segmentState19;
    }

    public static AtomicLong getSegmentBytes28(DownloadTask2 task) {
        return task.segmentBytes28;
    }

    public static AtomicLong getSegmentBytes20(DownloadTask2 task) {
        return task.segmentBytes20;
    }

    public static AtomicInteger getSegmentState28(DownloadTask2 task) {
        return task.segmentState28;
    }

    public static AtomicInteger getSegmentState20(DownloadTask2 task) {
        return task.segmentState20;
    }

    public static AtomicLong getSegmentBytes29(DownloadTask2 task) {
        return task.segmentBytes29;
    }

    public static AtomicLong getSegmentBytes21(DownloadTask2 task) {
        return task.segmentBytes21;
    }

    public static AtomicInteger getSegmentState29(DownloadTask2 task) {
        return task.segmentState29;
    }

    public static AtomicInteger getSegmentState21(DownloadTask2 task) {
        return task.segmentState21;
    }

    public static AtomicLong getSegmentBytes30(DownloadTask2 task) {
        return task.segmentBytes30;
    }

    public static AtomicLong getSegmentBytes22(DownloadTask2 task) {
        return task.segmentBytes22;
    }

    public static AtomicInteger getSegmentState30(DownloadTask2 task) {
        return task.segmentState30;
    }

    public static AtomicInteger getSegmentState22(DownloadTask2 task) {
        return task.segmentState22;
    }

    public static AtomicLong getSegmentBytes31(DownloadTask2 task) {
        return task.segmentBytes31;
    }

    public static AtomicLong getSegmentBytes23(DownloadTask2 task) {
        return task.segmentBytes23;
    }

    public static AtomicInteger getSegmentState31(DownloadTask2 task) {
        return task.segmentState31;
    }

    public static AtomicInteger getSegmentState23(DownloadTask2 task) {
        return task.segmentState23;
    }

    public static AtomicLong getSegmentBytes32(DownloadTask2 task) {
        return task.segmentBytes32;
    }

    public static AtomicLong getSegmentBytes24(DownloadTask2 task) {
        return task.segmentBytes24;
    }

    public static AtomicInteger getSegmentState32(DownloadTask2 task) {
        return task.segmentState32;
    }

    public static AtomicInteger getSegmentState24(DownloadTask2 task) {
        return task.segmentState24;
    }

    public static AtomicLong getSegmentBytes1(DownloadTask2 task) {
        return task.segmentBytes1;
    }

    /**
     * Static forms of the id, URI, state and segment-size getters. Each reads the field at call
     * time, so getFileUri gives null before run has found or created the file and getState gives
     * null before run has created state.
     */
    public static int getDownloadId(DownloadTask2 task) {
        return task.downloadId;
    }

    public static Uri getFileUri(DownloadTask2 task) {
        return task.fileUri;
    }

    public static AtomicInteger getState(DownloadTask2 task) {
        return task.state;
    }

    public static long getSegmentSize(DownloadTask2 task) {
        return task.segmentSize;
    }

    public static AtomicInteger getSegmentState1(DownloadTask2 task) {
        return task.segmentState1;
    }

    public static AtomicLong getSegmentBytes2(DownloadTask2 task) {
        return task.segmentBytes2;
    }

    // The same accessors under the names that DownloadWorker's merged pieces and DownloadStartTask
    // use.
    public static AtomicInteger stateOf(DownloadTask2 task) {
        return task.state;
    }

    public static int getId(DownloadTask2 task) {
        return task.downloadId;
    }

    public static int downloadIdOf(DownloadTask2 task) {
        return task.downloadId;
    }

    public static Uri fileUriOf(DownloadTask2 task) {
        return task.fileUri;
    }

    /**
     * Instance forms of the same getters. getState returns the shared AtomicInteger itself, so
     * setting it to a nonzero value from outside ends the monitor loop at its next pass.
     */
    public final AtomicInteger getState() {
        return state;
    }

    public final int getDownloadId() {
        return downloadId;
    }

    public final Uri getFileUri() {
        return fileUri;
    }

    public final long getSegmentSize() {
        return segmentSize;
    }

    /**
     * Only segments 1 and 8 have instance getters; the others are reached through the static ones.
     */
    public final AtomicLong getSegmentBytes1() {
        return segmentBytes1;
    }

    public final AtomicLong getSegmentBytes8() {
        return segmentBytes8;
    }

    public final AtomicInteger getSegmentState8() {
        return segmentState8;
    }

    /**
     * Works only while the id is still in the service's queue. Both branches follow the same
     * order: claim the foreground if no download holds it, create state and activeSegments at 0,
     * size the pool, seed the totals from the stored downloadedBytes, find or create the file,
     * queue workers, and then monitor on this thread until the download ends. Counters must exist
     * before workers start and the file URI must be set before the monitor can check free space,
     * which is why the steps run in this order.
     */
    @Override
    public final void run() {
        DownloadingService service = serviceRef;
        ArrayList<Integer> ids = service.downloadIds;
        int id = downloadId;
        // A download dropped from downloadIds before its turn skips all setup, so executor stays
        // null and the null check at the end matters.
        if (ids.contains(id)) {
            // Raises the priority of the thread running this task, which is the thread that will
            // run the monitor; the workers run on the executor's threads.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            // The request is read once up front; mode 0 takes the segmented path and any other
            // mode the single-stream path.
            taskRecord = DownloadStore.getDownload(id);
            AtomicInteger cid = service.currentDownloadId;
            DownloadNotificationBuilder nb = notifications;
            NotificationCompat.Builder b = notificationBuilder;
            if (taskRecord.mode == 0) {
                // currentDownloadId -1 means no download holds the foreground slot. The first
                // download to start claims it with its own id; a download that finds another id
                // there leaves it alone.
                if (cid.get() == -1) {
                    cid.set(id);
                    // From Android Q the foreground start goes through ServiceCompat; older releases call
                    // startForeground directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ServiceCompat.startForeground(service, id, nb.buildProgressNotification(taskRecord, b).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    else
                        service.startForeground(id, nb.buildProgressNotification(taskRecord, b).build());
                }

                // segmentCount and threadCount are equal from here on; reportProgress switches on
                // the record's threadCount while the monitors are chosen by segmentCount.
                segmentCount = taskRecord.threadCount;
                totalSize = taskRecord.fileSize;
                // Integer division: 1003 bytes in 4 segments gives segmentSize 250 and ranges 0 to
                // 250, 250 to 500, 500 to 750 and 750 to 1003, the last range absorbing the 3
                // leftover bytes.
                segmentSize = totalSize / segmentCount;
                // state and activeSegments are created here, before any worker is queued, because
                // workers and the monitor both read them from the first moment.
                state = new AtomicInteger();
                activeSegments = new AtomicInteger();
                activeSegments.set(0);
                state.set(0);

                // One thread per range, so a 32-segment download runs 32 threads at once.
                executor = Executors.newFixedThreadPool(segmentCount);
                // Seeding lastTotal with the stored total keeps bytes already on disk out of the
                // first speed reading: with 600000 stored and 650000 summed on the first pass, the
                // speed shown is for 50000 bytes.
                totalDownloaded = lastTotal = taskRecord.downloadedBytes;
                bytesSinceLast = 0;
                try {
                    try {
                        DocumentFile directory = DocumentFile.fromTreeUri(service, Uri.parse(taskRecord.folderUri));
                        // A directory whose getName() is null is treated like a missing directory. State
                        // 6 is set before the exception, so the monitor reports it on its first pass.
                        if (directory.getName() == null) {
                            state.set(6);
                            throw new Exception();
                        }
                        // The file is looked up by name. Absent means a new document and a fresh
                        // start; present means a resume from the saved per-range counts when
                        // resumable is 1, or a restart from zero that reuses the existing
                        // document.
                        DocumentFile file = directory.findFile(taskRecord.fileName);
                        if (file == null) {
                            DocumentFile created = directory.createFile(taskRecord.mimeType, taskRecord.fileName);
                            // createFile gives null when the document cannot be made. State 6 is
                            // set only if nothing has set a state yet, and reportProgress reports
                            // it as a missing directory.
                            if (created == null) {
                                if (state.get() == 0) {
                                    state.set(6);
                                    reportProgress();
                                }
                            } else {
                                // The URI must be set before startDownloadNow queues workers,
                                // since they are handed this object and the file is reached
                                // through it.
                                fileUri = created.getUri();
                                startDownloadNow();
                            }
                        } else {
                            fileUri = file.getUri();
                            // resumable 1 keeps the saved per-range counts and queues workers only
                            // for unfinished ranges; any other value wipes the record and fetches
                            // the whole file again.
                            if (taskRecord.resumable == 1) {
                                startSegmentTasks();
                            } else {
                                startDownloadNow();
                            }
                        }
                    } finally {
                        // The finally runs even when the lookup above throws, so a monitor always
                        // starts. A HandlerThread named after the id hosts the DelayedNotifier,
                        // first posted one second from now; each monitor removes that callback
                        // when it stops and quits the thread after its loop.
                        HandlerThread ht = new HandlerThread(String.valueOf(id));
                        ht.start();
                        Handler mH = new Handler(ht.getLooper());
                        // The last argument, 0 here and 1 on the stream path, is the only
                        // difference between the notifiers the two paths create.
                        DelayedNotifier delayedRunnable = new DelayedNotifier(this, mH, 0);
                        mH.postDelayed(delayedRunnable, 1000L);

                        // Counters are made here when no worker was started (a missing directory).
                        if (segmentBytes1 == null) initSegmentCounters();
                        // Counts outside 1, 2, 4, 6, 8, 16 and 32 match no case, so run goes
                        // straight to its cleanup without monitoring.
                        switch (segmentCount) {
                            case 1:
                                monitorSingleSegment(ht, mH, delayedRunnable);
                                break;
                            case 2:
                                monitorTwoSegments(ht, mH, delayedRunnable);
                                break;
                            case 4:
                                monitorFourSegments(ht, mH, delayedRunnable);
                                break;
                            case 6:
                                monitorSixSegments(ht, mH, delayedRunnable);
                                break;
                            case 8:
                                monitorEightSegments(ht, mH, delayedRunnable);
                                break;
                            case 16:
                                monitorSixteenSegments(ht, mH, delayedRunnable);
                                break;
                            case 32:
                                monitorThirtyTwoSegments(ht, mH, delayedRunnable);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Reached when the lookup throws, after the finally has run its monitor. A
                    // state already holding a reason is left alone; only a task still at 0 is
                    // marked as a missing directory and reported.
                    if (state.get() == 0) {
                        state.set(6);
                        reportProgress();
                    }
                }
            } else {
                // Same foreground claim as the segmented path, but posting the waiting-style
                // notification.
                if (cid.get() == -1) {
                    cid.set(id);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ServiceCompat.startForeground(service, id, nb.buildWaitingNotification(taskRecord, b).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    else
                        service.startForeground(id, nb.buildWaitingNotification(taskRecord, b).build());
                }
                // This path sets neither totalSize nor segmentSize; its monitor tracks bytes
                // received and ends on activeSegments instead of a size.
                segmentCount = taskRecord.threadCount;
                state = new AtomicInteger();
                activeSegments = new AtomicInteger();
                activeSegments.set(0);
                state.set(0);
                // The pool is sized by threadCount even though this path queues a single
                // DownloadStartTask.
                executor = Executors.newFixedThreadPool(segmentCount);

                // As on the segmented path, seeding lastTotal keeps earlier bytes out of the first
                // speed reading.
                totalDownloaded = lastTotal = taskRecord.downloadedBytes;
                bytesSinceLast = 0;
                try {
                    try {
                        DocumentFile directory = DocumentFile.fromTreeUri(service, Uri.parse(taskRecord.folderUri));
                        if (directory.getName() == null) {
                            state.set(6);
                            throw new Exception();
                        }
                        DocumentFile file = directory.findFile(taskRecord.fileName);
                        if (file == null) {
                            DocumentFile created = directory.createFile(taskRecord.mimeType, taskRecord.fileName);
                            if (created == null) {
                                if (state.get() == 0) {
                                    state.set(6);
                                    onStateChanged();
                                }
                            } else {
                                fileUri = created.getUri();
                                startDownloadNowAlt();
                            }
                        } else {
                            fileUri = file.getUri();
                            if (taskRecord.resumable == 1) {
                                // Rereads the record so the resume offset is the latest stored
                                // downloadedBytes.
                                taskRecord = DownloadStore.getDownload(id);
                                long start = taskRecord.downloadedBytes;
                                initSingleSegment();
                                // The same stored offset is passed as both DownloadStartTask
                                // offsets; the counter was seeded just before, so the task's first
                                // report lands in an existing object.
                                executor.execute(new DownloadStartTask(this, start, start));
                            } else {
                                startDownloadNowAlt();
                            }
                        }
                    } finally {
                        HandlerThread ht = new HandlerThread(String.valueOf(id));
                        ht.start();
                        Handler mH = new Handler(ht.getLooper());
                        // This notifier is built with 1, the only difference from the segmented
                        // path's notifier.
                        DelayedNotifier delayedRunnable = new DelayedNotifier(this, mH, 1);
                        mH.postDelayed(delayedRunnable, 1000L);
                        // Monitoring here does not depend on the segment count; monitorAndComplete
                        // reads only segmentBytes1.
                        monitorAndComplete(ht, mH, delayedRunnable);
                    }
                } catch (Exception e) {
                    // Failures on this path go through onStateChanged, the stream counterpart of
                    // reportProgress.
                    if (state.get() == 0) {
                        state.set(6);
                        onStateChanged();
                    }
                }
            }
        }
        // shutdown lets queued and running workers end on their own but accepts no new tasks.
        if (executor != null) executor.shutdown();
        // Leaves the interrupt flag set on the thread that ran this task as it returns.
        if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
    }

    /**
     * Throws away any saved progress: zeroes the byte total and all 32 per-range progress values
     * and byte counts, sets status 1 with 'Queued' text and 'NotAny' as error, writes every column
     * in one update, rereads the record, seeds the counters from it and queues one worker per
     * non-empty range, each starting at byte 0 of its range.
     */
    public final void startDownloadNow()
    {
        // One boxed zero is shared by every Long field set below.
        Long zero = 0L;
        // The in-memory record is reset first so the same values feed both the update below and
        // nothing stale is left for the counters.
        taskRecord.downloadedBytes = zero;
        taskRecord.status = 1;
        taskRecord.progress = 0;
        taskRecord.downloadSpeed = "Queued";
        taskRecord.timeLeft = "-";
        taskRecord.errorType = "NotAny";
        taskRecord.segmentProgress1 = 0;
        taskRecord.segmentProgress2 = 0;
        taskRecord.segmentProgress3 = 0;
        taskRecord.segmentProgress4 = 0;
        taskRecord.segmentProgress5 = 0;
        taskRecord.segmentProgress6 = 0;
        taskRecord.segmentProgress7 = 0;
        taskRecord.segmentProgress8 = 0;
        taskRecord.segmentProgress9 = 0;
        taskRecord.segmentProgress10 = 0;
        taskRecord.segmentProgress11 = 0;
        taskRecord.segmentProgress12 = 0;
        taskRecord.segmentProgress13 = 0;
        taskRecord.segmentProgress14 = 0;
        taskRecord.segmentProgress15 = 0;
        taskRecord.segmentProgress16 = 0;
        taskRecord.segmentProgress17 = 0;
        taskRecord.segmentProgress18 = 0;
        taskRecord.segmentProgress19 = 0;
        taskRecord.segmentProgress20 = 0;
        taskRecord.segmentProgress21 = 0;
        taskRecord.segmentProgress22 = 0;
        taskRecord.segmentProgress23 = 0;
        taskRecord.segmentProgress24 = 0;
        taskRecord.segmentProgress25 = 0;
        taskRecord.segmentProgress26 = 0;
        taskRecord.segmentProgress27 = 0;
        taskRecord.segmentProgress28 = 0;
        taskRecord.segmentProgress29 = 0;
        taskRecord.segmentProgress30 = 0;
        taskRecord.segmentProgress31 = 0;
        taskRecord.segmentProgress32 = 0;
        taskRecord.segmentBytes1 = zero;
        taskRecord.segmentBytes2 = zero;
        taskRecord.segmentBytes3 = zero;
        taskRecord.segmentBytes4 = zero;
        taskRecord.segmentBytes5 = zero;
        taskRecord.segmentBytes6 = zero;
        taskRecord.segmentBytes7 = zero;
        taskRecord.segmentBytes8 = zero;
        taskRecord.segmentBytes9 = zero;
        taskRecord.segmentBytes10 = zero;
        taskRecord.segmentBytes11 = zero;
        taskRecord.segmentBytes12 = zero;
        taskRecord.segmentBytes13 = zero;
        taskRecord.segmentBytes14 = zero;
        taskRecord.segmentBytes15 = zero;
        taskRecord.segmentBytes16 = zero;
        taskRecord.segmentBytes17 = zero;
        taskRecord.segmentBytes18 = zero;
        taskRecord.segmentBytes19 = zero;
        taskRecord.segmentBytes20 = zero;
        taskRecord.segmentBytes21 = zero;
        taskRecord.segmentBytes22 = zero;
        taskRecord.segmentBytes23 = zero;
        taskRecord.segmentBytes24 = zero;
        taskRecord.segmentBytes25 = zero;
        taskRecord.segmentBytes26 = zero;
        taskRecord.segmentBytes27 = zero;
        taskRecord.segmentBytes28 = zero;
        taskRecord.segmentBytes29 = zero;
        taskRecord.segmentBytes30 = zero;
        taskRecord.segmentBytes31 = zero;
        taskRecord.segmentBytes32 = zero;
        // All 32 range columns are written whatever segmentCount is, so values left by an earlier
        // split with more segments are cleared too.
        ContentValues values = new ContentValues();
        values.put("dDownloadedBytes", taskRecord.downloadedBytes);
        values.put("dCurrentStatus", taskRecord.status);
        values.put("dCurrentProgress", taskRecord.progress);
        values.put("dDownloadSpeed", taskRecord.downloadSpeed);
        values.put("dTimeLeft", taskRecord.timeLeft);
        values.put("dWhichError", taskRecord.errorType);
        values.put("dTPB1", taskRecord.segmentProgress1);
        values.put("dTPB2", taskRecord.segmentProgress2);
        values.put("dTPB3", taskRecord.segmentProgress3);
        values.put("dTPB4", taskRecord.segmentProgress4);
        values.put("dTPB5", taskRecord.segmentProgress5);
        values.put("dTPB6", taskRecord.segmentProgress6);
        values.put("dTPB7", taskRecord.segmentProgress7);
        values.put("dTPB8", taskRecord.segmentProgress8);
        values.put("dTPB9", taskRecord.segmentProgress9);
        values.put("dTPB10", taskRecord.segmentProgress10);
        values.put("dTPB11", taskRecord.segmentProgress11);
        values.put("dTPB12", taskRecord.segmentProgress12);
        values.put("dTPB13", taskRecord.segmentProgress13);
        values.put("dTPB14", taskRecord.segmentProgress14);
        values.put("dTPB15", taskRecord.segmentProgress15);
        values.put("dTPB16", taskRecord.segmentProgress16);
        values.put("dTPB17", taskRecord.segmentProgress17);
        values.put("dTPB18", taskRecord.segmentProgress18);
        values.put("dTPB19", taskRecord.segmentProgress19);
        values.put("dTPB20", taskRecord.segmentProgress20);
        values.put("dTPB21", taskRecord.segmentProgress21);
        values.put("dTPB22", taskRecord.segmentProgress22);
        values.put("dTPB23", taskRecord.segmentProgress23);
        values.put("dTPB24", taskRecord.segmentProgress24);
        values.put("dTPB25", taskRecord.segmentProgress25);
        values.put("dTPB26", taskRecord.segmentProgress26);
        values.put("dTPB27", taskRecord.segmentProgress27);
        values.put("dTPB28", taskRecord.segmentProgress28);
        values.put("dTPB29", taskRecord.segmentProgress29);
        values.put("dTPB30", taskRecord.segmentProgress30);
        values.put("dTPB31", taskRecord.segmentProgress31);
        values.put("dTPB32", taskRecord.segmentProgress32);
        values.put("dTSS1", taskRecord.segmentBytes1);
        values.put("dTSS2", taskRecord.segmentBytes2);
        values.put("dTSS3", taskRecord.segmentBytes3);
        values.put("dTSS4", taskRecord.segmentBytes4);
        values.put("dTSS5", taskRecord.segmentBytes5);
        values.put("dTSS6", taskRecord.segmentBytes6);
        values.put("dTSS7", taskRecord.segmentBytes7);
        values.put("dTSS8", taskRecord.segmentBytes8);
        values.put("dTSS9", taskRecord.segmentBytes9);
        values.put("dTSS10", taskRecord.segmentBytes10);
        values.put("dTSS11", taskRecord.segmentBytes11);
        values.put("dTSS12", taskRecord.segmentBytes12);
        values.put("dTSS13", taskRecord.segmentBytes13);
        values.put("dTSS14", taskRecord.segmentBytes14);
        values.put("dTSS15", taskRecord.segmentBytes15);
        values.put("dTSS16", taskRecord.segmentBytes16);
        values.put("dTSS17", taskRecord.segmentBytes17);
        values.put("dTSS18", taskRecord.segmentBytes18);
        values.put("dTSS19", taskRecord.segmentBytes19);
        values.put("dTSS20", taskRecord.segmentBytes20);
        values.put("dTSS21", taskRecord.segmentBytes21);
        values.put("dTSS22", taskRecord.segmentBytes22);
        values.put("dTSS23", taskRecord.segmentBytes23);
        values.put("dTSS24", taskRecord.segmentBytes24);
        values.put("dTSS25", taskRecord.segmentBytes25);
        values.put("dTSS26", taskRecord.segmentBytes26);
        values.put("dTSS27", taskRecord.segmentBytes27);
        values.put("dTSS28", taskRecord.segmentBytes28);
        values.put("dTSS29", taskRecord.segmentBytes29);
        values.put("dTSS30", taskRecord.segmentBytes30);
        values.put("dTSS31", taskRecord.segmentBytes31);
        values.put("dTSS32", taskRecord.segmentBytes32);
        // Updates the single row whose dId equals the record's id.
        DownloadStore.database.update("downloadTasksTBL", values, "dId=?", new String[]{String.valueOf(taskRecord.id)});
        // Rereads the record by downloadId before the counters are seeded from it.
        taskRecord = DownloadStore.getDownload(downloadId);
        // Counters must exist before the first worker is queued, since workers report into them
        // from their first block.
        initSegmentCounters();

        // Restart every segment from the beginning of its range
        for (int k = 0; k < segmentCount; k++)
        {
            // k * segmentSize is computed in long because segmentSize is a long, so offsets of
            // large files do not overflow int.
            long start = k * segmentSize;
            // Only the last range ends at totalSize, so the integer-division remainder is fetched
            // by that range.
            long end = (k == segmentCount - 1) ? totalSize : ((k + 1) * segmentSize);
            // Empty ranges get no worker. With 5 bytes and 8 segments segmentSize is 0, so ranges
            // 0 to 6 run from 0 to 0 and are skipped, and range 7 takes 0 to 5.
            if (start < end)
            {
                // Indexes 0 and 2 use DownloadWorker2 and the rest DownloadWorker. Each index is
                // paired with a fixed last argument, the same one startSegmentTasks uses for that
                // index, so a restarted range and a resumed one get the same worker setup.
                switch (k)
                {
                    case 0:
                        // The fourth argument is the bytes already done inside the range, always 0
                        // after a reset.
                        executor.execute(new DownloadWorker2(this, start, end, 0L, 1));
                        break;
                    case 1:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 9));
                        break;
                    case 2:
                        executor.execute(new DownloadWorker2(this, start, end, 0L, 0));
                        break;
                    case 3:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 18));
                        break;
                    case 4:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 5));
                        break;
                    case 5:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 4));
                        break;
                    case 6:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 12));
                        break;
                    case 7:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 10));
                        break;
                    case 8:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 0));
                        break;
                    case 9:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 7));
                        break;
                    case 10:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 14));
                        break;
                    case 11:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 2));
                        break;
                    case 12:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 19));
                        break;
                    case 13:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 15));
                        break;
                    case 14:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 6));
                        break;
                    case 15:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 3));
                        break;
                    case 16:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 13));
                        break;
                    case 17:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 11));
                        break;
                    case 18:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 1));
                        break;
                    case 19:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 8));
                        break;
                    case 20:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 20));
                        break;
                    case 21:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 25));
                        break;
                    case 22:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 29));
                        break;
                    case 23:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 28));
                        break;
                    case 24:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 23));
                        break;
                    case 25:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 22));
                        break;
                    case 26:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 27));
                        break;
                    case 27:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 26));
                        break;
                    case 28:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 21));
                        break;
                    case 29:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 24));
                        break;
                    case 30:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 16));
                        break;
                    case 31:
                        executor.execute(new DownloadWorker(this, start, end, 0L, 17));
                        break;
                }
            }
        }
    }

    /**
     * Creates and seeds the live counters of the segment count. The workers report into them from
     * their first block, so this runs before any worker is started.
     */
    public final void initSegmentCounters()
    {
        // A count without a case leaves every counter null, so no monitor can read them.
        switch (segmentCount)
        {
            case 1: initSingleSegment(); break;
            case 2: initTwoSegments(); break;
            case 4: initFourSegments(); break;
            case 6: initSixSegments(); break;
            case 8: initEightSegments(); break;
            case 16: initSixteenSegments(); break;
            case 32: initThirtyTwoSegments(); break;
        }
    }

    /**
     * Resume counterpart of startDownloadNow. It rereads the record, seeds the counters with the
     * saved per-range bytes and progress, and for each range queues a worker at range start plus
     * saved bytes, skipping ranges whose saved count already covers them. Nothing in the row is
     * reset, so speed, status and totals stay as stored until the monitor's first pass.
     */
    public final void startSegmentTasks() {

        // The reread gives the latest saved per-range counts, the values both the counters and the
        // worker offsets below are built from.
        taskRecord = DownloadStore.getDownload(downloadId);
        // Counters are seeded before the loop so each worker's start2 matches what its counter
        // already holds.
        initSegmentCounters();
        // Resume every segment from the bytes it had already written
        for (int k = 0; k < segmentCount; k++)
        {
            switch (k)
            {
                case 0:
                {
                    long start1, start2;
                    // With one segment the overall downloadedBytes is used, because
                    // initSingleSegment seeds the only counter from that field; otherwise segment
                    // 1's own saved count is used.
                    start1 = (segmentCount == 1) ? taskRecord.downloadedBytes : taskRecord.segmentBytes1;
                    // For index 0 the range starts at byte 0, so start2 below equals start1.
                    long end1 = (0 == segmentCount - 1) ? totalSize : ((0 + 1) * segmentSize);
                    start2 = start1 - (0 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker2(this, start1, end1, start2, 1));
                    break;
                }

                case 1:
                {
                    long start1, start2;
                    // File offset is saved bytes plus range start: with segmentSize 250 and 40
                    // bytes saved, index 1 resumes at 290 and ends at 500, or at totalSize when it
                    // is the last of two ranges.
                    start1 = taskRecord.segmentBytes2 + (1 * segmentSize);
                    long end1 = (1 == segmentCount - 1) ? totalSize : ((1 + 1) * segmentSize);
                    // start2 recovers the saved count, 290 - 250 = 40, the amount the worker's
                    // counter already holds.
                    start2 = start1 - (1 * segmentSize);
                    // A range whose saved count reaches its length gets no worker: 250 saved bytes
                    // put start1 at 500, equal to end1.
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 9));
                    break;
                }

                case 2:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes3 + (2 * segmentSize);
                    // Index 2 uses DownloadWorker2, as index 0 does, matching the worker class
                    // startDownloadNow gives it.
                    long end1 = (2 == segmentCount - 1) ? totalSize : ((2 + 1) * segmentSize);
                    start2 = start1 - (2 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker2(this, start1, end1, start2, 0));
                    break;
                }

                case 3:
                {
                    long start1, start2;
                    // The record's fields are numbered from 1 and range indexes from 0, so index 3
                    // reads segmentBytes4.
                    start1 = taskRecord.segmentBytes4 + (3 * segmentSize);
                    long end1 = (3 == segmentCount - 1) ? totalSize : ((3 + 1) * segmentSize);
                    start2 = start1 - (3 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 18));
                    break;
                }

                case 4:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes5 + (4 * segmentSize);
                    long end1 = (4 == segmentCount - 1) ? totalSize : ((4 + 1) * segmentSize);
                    start2 = start1 - (4 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 5));
                    break;
                }

                case 5:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes6 + (5 * segmentSize);
                    long end1 = (5 == segmentCount - 1) ? totalSize : ((5 + 1) * segmentSize);
                    start2 = start1 - (5 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 4));
                    break;
                }

                case 6:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes7 + (6 * segmentSize);
                    long end1 = (6 == segmentCount - 1) ? totalSize : ((6 + 1) * segmentSize);
                    start2 = start1 - (6 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 12));
                    break;
                }

                case 7:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes8 + (7 * segmentSize);
                    long end1 = (7 == segmentCount - 1) ? totalSize : ((7 + 1) * segmentSize);
                    start2 = start1 - (7 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 10));
                    break;
                }

                case 8:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes9 + (8 * segmentSize);
                    long end1 = (8 == segmentCount - 1) ? totalSize : ((8 + 1) * segmentSize);
                    start2 = start1 - (8 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 0));
                    break;
                }

                case 9:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes10 + (9 * segmentSize);
                    long end1 = (9 == segmentCount - 1) ? totalSize : ((9 + 1) * segmentSize);
                    start2 = start1 - (9 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 7));
                    break;
                }

                case 10:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes11 + (10 * segmentSize);
                    long end1 = (10 == segmentCount - 1) ? totalSize : ((10 + 1) * segmentSize);
                    start2 = start1 - (10 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 14));
                    break;
                }

                case 11:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes12 + (11 * segmentSize);
                    long end1 = (11 == segmentCount - 1) ? totalSize : ((11 + 1) * segmentSize);
                    start2 = start1 - (11 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 2));
                    break;
                }

                case 12:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes13 + (12 * segmentSize);
                    long end1 = (12 == segmentCount - 1) ? totalSize : ((12 + 1) * segmentSize);
                    start2 = start1 - (12 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 19));
                    break;
                }

                case 13:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes14 + (13 * segmentSize);
                    long end1 = (13 == segmentCount - 1) ? totalSize : ((13 + 1) * segmentSize);
                    start2 = start1 - (13 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 15));
                    break;
                }

                case 14:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes15 + (14 * segmentSize);
                    long end1 = (14 == segmentCount - 1) ? totalSize : ((14 + 1) * segmentSize);
                    start2 = start1 - (14 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 6));
                    break;
                }

                case 15:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes16 + (15 * segmentSize);
                    long end1 = (15 == segmentCount - 1) ? totalSize : ((15 + 1) * segmentSize);
                    start2 = start1 - (15 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 3));
                    break;
                }

                case 16:
                {
                    long start1, start2;
                    // Indexes 16 to 31 run only when segmentCount is 32, since the loop stops at
                    // segmentCount - 1.
                    start1 = taskRecord.segmentBytes17 + (16 * segmentSize);
                    long end1 = (16 == segmentCount - 1) ? totalSize : ((16 + 1) * segmentSize);
                    start2 = start1 - (16 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 13));
                    break;
                }

                case 17:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes18 + (17 * segmentSize);
                    long end1 = (17 == segmentCount - 1) ? totalSize : ((17 + 1) * segmentSize);
                    start2 = start1 - (17 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 11));
                    break;
                }

                case 18:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes19 + (18 * segmentSize);
                    long end1 = (18 == segmentCount - 1) ? totalSize : ((18 + 1) * segmentSize);
                    start2 = start1 - (18 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 1));
                    break;
                }

                case 19:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes20 + (19 * segmentSize);
                    long end1 = (19 == segmentCount - 1) ? totalSize : ((19 + 1) * segmentSize);
                    start2 = start1 - (19 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 8));
                    break;
                }

                case 20:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes21 + (20 * segmentSize);
                    long end1 = (20 == segmentCount - 1) ? totalSize : ((20 + 1) * segmentSize);
                    start2 = start1 - (20 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 20));
                    break;
                }

                case 21:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes22 + (21 * segmentSize);
                    long end1 = (21 == segmentCount - 1) ? totalSize : ((21 + 1) * segmentSize);
                    start2 = start1 - (21 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 25));
                    break;
                }

                case 22:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes23 + (22 * segmentSize);
                    long end1 = (22 == segmentCount - 1) ? totalSize : ((22 + 1) * segmentSize);
                    start2 = start1 - (22 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 29));
                    break;
                }

                case 23:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes24 + (23 * segmentSize);
                    long end1 = (23 == segmentCount - 1) ? totalSize : ((23 + 1) * segmentSize);
                    start2 = start1 - (23 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 28));
                    break;
                }

                case 24:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes25 + (24 * segmentSize);
                    long end1 = (24 == segmentCount - 1) ? totalSize : ((24 + 1) * segmentSize);
                    start2 = start1 - (24 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 23));
                    break;
                }

                case 25:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes26 + (25 * segmentSize);
                    long end1 = (25 == segmentCount - 1) ? totalSize : ((25 + 1) * segmentSize);
                    start2 = start1 - (25 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 22));
                    break;
                }

                case 26:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes27 + (26 * segmentSize);
                    long end1 = (26 == segmentCount - 1) ? totalSize : ((26 + 1) * segmentSize);
                    start2 = start1 - (26 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 27));
                    break;
                }

                case 27:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes28 + (27 * segmentSize);
                    long end1 = (27 == segmentCount - 1) ? totalSize : ((27 + 1) * segmentSize);
                    start2 = start1 - (27 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 26));
                    break;
                }

                case 28:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes29 + (28 * segmentSize);
                    long end1 = (28 == segmentCount - 1) ? totalSize : ((28 + 1) * segmentSize);
                    start2 = start1 - (28 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 21));
                    break;
                }

                case 29:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes30 + (29 * segmentSize);
                    long end1 = (29 == segmentCount - 1) ? totalSize : ((29 + 1) * segmentSize);
                    start2 = start1 - (29 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 24));
                    break;
                }

                case 30:
                {
                    long start1, start2;
                    start1 = taskRecord.segmentBytes31 + (30 * segmentSize);
                    long end1 = (30 == segmentCount - 1) ? totalSize : ((30 + 1) * segmentSize);
                    start2 = start1 - (30 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 16));
                    break;
                }

                case 31:
                {
                    long start1, start2;
                    // The last index reads segmentBytes32; with 32 segments end1 is totalSize, so
                    // this range also fetches the division remainder.
                    start1 = taskRecord.segmentBytes32 + (31 * segmentSize);
                    long end1 = (31 == segmentCount - 1) ? totalSize : ((31 + 1) * segmentSize);
                    start2 = start1 - (31 * segmentSize);
                    if (start1 < end1)
                        executor.execute(new DownloadWorker(this, start1, end1, start2, 17));
                    break;
                }

            }

        }
    }

    /**
     * Used by reportProgress when state is 1, the stored status is 1 to 3 and the network has
     * internet. It opens the target file read-write, asks the file system for free space, and when
     * none is left marks the download failed with OutOfSpaceException, shows bytes so far over
     * file size as speed text, leaves the queue and posts an error notification. With space left,
     * or if anything throws, it does nothing; the descriptor is closed either way.
     */
    public final void checkDiskSpace(DownloadRequest taskRecord)
    {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        int id = downloadId;
        ParcelFileDescriptor pd = null;
        FileDescriptor fd = null;
        try
        {
            // A read-write open of the file itself gives a descriptor on the right volume for
            // fstatvfs.
            pd = serviceRef.getContentResolver().openFileDescriptor(fileUri, "rw");
            if (pd != null)
                fd = pd.getFileDescriptor();
            if (fd != null) {
                StructStatVfs stat = Os.fstatvfs(fd);
                // f_frsize * f_bavail is the free space in bytes available to unprivileged
                // callers; only an exact zero counts as full, for example 4096 * 0.
                if (stat.f_frsize * stat.f_bavail == 0) {
                    try
                    {taskRecord.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, serviceRef.twoDecimalFormat) + "/" + SizeFormatter.formatSize(taskRecord.fileSize.longValue(), serviceRef.twoDecimalFormat);}
                    catch (Exception e)
                    {taskRecord.downloadSpeed = "";}
                    // The time-left column carries the text 'Unknown error' while errorType holds
                    // the specific reason.
                    taskRecord.timeLeft = "Unknown error";
                    taskRecord.status = 5;
                    taskRecord.errorType = "OutOfSpaceException";
                    // markError saves the failed record; the 'eCI' broadcast with the id is the
                    // one every error path in this class sends.
                    DownloadStore.markError(taskRecord);
                    serviceRef.sendLocalBroadcast("eCI", id);
                    // Integer.valueOf makes this remove(Object), dropping the id itself; a plain
                    // int would call remove(int) and drop whatever sits at that index.
                    try
                    {serviceRef.downloadIds.remove(Integer.valueOf(id));}
                    catch (Exception ignore) {}
                    finally {
                        // In the finally, so the service hears that the download ended and the
                        // error notification appears even if the removal throws.
                        serviceRef.handleDownloadFinished(id);
                        nb.showErrorNotification(taskRecord, b);
                    }
                }
            }
        }
        catch (Exception e1) {
        }
        finally {
            // Closed on every path, including when fstatvfs or the error handling throws.
            if (pd != null)
                try {
                    pd.close();
                } catch (IOException e2) {}
        }
    }

    /**
     * Creates counters 1 to 4 and seeds them from the record. After a resume they start at the
     * stored per-range bytes; after startDownloadNow, which zeroed the record, they start at 0.
     */
    public final void initFourSegments()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes2 = new AtomicLong();
        segmentBytes3 = new AtomicLong();
        segmentBytes4 = new AtomicLong();
        segmentState1 = new AtomicInteger();
        segmentState2 = new AtomicInteger();
        segmentState3 = new AtomicInteger();
        segmentState4 = new AtomicInteger();
        // The state counters are seeded too, so the first pass writes back the same per-range
        // progress values it read.
        segmentState1.set(taskRecord.segmentProgress1);
        segmentState2.set(taskRecord.segmentProgress2);
        segmentState3.set(taskRecord.segmentProgress3);
        segmentState4.set(taskRecord.segmentProgress4);
        segmentBytes1.set(taskRecord.segmentBytes1);
        segmentBytes2.set(taskRecord.segmentBytes2);
        segmentBytes3.set(taskRecord.segmentBytes3);
        segmentBytes4.set(taskRecord.segmentBytes4);
    }

    /**
     * Runs on run's thread until the four counters add up to totalSize or state leaves 0. Each
     * pass, holding lock, it stops through reportProgress if a state is set, turns a cancel in the
     * store into state 1, and otherwise copies the counters into the record, computes speed, time
     * left and percent, saves the four-range columns, updates the notification, broadcasts the id
     * and waits. After the loop it quits the handler thread and completes the download when all
     * bytes arrived with state still 0.
     */
    public final void monitorFourSegments(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        // Checked only at the top, so the pass that reaches totalSize still saves and notifies,
        // then waits once more before the loop ends.
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    // A state set by a worker or by the stall check is handled before counters are
                    // read; reportProgress rereads the record and overlays the counters itself.
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    // A cancel recorded in the store becomes state 1; reportProgress then chooses
                    // among cancel, pause, network wait and disk check from the stored status.
                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        // Each counter is read once into a local so the record fields and the sum
                        // use one snapshot of values the workers keep changing.
                        long bytes1 = segmentBytes1.get();
                        long bytes2 = segmentBytes2.get();
                        long bytes3 = segmentBytes3.get();
                        long bytes4 = segmentBytes4.get();

                        // Per-range progress is copied as the workers reported it; the monitor
                        // does not compute it.
                        taskRecord.segmentProgress1 = segmentState1.get();
                        taskRecord.segmentProgress2 = segmentState2.get();
                        taskRecord.segmentProgress3 = segmentState3.get();
                        taskRecord.segmentProgress4 = segmentState4.get();

                        taskRecord.segmentBytes1 = bytes1;
                        taskRecord.segmentBytes2 = bytes2;
                        taskRecord.segmentBytes3 = bytes3;
                        taskRecord.segmentBytes4 = bytes4;

                        // The sum includes every counter's seeded value, so resumed bytes are part
                        // of totalDownloaded from the first pass.
                        totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4;
                        try {
                            // Example: lastTotal 350000 and totalDownloaded 400000 on a
                            // 1000000-byte file give bytesSinceLast 50000, remaining 600000 and
                            // ticksLeft 600000 / 50000 = 12.
                            bytesSinceLast = totalDownloaded - lastTotal;
                            // Math.max keeps remaining at 0 if the counters add up to more than
                            // totalSize.
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            if (bytesSinceLast > 0) {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(bytesSinceLast, serviceRef.oneDecimalFormat);
                                ticksLeft = remaining / bytesSinceLast;
                                taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                retryCount = 0;
                            } else {
                                // No new bytes: speed shows zero. Stalled passes 1 to 21 in a row
                                // each add 30 ticks to the estimate; from pass 22 time left reads
                                // Retrying(n) with n = retryCount - 20, so pass 22 shows
                                // Retrying(1) and pass 23 Retrying(2).
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            }
                        } catch (Exception e2) {
                            // If formatting throws, the stalled-pass handling runs again as a
                            // fallback, so even a pass that gained bytes then counts toward the
                            // retry limit.
                            try
                            {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                // Last fallback when formatting fails twice: no speed and
                                // 'Connecting'. lastTotal still advances below.
                                taskRecord.downloadSpeed = "";
                                taskRecord.timeLeft = "Connecting";
                            }
                        }

                        // Advancing lastTotal on every pass makes bytesSinceLast a per-pass delta
                        // rather than a running total.
                        lastTotal = totalDownloaded;

                        // Status 2 is written on every pass while the monitor runs.
                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        // Multiplying before dividing keeps the whole-number percent: 400000 * 100
                        // / 1000000 = 40. The product stays within long for files below about 92
                        // petabytes.
                        taskRecord.progress = (int) ((totalDownloaded * 100L) / totalSize);

                        // saveFourSegments saves this record; the two calls after it refresh the
                        // notification and broadcast 'dI' with the id.
                        DownloadStore.saveFourSegments(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        serviceRef.sendLocalBroadcast("dI", downloadId);

                        // After more than 180 stalled passes state becomes 3. This pass still
                        // waits, and the next one stops the loop through reportProgress, which
                        // routes state 3 to handleMalformedUrl.
                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    // Waits inside the synchronized block, releasing lock; without a notify from
                    // another thread no further pass runs.
                    lock.wait();
                } catch (Exception e) {
                    // An exception from the checks or from wait, such as InterruptedException,
                    // ends monitoring: a cancel found in the store gives state 1, anything else
                    // state 8, unless a state was already set.
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        // Quits the handler thread's looper, so a notifier post still queued there is dropped.
        ht.quit();

        // Completion needs all bytes and state 0; a loop that broke on a state or a cancel never
        // completes. The record is reread before completeDownload writes the final values.
        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Marks the download failed with MalformedURLException: 'Error' in place of time left, no
     * speed, status 5. It saves through markError, broadcasts 'eCI' with the id, removes the id
     * from the service queue and, whether or not the removal throws, tells the service the
     * download finished and posts an error notification. reportProgress and onStateChanged call it
     * for state 3.
     */
    public final void handleMalformedUrl(DownloadRequest taskRecord) {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        taskRecord.timeLeft = "Error";
        taskRecord.downloadSpeed = "";
        taskRecord.status = 5;
        taskRecord.errorType = "MalformedURLException";
        // markError runs before the broadcast, so a listener reacting to 'eCI' reads the saved
        // error.
        DownloadStore.markError(taskRecord);
        int id = downloadId;
        // The same Integer.valueOf removal and finally pattern as checkDiskSpace follow, so the
        // service is told even when removal fails.
        serviceRef.sendLocalBroadcast("eCI", id);
        try
        {serviceRef.downloadIds.remove(Integer.valueOf(id));}
        catch (Exception ignore) {}
        finally
        {serviceRef.handleDownloadFinished(id);
        nb.showErrorNotification(taskRecord, b);}
    }

    /**
     * One-counter setup shared by the one-segment split and the stream path. It reads the record's
     * overall downloadedBytes and progress rather than segment 1's columns, since with one range
     * those totals are the segment's own values.
     */
    public final void initSingleSegment()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes1.set(taskRecord.downloadedBytes);
        segmentState1 = new AtomicInteger();
        segmentState1.set(taskRecord.progress);
    }

    /**
     * Same loop as the multi-segment monitors, with three differences: the only counter is the
     * total itself, the percent comes straight from segmentState1 instead of being computed, and
     * saving goes through saveSingleSegment.
     */
    public final void monitorSingleSegment(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        // With one range starting at byte 0, the counter already equals the bytes
                        // received, so no summing is needed.
                        totalDownloaded = segmentBytes1.get();
                        // The worker's own percent is used unchanged; there is no bytes * 100 /
                        // totalSize step here.
                        taskRecord.progress = segmentState1.get();

                        try {
                            bytesSinceLast = totalDownloaded - lastTotal;
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            if (bytesSinceLast > 0) {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(bytesSinceLast, serviceRef.oneDecimalFormat);
                                ticksLeft = remaining / bytesSinceLast;
                                taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                retryCount = 0;
                            } else {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            }
                        } catch (Exception e2) {
                            try
                            {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.downloadSpeed = "";
                                taskRecord.timeLeft = "Connecting";
                            }
                        }

                        lastTotal = totalDownloaded;

                        taskRecord.status = 2;
                        // downloadedBytes is refreshed every pass; the per-range columns are not
                        // set by this monitor.
                        taskRecord.downloadedBytes = totalDownloaded;

                        // saveSingleSegment saves this record after speed, time left, status and
                        // bytes are all updated.
                        DownloadStore.saveSingleSegment(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        serviceRef.sendLocalBroadcast("dI", downloadId);

                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    // Same wait as the other monitors: each further pass needs a notify on lock.
                    lock.wait();
                } catch (Exception e) {
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        ht.quit();

        // Uses the record's fileSize, the same value totalSize was taken from in run.
        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Six ranges: 600 bytes give 100 per range, and 605 bytes give 100 per range with the last one
     * running from 500 to 605.
     */
    public final void initSixSegments()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes2 = new AtomicLong();
        segmentBytes3 = new AtomicLong();
        segmentBytes4 = new AtomicLong();
        segmentBytes5 = new AtomicLong();
        segmentBytes6 = new AtomicLong();
        segmentState1 = new AtomicInteger();
        segmentState2 = new AtomicInteger();
        segmentState3 = new AtomicInteger();
        segmentState4 = new AtomicInteger();
        segmentState5 = new AtomicInteger();
        segmentState6 = new AtomicInteger();
        segmentState1.set(taskRecord.segmentProgress1);
        segmentState2.set(taskRecord.segmentProgress2);
        segmentState3.set(taskRecord.segmentProgress3);
        segmentState4.set(taskRecord.segmentProgress4);
        segmentState5.set(taskRecord.segmentProgress5);
        segmentState6.set(taskRecord.segmentProgress6);
        segmentBytes1.set(taskRecord.segmentBytes1);
        segmentBytes2.set(taskRecord.segmentBytes2);
        segmentBytes3.set(taskRecord.segmentBytes3);
        segmentBytes4.set(taskRecord.segmentBytes4);
        segmentBytes5.set(taskRecord.segmentBytes5);
        segmentBytes6.set(taskRecord.segmentBytes6);
    }

    /**
     * Six-counter version of the monitor; only the number of counters and the saveSixSegments call
     * differ from monitorFourSegments.
     */
    public final void monitorSixSegments(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        long bytes1 = segmentBytes1.get();
                        long bytes2 = segmentBytes2.get();
                        long bytes3 = segmentBytes3.get();
                        long bytes4 = segmentBytes4.get();
                        long bytes5 = segmentBytes5.get();
                        long bytes6 = segmentBytes6.get();

                        taskRecord.segmentProgress1 = segmentState1.get();
                        taskRecord.segmentProgress2 = segmentState2.get();
                        taskRecord.segmentProgress3 = segmentState3.get();
                        taskRecord.segmentProgress4 = segmentState4.get();
                        taskRecord.segmentProgress5 = segmentState5.get();
                        taskRecord.segmentProgress6 = segmentState6.get();

                        taskRecord.segmentBytes1 = bytes1;
                        taskRecord.segmentBytes2 = bytes2;
                        taskRecord.segmentBytes3 = bytes3;
                        taskRecord.segmentBytes4 = bytes4;
                        taskRecord.segmentBytes5 = bytes5;
                        taskRecord.segmentBytes6 = bytes6;

                        // Six seeded counters are summed, so a resume counts its stored bytes from
                        // the first pass.
                        totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6;
                        try {
                            bytesSinceLast = totalDownloaded - lastTotal;
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            if (bytesSinceLast > 0) {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(bytesSinceLast, serviceRef.oneDecimalFormat);
                                ticksLeft = remaining / bytesSinceLast;
                                taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                retryCount = 0;
                            } else {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            }
                        } catch (Exception e2) {
                            try
                            {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.downloadSpeed = "";
                                taskRecord.timeLeft = "Connecting";
                            }
                        }

                        lastTotal = totalDownloaded;

                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        // With six ranges of a 605-byte file and 303 bytes done, the percent is
                        // 30300 / 605 = 50.
                        taskRecord.progress = (int) ((totalDownloaded * 100L) / totalSize);

                        DownloadStore.saveSixSegments(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        serviceRef.sendLocalBroadcast("dI", downloadId);

                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    lock.wait();
                } catch (Exception e) {
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        ht.quit();

        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Creates and seeds counters 1 to 16; counters 17 to 32 stay null for a 16-range download.
     */
    public final void initSixteenSegments()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes2 = new AtomicLong();
        segmentBytes3 = new AtomicLong();
        segmentBytes4 = new AtomicLong();
        segmentBytes5 = new AtomicLong();
        segmentBytes6 = new AtomicLong();
        segmentBytes7 = new AtomicLong();
        segmentBytes8 = new AtomicLong();
        segmentBytes9 = new AtomicLong();
        segmentBytes10 = new AtomicLong();
        segmentBytes11 = new AtomicLong();
        segmentBytes12 = new AtomicLong();
        segmentBytes13 = new AtomicLong();
        segmentBytes14 = new AtomicLong();
        segmentBytes15 = new AtomicLong();
        segmentBytes16 = new AtomicLong();
        segmentState1 = new AtomicInteger();
        segmentState2 = new AtomicInteger();
        segmentState3 = new AtomicInteger();
        segmentState4 = new AtomicInteger();
        segmentState5 = new AtomicInteger();
        segmentState6 = new AtomicInteger();
        segmentState7 = new AtomicInteger();
        segmentState8 = new AtomicInteger();
        segmentState9 = new AtomicInteger();
        segmentState10 = new AtomicInteger();
        segmentState11 = new AtomicInteger();
        segmentState12 = new AtomicInteger();
        segmentState13 = new AtomicInteger();
        segmentState14 = new AtomicInteger();
        segmentState15 = new AtomicInteger();
        segmentState16 = new AtomicInteger();
        segmentState1.set(taskRecord.segmentProgress1);
        segmentState2.set(taskRecord.segmentProgress2);
        segmentState3.set(taskRecord.segmentProgress3);
        segmentState4.set(taskRecord.segmentProgress4);
        segmentState5.set(taskRecord.segmentProgress5);
        segmentState6.set(taskRecord.segmentProgress6);
        segmentState7.set(taskRecord.segmentProgress7);
        segmentState8.set(taskRecord.segmentProgress8);
        segmentState9.set(taskRecord.segmentProgress9);
        segmentState10.set(taskRecord.segmentProgress10);
        segmentState11.set(taskRecord.segmentProgress11);
        segmentState12.set(taskRecord.segmentProgress12);
        segmentState13.set(taskRecord.segmentProgress13);
        segmentState14.set(taskRecord.segmentProgress14);
        segmentState15.set(taskRecord.segmentProgress15);
        segmentState16.set(taskRecord.segmentProgress16);
        segmentBytes1.set(taskRecord.segmentBytes1);
        segmentBytes2.set(taskRecord.segmentBytes2);
        segmentBytes3.set(taskRecord.segmentBytes3);
        segmentBytes4.set(taskRecord.segmentBytes4);
        segmentBytes5.set(taskRecord.segmentBytes5);
        segmentBytes6.set(taskRecord.segmentBytes6);
        segmentBytes7.set(taskRecord.segmentBytes7);
        segmentBytes8.set(taskRecord.segmentBytes8);
        segmentBytes9.set(taskRecord.segmentBytes9);
        segmentBytes10.set(taskRecord.segmentBytes10);
        segmentBytes11.set(taskRecord.segmentBytes11);
        segmentBytes12.set(taskRecord.segmentBytes12);
        segmentBytes13.set(taskRecord.segmentBytes13);
        segmentBytes14.set(taskRecord.segmentBytes14);
        segmentBytes15.set(taskRecord.segmentBytes15);
        segmentBytes16.set(taskRecord.segmentBytes16);
    }

    /**
     * The 16- and 32-counter monitors build the speed and time texts in locals and hand them to
     * the record's setters together, and reach the formats and the broadcast through
     * DownloadingService's static helpers instead of its fields and sendLocalBroadcast.
     */
    public final void monitorSixteenSegments(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        long bytes1 = segmentBytes1.get();
                        long bytes2 = segmentBytes2.get();
                        long bytes3 = segmentBytes3.get();
                        long bytes4 = segmentBytes4.get();
                        long bytes5 = segmentBytes5.get();
                        long bytes6 = segmentBytes6.get();
                        long bytes7 = segmentBytes7.get();
                        long bytes8 = segmentBytes8.get();
                        long bytes9 = segmentBytes9.get();
                        long bytes10 = segmentBytes10.get();
                        long bytes11 = segmentBytes11.get();
                        long bytes12 = segmentBytes12.get();
                        long bytes13 = segmentBytes13.get();
                        long bytes14 = segmentBytes14.get();
                        long bytes15 = segmentBytes15.get();
                        long bytes16 = segmentBytes16.get();

                        taskRecord.segmentProgress1 = segmentState1.get();
                        taskRecord.segmentProgress2 = segmentState2.get();
                        taskRecord.segmentProgress3 = segmentState3.get();
                        taskRecord.segmentProgress4 = segmentState4.get();
                        taskRecord.segmentProgress5 = segmentState5.get();
                        taskRecord.segmentProgress6 = segmentState6.get();
                        taskRecord.segmentProgress7 = segmentState7.get();
                        taskRecord.segmentProgress8 = segmentState8.get();
                        taskRecord.segmentProgress9 = segmentState9.get();
                        taskRecord.segmentProgress10 = segmentState10.get();
                        taskRecord.segmentProgress11 = segmentState11.get();
                        taskRecord.segmentProgress12 = segmentState12.get();
                        taskRecord.segmentProgress13 = segmentState13.get();
                        taskRecord.segmentProgress14 = segmentState14.get();
                        taskRecord.segmentProgress15 = segmentState15.get();
                        taskRecord.segmentProgress16 = segmentState16.get();

                        taskRecord.segmentBytes1 = bytes1;
                        taskRecord.segmentBytes2 = bytes2;
                        taskRecord.segmentBytes3 = bytes3;
                        taskRecord.segmentBytes4 = bytes4;
                        taskRecord.segmentBytes5 = bytes5;
                        taskRecord.segmentBytes6 = bytes6;
                        taskRecord.segmentBytes7 = bytes7;
                        taskRecord.segmentBytes8 = bytes8;
                        taskRecord.segmentBytes9 = bytes9;
                        taskRecord.segmentBytes10 = bytes10;
                        taskRecord.segmentBytes11 = bytes11;
                        taskRecord.segmentBytes12 = bytes12;
                        taskRecord.segmentBytes13 = bytes13;
                        taskRecord.segmentBytes14 = bytes14;
                        taskRecord.segmentBytes15 = bytes15;
                        taskRecord.segmentBytes16 = bytes16;

                        // The sum of 16 snapshot values is the total for this pass; a counter a
                        // worker updates mid-read is picked up on the next pass.
                        totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6 + bytes7 + bytes8 + bytes9 + bytes10 + bytes11 + bytes12 + bytes13 + bytes14 + bytes15 + bytes16;
                        try {
                            bytesSinceLast = totalDownloaded - lastTotal;
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            String speed, timeLeft;
                            if (bytesSinceLast > 0) {
                                speed = SizeFormatter.formatSpeed(bytesSinceLast, DownloadingService.getOneDecimalFormat(serviceRef));
                                ticksLeft = remaining / bytesSinceLast;
                                timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, DownloadingService.getTwoDecimalFormat(serviceRef));
                                retryCount = 0;
                            } else {
                                speed = SizeFormatter.formatSpeed(0.0, DownloadingService.getOneDecimalFormat(serviceRef));
                                if (retryCount > 20) {
                                    timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, DownloadingService.getTwoDecimalFormat(serviceRef));
                                }
                                retryCount = retryCount + 1;
                            }
                            // Both texts are stored only after both are computed; an exception
                            // between them leaves the previous texts until the fallback replaces
                            // them.
                            taskRecord.setDownloadSpeed(speed);
                            taskRecord.setTimeLeft(timeLeft);
                        } catch (Exception e2) {
                            try
                            {
                                // The fallback uses the setters as well, keeping one way of
                                // writing these fields in this monitor.
                                taskRecord.setDownloadSpeed(SizeFormatter.formatSpeed(0.0, DownloadingService.getOneDecimalFormat(serviceRef)));
                                if (retryCount > 20) {
                                    taskRecord.setTimeLeft("Retrying(" + (retryCount - 20) + ")");
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.setTimeLeft(SizeFormatter.formatTimeLeft(remaining, ticksLeft, DownloadingService.getTwoDecimalFormat(serviceRef)));
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.setDownloadSpeed("");
                                taskRecord.setTimeLeft("Connecting");
                            }
                        }

                        lastTotal = totalDownloaded;

                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        taskRecord.progress = (int) ((totalDownloaded * 100L) / totalSize);

                        DownloadStore.saveSixteenSegments(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        DownloadingService.broadcastDownloadId(serviceRef, downloadId);

                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    lock.wait();
                } catch (Exception e) {
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        ht.quit();

        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Stream-path restart: the same full reset of the record and the row as startDownloadNow,
     * followed by a single counter and one DownloadStartTask from offset 0.
     */
    public final void startDownloadNowAlt()
    {
        Long zero = 0L;
        taskRecord.downloadedBytes = zero;
        taskRecord.status = 1;
        taskRecord.progress = 0;
        taskRecord.downloadSpeed = "Queued";
        taskRecord.timeLeft = "-";
        taskRecord.errorType = "NotAny";
        taskRecord.segmentProgress1 = 0;
        taskRecord.segmentProgress2 = 0;
        taskRecord.segmentProgress3 = 0;
        taskRecord.segmentProgress4 = 0;
        taskRecord.segmentProgress5 = 0;
        taskRecord.segmentProgress6 = 0;
        taskRecord.segmentProgress7 = 0;
        taskRecord.segmentProgress8 = 0;
        taskRecord.segmentProgress9 = 0;
        taskRecord.segmentProgress10 = 0;
        taskRecord.segmentProgress11 = 0;
        taskRecord.segmentProgress12 = 0;
        taskRecord.segmentProgress13 = 0;
        taskRecord.segmentProgress14 = 0;
        taskRecord.segmentProgress15 = 0;
        taskRecord.segmentProgress16 = 0;
        taskRecord.segmentProgress17 = 0;
        taskRecord.segmentProgress18 = 0;
        taskRecord.segmentProgress19 = 0;
        taskRecord.segmentProgress20 = 0;
        taskRecord.segmentProgress21 = 0;
        taskRecord.segmentProgress22 = 0;
        taskRecord.segmentProgress23 = 0;
        taskRecord.segmentProgress24 = 0;
        taskRecord.segmentProgress25 = 0;
        taskRecord.segmentProgress26 = 0;
        taskRecord.segmentProgress27 = 0;
        taskRecord.segmentProgress28 = 0;
        taskRecord.segmentProgress29 = 0;
        taskRecord.segmentProgress30 = 0;
        taskRecord.segmentProgress31 = 0;
        taskRecord.segmentProgress32 = 0;
        taskRecord.segmentBytes1 = zero;
        taskRecord.segmentBytes2 = zero;
        taskRecord.segmentBytes3 = zero;
        taskRecord.segmentBytes4 = zero;
        taskRecord.segmentBytes5 = zero;
        taskRecord.segmentBytes6 = zero;
        taskRecord.segmentBytes7 = zero;
        taskRecord.segmentBytes8 = zero;
        taskRecord.segmentBytes9 = zero;
        taskRecord.segmentBytes10 = zero;
        taskRecord.segmentBytes11 = zero;
        taskRecord.segmentBytes12 = zero;
        taskRecord.segmentBytes13 = zero;
        taskRecord.segmentBytes14 = zero;
        taskRecord.segmentBytes15 = zero;
        taskRecord.segmentBytes16 = zero;
        taskRecord.segmentBytes17 = zero;
        taskRecord.segmentBytes18 = zero;
        taskRecord.segmentBytes19 = zero;
        taskRecord.segmentBytes20 = zero;
        taskRecord.segmentBytes21 = zero;
        taskRecord.segmentBytes22 = zero;
        taskRecord.segmentBytes23 = zero;
        taskRecord.segmentBytes24 = zero;
        taskRecord.segmentBytes25 = zero;
        taskRecord.segmentBytes26 = zero;
        taskRecord.segmentBytes27 = zero;
        taskRecord.segmentBytes28 = zero;
        taskRecord.segmentBytes29 = zero;
        taskRecord.segmentBytes30 = zero;
        taskRecord.segmentBytes31 = zero;
        taskRecord.segmentBytes32 = zero;
        ContentValues values = new ContentValues();
        values.put("dDownloadedBytes", taskRecord.downloadedBytes);
        values.put("dCurrentStatus", taskRecord.status);
        values.put("dCurrentProgress", taskRecord.progress);
        values.put("dDownloadSpeed", taskRecord.downloadSpeed);
        values.put("dTimeLeft", taskRecord.timeLeft);
        values.put("dWhichError", taskRecord.errorType);
        values.put("dTPB1", taskRecord.segmentProgress1);
        values.put("dTPB2", taskRecord.segmentProgress2);
        values.put("dTPB3", taskRecord.segmentProgress3);
        values.put("dTPB4", taskRecord.segmentProgress4);
        values.put("dTPB5", taskRecord.segmentProgress5);
        values.put("dTPB6", taskRecord.segmentProgress6);
        values.put("dTPB7", taskRecord.segmentProgress7);
        values.put("dTPB8", taskRecord.segmentProgress8);
        values.put("dTPB9", taskRecord.segmentProgress9);
        values.put("dTPB10", taskRecord.segmentProgress10);
        values.put("dTPB11", taskRecord.segmentProgress11);
        values.put("dTPB12", taskRecord.segmentProgress12);
        values.put("dTPB13", taskRecord.segmentProgress13);
        values.put("dTPB14", taskRecord.segmentProgress14);
        values.put("dTPB15", taskRecord.segmentProgress15);
        values.put("dTPB16", taskRecord.segmentProgress16);
        values.put("dTPB17", taskRecord.segmentProgress17);
        values.put("dTPB18", taskRecord.segmentProgress18);
        values.put("dTPB19", taskRecord.segmentProgress19);
        values.put("dTPB20", taskRecord.segmentProgress20);
        values.put("dTPB21", taskRecord.segmentProgress21);
        values.put("dTPB22", taskRecord.segmentProgress22);
        values.put("dTPB23", taskRecord.segmentProgress23);
        values.put("dTPB24", taskRecord.segmentProgress24);
        values.put("dTPB25", taskRecord.segmentProgress25);
        values.put("dTPB26", taskRecord.segmentProgress26);
        values.put("dTPB27", taskRecord.segmentProgress27);
        values.put("dTPB28", taskRecord.segmentProgress28);
        values.put("dTPB29", taskRecord.segmentProgress29);
        values.put("dTPB30", taskRecord.segmentProgress30);
        values.put("dTPB31", taskRecord.segmentProgress31);
        values.put("dTPB32", taskRecord.segmentProgress32);
        values.put("dTSS1", taskRecord.segmentBytes1);
        values.put("dTSS2", taskRecord.segmentBytes2);
        values.put("dTSS3", taskRecord.segmentBytes3);
        values.put("dTSS4", taskRecord.segmentBytes4);
        values.put("dTSS5", taskRecord.segmentBytes5);
        values.put("dTSS6", taskRecord.segmentBytes6);
        values.put("dTSS7", taskRecord.segmentBytes7);
        values.put("dTSS8", taskRecord.segmentBytes8);
        values.put("dTSS9", taskRecord.segmentBytes9);
        values.put("dTSS10", taskRecord.segmentBytes10);
        values.put("dTSS11", taskRecord.segmentBytes11);
        values.put("dTSS12", taskRecord.segmentBytes12);
        values.put("dTSS13", taskRecord.segmentBytes13);
        values.put("dTSS14", taskRecord.segmentBytes14);
        values.put("dTSS15", taskRecord.segmentBytes15);
        values.put("dTSS16", taskRecord.segmentBytes16);
        values.put("dTSS17", taskRecord.segmentBytes17);
        values.put("dTSS18", taskRecord.segmentBytes18);
        values.put("dTSS19", taskRecord.segmentBytes19);
        values.put("dTSS20", taskRecord.segmentBytes20);
        values.put("dTSS21", taskRecord.segmentBytes21);
        values.put("dTSS22", taskRecord.segmentBytes22);
        values.put("dTSS23", taskRecord.segmentBytes23);
        values.put("dTSS24", taskRecord.segmentBytes24);
        values.put("dTSS25", taskRecord.segmentBytes25);
        values.put("dTSS26", taskRecord.segmentBytes26);
        values.put("dTSS27", taskRecord.segmentBytes27);
        values.put("dTSS28", taskRecord.segmentBytes28);
        values.put("dTSS29", taskRecord.segmentBytes29);
        values.put("dTSS30", taskRecord.segmentBytes30);
        values.put("dTSS31", taskRecord.segmentBytes31);
        values.put("dTSS32", taskRecord.segmentBytes32);
        DownloadStore.database.update("downloadTasksTBL", values, "dId=?", new String[]{String.valueOf(taskRecord.id)});
        taskRecord = DownloadStore.getDownload(downloadId);
        // One counter is enough on this path; it is seeded from the reset record, so it starts at
        // 0.
        initSingleSegment();
        // Both offsets are 0 because the file is fetched again from the start.
        executor.execute(new DownloadStartTask(this, 0L, 0L));
    }

    /**
     * Creates and seeds all 32 counter pairs; only the 32-range split reaches every one.
     */
    public final void initThirtyTwoSegments()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes2 = new AtomicLong();
        segmentBytes3 = new AtomicLong();
        segmentBytes4 = new AtomicLong();
        segmentBytes5 = new AtomicLong();
        segmentBytes6 = new AtomicLong();
        segmentBytes7 = new AtomicLong();
        segmentBytes8 = new AtomicLong();
        segmentBytes9 = new AtomicLong();
        segmentBytes10 = new AtomicLong();
        segmentBytes11 = new AtomicLong();
        segmentBytes12 = new AtomicLong();
        segmentBytes13 = new AtomicLong();
        segmentBytes14 = new AtomicLong();
        segmentBytes15 = new AtomicLong();
        segmentBytes16 = new AtomicLong();
        segmentBytes17 = new AtomicLong();
        segmentBytes18 = new AtomicLong();
        segmentBytes19 = new AtomicLong();
        segmentBytes20 = new AtomicLong();
        segmentBytes21 = new AtomicLong();
        segmentBytes22 = new AtomicLong();
        segmentBytes23 = new AtomicLong();
        segmentBytes24 = new AtomicLong();
        segmentBytes25 = new AtomicLong();
        segmentBytes26 = new AtomicLong();
        segmentBytes27 = new AtomicLong();
        segmentBytes28 = new AtomicLong();
        segmentBytes29 = new AtomicLong();
        segmentBytes30 = new AtomicLong();
        segmentBytes31 = new AtomicLong();
        segmentBytes32 = new AtomicLong();
        segmentState1 = new AtomicInteger();
        segmentState2 = new AtomicInteger();
        segmentState3 = new AtomicInteger();
        segmentState4 = new AtomicInteger();
        segmentState5 = new AtomicInteger();
        segmentState6 = new AtomicInteger();
        segmentState7 = new AtomicInteger();
        segmentState8 = new AtomicInteger();
        segmentState9 = new AtomicInteger();
        segmentState10 = new AtomicInteger();
        segmentState11 = new AtomicInteger();
        segmentState12 = new AtomicInteger();
        segmentState13 = new AtomicInteger();
        segmentState14 = new AtomicInteger();
        segmentState15 = new AtomicInteger();
        segmentState16 = new AtomicInteger();
        segmentState17 = new AtomicInteger();
        segmentState18 = new AtomicInteger();
        segmentState19 = new AtomicInteger();
        segmentState20 = new AtomicInteger();
        segmentState21 = new AtomicInteger();
        segmentState22 = new AtomicInteger();
        segmentState23 = new AtomicInteger();
        segmentState24 = new AtomicInteger();
        segmentState25 = new AtomicInteger();
        segmentState26 = new AtomicInteger();
        segmentState27 = new AtomicInteger();
        segmentState28 = new AtomicInteger();
        segmentState29 = new AtomicInteger();
        segmentState30 = new AtomicInteger();
        segmentState31 = new AtomicInteger();
        segmentState32 = new AtomicInteger();
        segmentState1.set(taskRecord.segmentProgress1);
        segmentState2.set(taskRecord.segmentProgress2);
        segmentState3.set(taskRecord.segmentProgress3);
        segmentState4.set(taskRecord.segmentProgress4);
        segmentState5.set(taskRecord.segmentProgress5);
        segmentState6.set(taskRecord.segmentProgress6);
        segmentState7.set(taskRecord.segmentProgress7);
        segmentState8.set(taskRecord.segmentProgress8);
        segmentState9.set(taskRecord.segmentProgress9);
        segmentState10.set(taskRecord.segmentProgress10);
        segmentState11.set(taskRecord.segmentProgress11);
        segmentState12.set(taskRecord.segmentProgress12);
        segmentState13.set(taskRecord.segmentProgress13);
        segmentState14.set(taskRecord.segmentProgress14);
        segmentState15.set(taskRecord.segmentProgress15);
        segmentState16.set(taskRecord.segmentProgress16);
        segmentState17.set(taskRecord.segmentProgress17);
        segmentState18.set(taskRecord.segmentProgress18);
        segmentState19.set(taskRecord.segmentProgress19);
        segmentState20.set(taskRecord.segmentProgress20);
        segmentState21.set(taskRecord.segmentProgress21);
        segmentState22.set(taskRecord.segmentProgress22);
        segmentState23.set(taskRecord.segmentProgress23);
        segmentState24.set(taskRecord.segmentProgress24);
        segmentState25.set(taskRecord.segmentProgress25);
        segmentState26.set(taskRecord.segmentProgress26);
        segmentState27.set(taskRecord.segmentProgress27);
        segmentState28.set(taskRecord.segmentProgress28);
        segmentState29.set(taskRecord.segmentProgress29);
        segmentState30.set(taskRecord.segmentProgress30);
        segmentState31.set(taskRecord.segmentProgress31);
        segmentState32.set(taskRecord.segmentProgress32);
        segmentBytes1.set(taskRecord.segmentBytes1);
        segmentBytes2.set(taskRecord.segmentBytes2);
        segmentBytes3.set(taskRecord.segmentBytes3);
        segmentBytes4.set(taskRecord.segmentBytes4);
        segmentBytes5.set(taskRecord.segmentBytes5);
        segmentBytes6.set(taskRecord.segmentBytes6);
        segmentBytes7.set(taskRecord.segmentBytes7);
        segmentBytes8.set(taskRecord.segmentBytes8);
        segmentBytes9.set(taskRecord.segmentBytes9);
        segmentBytes10.set(taskRecord.segmentBytes10);
        segmentBytes11.set(taskRecord.segmentBytes11);
        segmentBytes12.set(taskRecord.segmentBytes12);
        segmentBytes13.set(taskRecord.segmentBytes13);
        segmentBytes14.set(taskRecord.segmentBytes14);
        segmentBytes15.set(taskRecord.segmentBytes15);
        segmentBytes16.set(taskRecord.segmentBytes16);
        segmentBytes17.set(taskRecord.segmentBytes17);
        segmentBytes18.set(taskRecord.segmentBytes18);
        segmentBytes19.set(taskRecord.segmentBytes19);
        segmentBytes20.set(taskRecord.segmentBytes20);
        segmentBytes21.set(taskRecord.segmentBytes21);
        segmentBytes22.set(taskRecord.segmentBytes22);
        segmentBytes23.set(taskRecord.segmentBytes23);
        segmentBytes24.set(taskRecord.segmentBytes24);
        segmentBytes25.set(taskRecord.segmentBytes25);
        segmentBytes26.set(taskRecord.segmentBytes26);
        segmentBytes27.set(taskRecord.segmentBytes27);
        segmentBytes28.set(taskRecord.segmentBytes28);
        segmentBytes29.set(taskRecord.segmentBytes29);
        segmentBytes30.set(taskRecord.segmentBytes30);
        segmentBytes31.set(taskRecord.segmentBytes31);
        segmentBytes32.set(taskRecord.segmentBytes32);
    }

    /**
     * Thirty-two-counter version of the monitor, writing texts through setters as
     * monitorSixteenSegments does and saving through saveThirtyTwoSegments.
     */
    public final void monitorThirtyTwoSegments(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        long bytes1 = segmentBytes1.get();
                        long bytes2 = segmentBytes2.get();
                        long bytes3 = segmentBytes3.get();
                        long bytes4 = segmentBytes4.get();
                        long bytes5 = segmentBytes5.get();
                        long bytes6 = segmentBytes6.get();
                        long bytes7 = segmentBytes7.get();
                        long bytes8 = segmentBytes8.get();
                        long bytes9 = segmentBytes9.get();
                        long bytes10 = segmentBytes10.get();
                        long bytes11 = segmentBytes11.get();
                        long bytes12 = segmentBytes12.get();
                        long bytes13 = segmentBytes13.get();
                        long bytes14 = segmentBytes14.get();
                        long bytes15 = segmentBytes15.get();
                        long bytes16 = segmentBytes16.get();
                        long bytes17 = segmentBytes17.get();
                        long bytes18 = segmentBytes18.get();
                        long bytes19 = segmentBytes19.get();
                        long bytes20 = segmentBytes20.get();
                        long bytes21 = segmentBytes21.get();
                        long bytes22 = segmentBytes22.get();
                        long bytes23 = segmentBytes23.get();
                        long bytes24 = segmentBytes24.get();
                        long bytes25 = segmentBytes25.get();
                        long bytes26 = segmentBytes26.get();
                        long bytes27 = segmentBytes27.get();
                        long bytes28 = segmentBytes28.get();
                        long bytes29 = segmentBytes29.get();
                        long bytes30 = segmentBytes30.get();
                        long bytes31 = segmentBytes31.get();
                        long bytes32 = segmentBytes32.get();

                        taskRecord.segmentProgress1 = segmentState1.get();
                        taskRecord.segmentProgress2 = segmentState2.get();
                        taskRecord.segmentProgress3 = segmentState3.get();
                        taskRecord.segmentProgress4 = segmentState4.get();
                        taskRecord.segmentProgress5 = segmentState5.get();
                        taskRecord.segmentProgress6 = segmentState6.get();
                        taskRecord.segmentProgress7 = segmentState7.get();
                        taskRecord.segmentProgress8 = segmentState8.get();
                        taskRecord.segmentProgress9 = segmentState9.get();
                        taskRecord.segmentProgress10 = segmentState10.get();
                        taskRecord.segmentProgress11 = segmentState11.get();
                        taskRecord.segmentProgress12 = segmentState12.get();
                        taskRecord.segmentProgress13 = segmentState13.get();
                        taskRecord.segmentProgress14 = segmentState14.get();
                        taskRecord.segmentProgress15 = segmentState15.get();
                        taskRecord.segmentProgress16 = segmentState16.get();
                        taskRecord.segmentProgress17 = segmentState17.get();
                        taskRecord.segmentProgress18 = segmentState18.get();
                        taskRecord.segmentProgress19 = segmentState19.get();
                        taskRecord.segmentProgress20 = segmentState20.get();
                        taskRecord.segmentProgress21 = segmentState21.get();
                        taskRecord.segmentProgress22 = segmentState22.get();
                        taskRecord.segmentProgress23 = segmentState23.get();
                        taskRecord.segmentProgress24 = segmentState24.get();
                        taskRecord.segmentProgress25 = segmentState25.get();
                        taskRecord.segmentProgress26 = segmentState26.get();
                        taskRecord.segmentProgress27 = segmentState27.get();
                        taskRecord.segmentProgress28 = segmentState28.get();
                        taskRecord.segmentProgress29 = segmentState29.get();
                        taskRecord.segmentProgress30 = segmentState30.get();
                        taskRecord.segmentProgress31 = segmentState31.get();
                        taskRecord.segmentProgress32 = segmentState32.get();

                        taskRecord.segmentBytes1 = bytes1;
                        taskRecord.segmentBytes2 = bytes2;
                        taskRecord.segmentBytes3 = bytes3;
                        taskRecord.segmentBytes4 = bytes4;
                        taskRecord.segmentBytes5 = bytes5;
                        taskRecord.segmentBytes6 = bytes6;
                        taskRecord.segmentBytes7 = bytes7;
                        taskRecord.segmentBytes8 = bytes8;
                        taskRecord.segmentBytes9 = bytes9;
                        taskRecord.segmentBytes10 = bytes10;
                        taskRecord.segmentBytes11 = bytes11;
                        taskRecord.segmentBytes12 = bytes12;
                        taskRecord.segmentBytes13 = bytes13;
                        taskRecord.segmentBytes14 = bytes14;
                        taskRecord.segmentBytes15 = bytes15;
                        taskRecord.segmentBytes16 = bytes16;
                        taskRecord.segmentBytes17 = bytes17;
                        taskRecord.segmentBytes18 = bytes18;
                        taskRecord.segmentBytes19 = bytes19;
                        taskRecord.segmentBytes20 = bytes20;
                        taskRecord.segmentBytes21 = bytes21;
                        taskRecord.segmentBytes22 = bytes22;
                        taskRecord.segmentBytes23 = bytes23;
                        taskRecord.segmentBytes24 = bytes24;
                        taskRecord.segmentBytes25 = bytes25;
                        taskRecord.segmentBytes26 = bytes26;
                        taskRecord.segmentBytes27 = bytes27;
                        taskRecord.segmentBytes28 = bytes28;
                        taskRecord.segmentBytes29 = bytes29;
                        taskRecord.segmentBytes30 = bytes30;
                        taskRecord.segmentBytes31 = bytes31;
                        taskRecord.segmentBytes32 = bytes32;

                        // Each term is a per-range count, so the sum is the file's byte total
                        // regardless of which ranges have finished.
                        totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6 + bytes7 + bytes8 + bytes9 + bytes10 + bytes11 + bytes12 + bytes13 + bytes14 + bytes15 + bytes16
                                + bytes17 + bytes18 + bytes19 + bytes20 + bytes21 + bytes22 + bytes23 + bytes24 + bytes25 + bytes26 + bytes27 + bytes28 + bytes29 + bytes30 + bytes31 + bytes32;
                        try {
                            bytesSinceLast = totalDownloaded - lastTotal;
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            String speed, timeLeft;
                            if (bytesSinceLast > 0) {
                                speed = SizeFormatter.formatSpeed(bytesSinceLast, DownloadingService.getOneDecimalFormat(serviceRef));
                                ticksLeft = remaining / bytesSinceLast;
                                timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, DownloadingService.getTwoDecimalFormat(serviceRef));
                                retryCount = 0;
                            } else {
                                speed = SizeFormatter.formatSpeed(0.0, DownloadingService.getOneDecimalFormat(serviceRef));
                                if (retryCount > 20) {
                                    timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, DownloadingService.getTwoDecimalFormat(serviceRef));
                                }
                                retryCount = retryCount + 1;
                            }
                            taskRecord.setDownloadSpeed(speed);
                            taskRecord.setTimeLeft(timeLeft);
                        } catch (Exception e2) {
                            try
                            {
                                taskRecord.setDownloadSpeed(SizeFormatter.formatSpeed(0.0, DownloadingService.getOneDecimalFormat(serviceRef)));
                                if (retryCount > 20) {
                                    taskRecord.setTimeLeft("Retrying(" + (retryCount - 20) + ")");
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.setTimeLeft(SizeFormatter.formatTimeLeft(remaining, ticksLeft, DownloadingService.getTwoDecimalFormat(serviceRef)));
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.setDownloadSpeed("");
                                taskRecord.setTimeLeft("Connecting");
                            }
                        }

                        lastTotal = totalDownloaded;

                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        // With 32 ranges the percent is still computed from the total, not from
                        // the per-range values.
                        taskRecord.progress = (int) ((totalDownloaded * 100L) / totalSize);

                        DownloadStore.saveThirtyTwoSegments(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        DownloadingService.broadcastDownloadId(serviceRef, downloadId);

                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    lock.wait();
                } catch (Exception e) {
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        ht.quit();

        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Creates and seeds two counter pairs; with 1003 bytes the ranges are 0 to 501 and 501 to
     * 1003.
     */
    public final void initTwoSegments()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes2 = new AtomicLong();
        segmentState1 = new AtomicInteger();
        segmentState2 = new AtomicInteger();
        segmentState1.set(taskRecord.segmentProgress1);
        segmentState2.set(taskRecord.segmentProgress2);
        segmentBytes1.set(taskRecord.segmentBytes1);
        segmentBytes2.set(taskRecord.segmentBytes2);
    }

    /**
     * Two-counter version of the monitor; apart from the counter count it matches
     * monitorFourSegments and saves through saveTwoSegments.
     */
    public final void monitorTwoSegments(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        long bytes1 = segmentBytes1.get();
                        long bytes2 = segmentBytes2.get();

                        taskRecord.segmentProgress1 = segmentState1.get();
                        taskRecord.segmentProgress2 = segmentState2.get();

                        taskRecord.segmentBytes1 = bytes1;
                        taskRecord.segmentBytes2 = bytes2;

                        // Example: range counts 300 and 200 give 500 bytes; against 1003 the
                        // percent is 50000 / 1003 = 49.
                        totalDownloaded = bytes1 + bytes2;
                        try {
                            bytesSinceLast = totalDownloaded - lastTotal;
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            if (bytesSinceLast > 0) {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(bytesSinceLast, serviceRef.oneDecimalFormat);
                                ticksLeft = remaining / bytesSinceLast;
                                taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                retryCount = 0;
                            } else {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            }
                        } catch (Exception e2) {
                            try
                            {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.downloadSpeed = "";
                                taskRecord.timeLeft = "Connecting";
                            }
                        }

                        lastTotal = totalDownloaded;

                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        // Computed rather than read from the state counters, which go only into
                        // the per-range columns.
                        taskRecord.progress = (int) ((totalDownloaded * 100L) / totalSize);

                        DownloadStore.saveTwoSegments(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        serviceRef.sendLocalBroadcast("dI", downloadId);

                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    lock.wait();
                } catch (Exception e) {
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        ht.quit();

        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Failure handler for state 8, the code the monitors set when a pass throws; same steps as
     * handleMalformedUrl with errorType UnknownError.
     */
    public final void handleUnknownError(DownloadRequest taskRecord) {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        taskRecord.timeLeft = "Error";
        taskRecord.downloadSpeed = "";
        taskRecord.status = 5;
        taskRecord.errorType = "UnknownError";
        DownloadStore.markError(taskRecord);
        int id = downloadId;
        serviceRef.sendLocalBroadcast("eCI", id);
        try
        {serviceRef.downloadIds.remove(Integer.valueOf(id));}
        catch (Exception ignore) {}
        finally
        {serviceRef.handleDownloadFinished(id);
        nb.showErrorNotification(taskRecord, b);}
    }

    /**
     * Failure handler for state 6, set when the folder's name is null or the file cannot be
     * created; same steps with errorType DirectoryNotFoundException.
     */
    public final void handleDirectoryNotFound(DownloadRequest taskRecord) {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        taskRecord.timeLeft = "Error";
        taskRecord.downloadSpeed = "";
        taskRecord.status = 5;
        taskRecord.errorType = "DirectoryNotFoundException";
        DownloadStore.markError(taskRecord);
        int id = downloadId;
        serviceRef.sendLocalBroadcast("eCI", id);
        try
        {serviceRef.downloadIds.remove(Integer.valueOf(id));}
        catch (Exception ignore) {}
        finally
        {serviceRef.handleDownloadFinished(id);
        nb.showErrorNotification(taskRecord, b);}
    }

    /**
     * Failure handler for state 4; same steps with errorType ServerTemporarilyUnavailable.
     */
    public final void handleServerUnavailable(DownloadRequest taskRecord) {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        taskRecord.timeLeft = "Error";
        taskRecord.downloadSpeed = "";
        taskRecord.status = 5;
        taskRecord.errorType = "ServerTemporarilyUnavailable";
        DownloadStore.markError(taskRecord);
        int id = downloadId;
        serviceRef.sendLocalBroadcast("eCI", id);
        try
        {serviceRef.downloadIds.remove(Integer.valueOf(id));}
        catch (Exception ignore) {}
        finally
        {serviceRef.handleDownloadFinished(id);
        nb.showErrorNotification(taskRecord, b);}
    }

    /**
     * Stream monitor. Each pass, holding lock, it stops through onStateChanged if a state is set
     * or the store shows a cancel, otherwise reads the single counter, updates speed and elapsed
     * text, saves, refreshes the simple notification, broadcasts and waits. It ends when
     * activeSegments leaves 0; with the value 1 and state 0 it writes the completion itself and
     * hands over to scheduleNextDownload.
     */
    public final void monitorAndComplete(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        int id = downloadId;
        // The counters are made before the start task runs; here only when none was started.
        if (segmentBytes1 == null) initSingleSegment();
        // The loop ends on activeSegments rather than on a byte total, since this path keeps no
        // totalSize.
        while (activeSegments.get() == 0) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        onStateChanged();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        onStateChanged();
                        break;
                    }

                    try {
                        // The single counter holds bytes received from the start of the file.
                        totalDownloaded = segmentBytes1.get();
                        // The delta is taken before lastTotal moves, so the speed below covers one
                        // pass.
                        bytesSinceLast = totalDownloaded - lastTotal;
                        lastTotal = totalDownloaded;
                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        // Percent stays 0 here; the notification uses updateProgressSimple.
                        taskRecord.progress = 0;
                        try {
                            if (bytesSinceLast > 0) {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(bytesSinceLast, serviceRef.oneDecimalFormat);
                                // formatElapsed takes the bytes so far; with no total size there
                                // is no remaining amount to estimate a time from.
                                taskRecord.timeLeft = SizeFormatter.formatElapsed(totalDownloaded, serviceRef.twoDecimalFormat);
                                retryCount = 0;
                            } else {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    // A stall shows the same bytes-based text as a moving stream
                                    // until more than 20 stalled passes.
                                    taskRecord.timeLeft = SizeFormatter.formatElapsed(totalDownloaded, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            }
                        } catch (Exception e2) {
                            try
                            {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    taskRecord.timeLeft = SizeFormatter.formatElapsed(totalDownloaded, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.downloadSpeed = "";
                                taskRecord.timeLeft = "Connecting";
                            }
                        }
                        // saveSingleProgress saves this record; the percent written is always 0.
                        DownloadStore.saveSingleProgress(taskRecord);
                        // The simple update is used because there is no percent to draw.
                        nb.updateProgressSimple(taskRecord, b);
                        serviceRef.sendLocalBroadcast("dI", downloadId);
                        // The same 180-pass limit as the segmented monitors; onStateChanged routes
                        // state 3 to handleMalformedUrl.
                        if (retryCount > 180) {
                            state.set(3);
                        }
                    } catch (Exception ignore) {
                    }

                    // Waits for a notify on lock before the next pass.
                    lock.wait();
                }
                catch (Exception e) {
                    // An exception from the checks or from wait ends the stream monitor with state
                    // 1 on a cancel, otherwise 8, unless a state was already set.
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    onStateChanged();
                    break;
                }
            }
        }

        // Quits the handler thread before any completion work runs.
        ht.quit();
        // Completion needs activeSegments exactly 1 and state 0; any other nonzero value ends the
        // loop without completing.
        if (activeSegments.get() == 1 && state.get() == 0) {
            String sid = String.valueOf(id);
            SQLiteDatabase db = DownloadStore.database;
            // Only the id, name, speed and time-left columns are read into a new record, which
            // replaces taskRecord; its other fields hold whatever a new DownloadRequest starts
            // with.
            Cursor c = db.query("downloadTasksTBL", new String[]{"dId", "dFileName", "dDownloadSpeed", "dTimeLeft"}, "dId=?", new String[]{sid}, null, null, null, null);
            DownloadRequest record = new DownloadRequest();
            c.moveToFirst();
            record.id = c.getInt(c.getColumnIndexOrThrow("dId"));
            record.fileName = c.getString(c.getColumnIndexOrThrow("dFileName"));
            record.downloadSpeed = c.getString(c.getColumnIndexOrThrow("dDownloadSpeed"));
            record.timeLeft = c.getString(c.getColumnIndexOrThrow("dTimeLeft"));
            c.close();
            // The new record becomes taskRecord, so later reads in this task see only these
            // columns and the values set below.
            taskRecord = record;
            // Read again after the loop, so bytes counted after the last pass are included.
            totalDownloaded = segmentBytes1.get();
            record.timeLeft = "Complete";
            record.status = 7;
            record.downloadedBytes = totalDownloaded;
            record.progress = 100;
            // For a finished stream the speed column shows the final size.
            try
            { record.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, serviceRef.twoDecimalFormat); }
            catch (Exception e1) {
                record.downloadSpeed = "";
            }

            ContentValues values = new ContentValues();
            values.put("dTimeLeft", record.timeLeft);
            values.put("dCurrentStatus", record.status);
            values.put("dDownloadedBytes", record.downloadedBytes);
            values.put("dDownloadSpeed", record.downloadSpeed);
            values.put("dCurrentProgress", record.progress);
            DownloadStore.database.update("downloadTasksTBL", values, "dId=?", new String[]{String.valueOf(record.id)});
            // Removing the cached entry after the row update means a later getDownload for this id
            // does not return the in-progress copy.
            DownloadStore.removeFromCache(id);

            try
            {
                serviceRef.downloadIds.remove(Integer.valueOf(id));
            }
            catch (Exception e1) {
            } finally {
                // 'dCI' is sent in the finally, so it goes out even if removing the id from the
                // queue throws.
                serviceRef.sendLocalBroadcast("dCI", id);
                scheduleNextDownload(id, record);
            }
        }
    }

    /**
     * Runs after each completion. With the queue empty it stops the service's executor, frees the
     * foreground slot, shows the completion notification and stops the service. Otherwise, if this
     * download held the foreground, it passes it to the id at the head of the queue, posting a
     * notification built from the record passed in under that id, and then shows the completion
     * notification.
     */
    public final void scheduleNextDownload(int id, DownloadRequest taskRecord)
    {
        ArrayList<Integer> ids = serviceRef.downloadIds;
        int dnt = ids.size();
        AtomicInteger cid = serviceRef.currentDownloadId;
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        // The completing id was removed from the queue before this call, so a size of 0 means
        // nothing else is waiting.
        if (dnt == 0) {
            // shutdownNow is skipped if the executor is already shut down.
            if (!serviceRef.executor.isShutdown())
                serviceRef.executor.shutdownNow();
            // Frees the slot so a later download can claim the foreground in run.
            cid.set(-1);
            // stopForeground(true) also removes the ongoing notification before the completion one
            // is shown.
            serviceRef.stopForeground(true);
            nb.showCompleteNotification(taskRecord, b);
            // Stops the service once nothing is queued.
            serviceRef.stopSelf();
        }
        else {
            // The foreground passes to the head of the queue only if this download held it.
            if (id == cid.get()) {
                // The next foreground id is the head of the queue, not necessarily the next
                // download to start.
                int next = (Integer) ids.get(0);
                cid.set(next);
                // The passed record's mode picks between the progress-style and waiting-style
                // notification for the new holder.
                if (taskRecord.mode == 0) {
                    if (Build.VERSION.SDK_INT < 29)
                        serviceRef.startForeground(next, nb.buildProgressNotification(taskRecord, b).build());
                    else
                        ServiceCompat.startForeground(serviceRef, next, nb.buildProgressNotification(taskRecord, b).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    if (Build.VERSION.SDK_INT < 29)
                        serviceRef.startForeground(next, nb.buildWaitingNotification(taskRecord, b).build());
                    else
                        ServiceCompat.startForeground(serviceRef, next, nb.buildWaitingNotification(taskRecord, b).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                }
            }
            // The completion notification is posted whether or not the foreground moved.
            nb.showCompleteNotification(taskRecord, b);
        }
    }

    /**
     * Failure handler with a caller-given errorType; reportProgress and onStateChanged pass
     * ConnectionTimedOutException for state 5 and SeveralRetriesException for state 7.
     */
    public final void handleErrorWithMessage(DownloadRequest taskRecord, String errorMsg) {
        NotificationCompat.Builder b = notificationBuilder;
        DownloadNotificationBuilder nb = notifications;
        taskRecord.timeLeft = "Error";
        taskRecord.downloadSpeed = "";
        taskRecord.status = 5;
        taskRecord.errorType = errorMsg;
        DownloadStore.markError(taskRecord);
        int id = downloadId;
        serviceRef.sendLocalBroadcast("eCI", id);
        try
        {serviceRef.downloadIds.remove(Integer.valueOf(id));}
        catch (Exception ignore) {}
        finally
        {serviceRef.handleDownloadFinished(id);
        nb.showErrorNotification(taskRecord, b);}
    }

    /**
     * Writes the final row for a segmented download: 'Complete', status 7, the summed bytes, the
     * percent and the formatted file size as speed text. It then drops the cached copy, removes
     * the id from the queue, broadcasts 'dCI' and calls scheduleNextDownload, the last two in a
     * finally so they run even if removal throws.
     */
    public final void completeDownload(DownloadRequest taskRecord)
    {
        int id = downloadId;
        // The record passed in is the one reread in the monitor, so only these fields change from
        // what is stored.
        taskRecord.timeLeft = "Complete";
        taskRecord.status = 7;
        taskRecord.downloadedBytes = totalDownloaded;
        // totalDownloaded equal to fileSize gives 100, for example 2048 * 100 / 2048; a byte sum
        // above fileSize gives more than 100.
        taskRecord.progress = (int) ((totalDownloaded * 100L) / taskRecord.fileSize);
        // The speed column holds the formatted file size once the download is done.
        try
        { taskRecord.downloadSpeed = SizeFormatter.formatSize(taskRecord.fileSize.longValue(), serviceRef.twoDecimalFormat); }
        catch (Exception e1) {
            taskRecord.downloadSpeed = "";
        }

        ContentValues values = new ContentValues();
        values.put("dDownloadedBytes", taskRecord.downloadedBytes);
        values.put("dCurrentStatus", taskRecord.status);
        values.put("dDownloadSpeed", taskRecord.downloadSpeed);
        values.put("dTimeLeft", taskRecord.timeLeft);
        values.put("dCurrentProgress", taskRecord.progress);
        DownloadStore.database.update("downloadTasksTBL", values, "dId=?", new String[]{String.valueOf(taskRecord.id)});
        // Removing the cached entry after the row update means a later getDownload for this id
        // does not return the in-progress copy.
        DownloadStore.removeFromCache(id);
        try {
            // Integer.valueOf selects remove(Object), dropping this id rather than an index.
            serviceRef.downloadIds.remove(Integer.valueOf(id));
        } catch (Exception ignore) {}
        finally {
            // 'dCI' goes out before scheduleNextDownload, which may stop the service.
            serviceRef.sendLocalBroadcast("dCI", id);
            scheduleNextDownload(id, taskRecord);
        }
    }

    /**
     * Creates and seeds counters 1 to 8; with 1003 bytes segmentSize is 125 and the last range
     * runs from 875 to 1003.
     */
    public final void initEightSegments()
    {
        segmentBytes1 = new AtomicLong();
        segmentBytes2 = new AtomicLong();
        segmentBytes3 = new AtomicLong();
        segmentBytes4 = new AtomicLong();
        segmentBytes5 = new AtomicLong();
        segmentBytes6 = new AtomicLong();
        segmentBytes7 = new AtomicLong();
        segmentBytes8 = new AtomicLong();
        segmentState1 = new AtomicInteger();
        segmentState2 = new AtomicInteger();
        segmentState3 = new AtomicInteger();
        segmentState4 = new AtomicInteger();
        segmentState5 = new AtomicInteger();
        segmentState6 = new AtomicInteger();
        segmentState7 = new AtomicInteger();
        segmentState8 = new AtomicInteger();
        segmentState1.set(taskRecord.segmentProgress1);
        segmentState2.set(taskRecord.segmentProgress2);
        segmentState3.set(taskRecord.segmentProgress3);
        segmentState4.set(taskRecord.segmentProgress4);
        segmentState5.set(taskRecord.segmentProgress5);
        segmentState6.set(taskRecord.segmentProgress6);
        segmentState7.set(taskRecord.segmentProgress7);
        segmentState8.set(taskRecord.segmentProgress8);
        segmentBytes1.set(taskRecord.segmentBytes1);
        segmentBytes2.set(taskRecord.segmentBytes2);
        segmentBytes3.set(taskRecord.segmentBytes3);
        segmentBytes4.set(taskRecord.segmentBytes4);
        segmentBytes5.set(taskRecord.segmentBytes5);
        segmentBytes6.set(taskRecord.segmentBytes6);
        segmentBytes7.set(taskRecord.segmentBytes7);
        segmentBytes8.set(taskRecord.segmentBytes8);
    }

    /**
     * Eight-counter version of the monitor; apart from the counter count it matches
     * monitorFourSegments and saves through saveEightSegments.
     */
    public final void monitorEightSegments(HandlerThread ht, Handler mH, DelayedNotifier delayedRunnable)
    {
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        int id = downloadId;
        long remaining;
        while (totalDownloaded < totalSize) {
            synchronized (lock) {
                try {
                    if (state.get() != 0) {
                        mH.removeCallbacks(delayedRunnable);
                        reportProgress();
                        break;
                    }

                    if (DownloadStore.isCancelled(id)) {
                        mH.removeCallbacks(delayedRunnable);
                        state.set(1);
                        reportProgress();
                        break;
                    }

                    try
                    {
                        long bytes1 = segmentBytes1.get();
                        long bytes2 = segmentBytes2.get();
                        long bytes3 = segmentBytes3.get();
                        long bytes4 = segmentBytes4.get();
                        long bytes5 = segmentBytes5.get();
                        long bytes6 = segmentBytes6.get();
                        long bytes7 = segmentBytes7.get();
                        long bytes8 = segmentBytes8.get();

                        taskRecord.segmentProgress1 = segmentState1.get();
                        taskRecord.segmentProgress2 = segmentState2.get();
                        taskRecord.segmentProgress3 = segmentState3.get();
                        taskRecord.segmentProgress4 = segmentState4.get();
                        taskRecord.segmentProgress5 = segmentState5.get();
                        taskRecord.segmentProgress6 = segmentState6.get();
                        taskRecord.segmentProgress7 = segmentState7.get();
                        taskRecord.segmentProgress8 = segmentState8.get();

                        taskRecord.segmentBytes1 = bytes1;
                        taskRecord.segmentBytes2 = bytes2;
                        taskRecord.segmentBytes3 = bytes3;
                        taskRecord.segmentBytes4 = bytes4;
                        taskRecord.segmentBytes5 = bytes5;
                        taskRecord.segmentBytes6 = bytes6;
                        taskRecord.segmentBytes7 = bytes7;
                        taskRecord.segmentBytes8 = bytes8;

                        // Eight snapshot values summed into the pass total; the remainder bytes of
                        // the last range are counted like any others.
                        totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6 + bytes7 + bytes8;
                        try {
                            bytesSinceLast = totalDownloaded - lastTotal;
                            remaining = Math.max(0, totalSize - totalDownloaded);
                            if (bytesSinceLast > 0) {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(bytesSinceLast, serviceRef.oneDecimalFormat);
                                ticksLeft = remaining / bytesSinceLast;
                                taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                retryCount = 0;
                            } else {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            }
                        } catch (Exception e2) {
                            try
                            {
                                taskRecord.downloadSpeed = SizeFormatter.formatSpeed(0.0, serviceRef.oneDecimalFormat);
                                if (retryCount > 20) {
                                    taskRecord.timeLeft = "Retrying(" + (retryCount - 20) + ")";
                                }
                                else {
                                    remaining = Math.max(0, totalSize - totalDownloaded);
                                    ticksLeft += 30;
                                    taskRecord.timeLeft = SizeFormatter.formatTimeLeft(remaining, ticksLeft, serviceRef.twoDecimalFormat);
                                }
                                retryCount = retryCount + 1;
                            } catch (Exception ignore) {
                                taskRecord.downloadSpeed = "";
                                taskRecord.timeLeft = "Connecting";
                            }
                        }

                        lastTotal = totalDownloaded;

                        taskRecord.status = 2;
                        taskRecord.downloadedBytes = totalDownloaded;
                        taskRecord.progress = (int) ((totalDownloaded * 100L) / totalSize);

                        DownloadStore.saveEightSegments(taskRecord);
                        nb.updateProgress(taskRecord, b);
                        serviceRef.sendLocalBroadcast("dI", downloadId);

                        if (retryCount > 180) {
                            state.set(3);
                        }

                    } catch (Exception ignore) {
                    }

                    lock.wait();
                } catch (Exception e) {
                    mH.removeCallbacks(delayedRunnable);
                    if (state.get() == 0) {
                        if (DownloadStore.isCancelled(id))
                            state.set(1);
                        else
                            state.set(8);
                    }
                    reportProgress();
                    break;
                }
            }
        }

        ht.quit();

        if (totalDownloaded >= taskRecord.fileSize && state.get() == 0) {
            taskRecord = DownloadStore.getDownload(id);
            completeDownload(taskRecord);
        }
    }

    /**
     * Stream-path counterpart of reportProgress. It rereads the record, sets downloadedBytes from
     * the last pass and percent 0 without reading counters, then acts on state. State 1 is settled
     * by the stored status: 0 frees the foreground and cancels the notification, 1 to 3 check the
     * network and free space, 4 marks the download paused. States 3 to 8 go to the error handlers.
     */
    public final void onStateChanged() {
        DownloadNotificationBuilder nb = notifications;
        DownloadingService service = serviceRef;
        int id = downloadId;
        // The reread brings in the stored status that decides how state 1 ends.
        taskRecord = DownloadStore.getDownload(id);
        // totalDownloaded is the value from the last monitor pass, not a fresh counter read.
        taskRecord.downloadedBytes = totalDownloaded;
        taskRecord.progress = 0;
        NotificationCompat.Builder b = notificationBuilder;
        // States other than 1 and 3 to 8, including 0, do nothing.
        switch (state.get()) {
            case 1:
                // Status values without a case under state 1 do nothing.
                switch (taskRecord.status) {
                    case 0: {
                        AtomicInteger currentId = service.currentDownloadId;
                        // The slot is freed only if this download holds it; another download's
                        // foreground is left alone.
                        if (id == currentId.get()) {
                            currentId.set(-1);
                            service.stopForeground(true);
                        }
                        // Cancel errors are ignored, so a notification that is already gone causes
                        // no failure.
                        try
                        {service.notificationStore.cancel(id);}
                        catch (Exception e) {
                        }
                        break;
                    }
                    case 1:
                    case 2:
                    case 3: {
                        // Internet counts as present only when the active network reports
                        // NET_CAPABILITY_INTERNET; no capabilities at all means no internet.
                        ConnectivityManager cm = service.connectivityManager;
                        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                        boolean internet = false;
                        if (nc != null) {
                            internet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        ArrayList<Integer> ids = service.downloadIds;
                        if (!internet) {
                            // The service's restart flag is reset to 0 on every no-internet
                            // branch.
                            service.downloadServiceRestartFlag.set(0);
                            DownloadRequest taskRecord = this.taskRecord;
                            // A network-retry setting of 1 keeps a resumable download waiting;
                            // otherwise a resumable download is paused, and a non-resumable one
                            // fails either way.
                            if (DownloadStore.getNetworkRetrySetting() == 1) {
                                if (taskRecord.resumable == 1) {
                                    taskRecord.timeLeft = "Waiting for network";
                                    taskRecord.downloadSpeed = "";
                                    taskRecord.status = 6;
                                    taskRecord.errorType = "NotAny";
                                    // Saves status 6 and 'Waiting for network' before the
                                    // notification is built, so a notification failure, which is
                                    // ignored, still leaves the row updated.
                                    DownloadStore.markError(taskRecord);
                                    try
                                    {
                                        // The action title and icon are picked by resumable; the
                                        // action's intent comes from createPauseIntent for this
                                        // id.
                                        int resumable = taskRecord.resumable;
                                        Context context = (Context) nb.context;
                                        String actionTitle;
                                        int actionIcon;
                                        if (resumable == 1) {
                                            actionTitle = context.getString(2131755487);
                                            actionIcon = 2131165508;
                                        } else {
                                            actionTitle = context.getString(2131755595);
                                            actionIcon = 2131165534;
                                        }
                                        // Built by hand on the shared builder rather than through
                                        // a DownloadNotificationBuilder method, so every setting
                                        // it needs is set here.
                                        b.setContentTitle(taskRecord.fileName);
                                        b.setPriority(NotificationCompat.PRIORITY_LOW);
                                        b.setSmallIcon(2131165416);
                                        b.setOnlyAlertOnce(true);
                                        b.setOngoing(true);
                                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                        style.bigText(taskRecord.timeLeft);
                                        b.setStyle(style);
                                        b.setSubText(context.getString(2131755652));
                                        // An indeterminate bar, since this path has no percent to
                                        // show.
                                        b.setProgress(0, 0, true);
                                        // Actions from earlier notifications on the shared builder
                                        // are cleared before the pause action is added.
                                        b.clearActions();
                                        // The pause action and the content intent are the only
                                        // interactions the waiting notification offers.
                                        b.addAction(actionIcon, actionTitle, nb.createPauseIntent(taskRecord.id));
                                        Intent intent = new Intent(context, FirstActivity.class);
                                        intent.setFlags(603979776);
                                        b.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
                                        ((NotificationManagerCompat) nb.manager).notify(taskRecord.id, b.build());
                                    } catch (Exception e) {
                                    }
                                    // The id stays queued and handleDownloadFinished is not
                                    // called, unlike the other branches, so the download still
                                    // counts as active.
                                    service.sendLocalBroadcast("dI", id);
                                    return;
                                }
                                else {
                                    // Without the retry setting's wait, a non-resumable download
                                    // cannot pick up later and fails with
                                    // NetworkInterruptedAndPRNOException.
                                    taskRecord.timeLeft = "Error";
                                    taskRecord.downloadSpeed = "";
                                    taskRecord.status = 5;
                                    taskRecord.errorType = "NetworkInterruptedAndPRNOException";
                                    DownloadStore.markError(taskRecord);
                                    service.sendLocalBroadcast("eCI", id);
                                    try
                                    {ids.remove(Integer.valueOf(id));}
                                    catch (Exception ignore) {}
                                    finally
                                    {service.handleDownloadFinished(id);
                                        nb.showErrorNotification(taskRecord, b);}
                                    return;
                                }
                            }
                            else if (taskRecord.resumable == 1) {
                                // No retry setting: a resumable download is paused with status 4
                                // and 'No network', and the speed column shows bytes so far.
                                taskRecord.timeLeft = "No network";
                                taskRecord.status = 4;
                                try
                                {taskRecord.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, service.twoDecimalFormat);}
                                catch (Exception e)
                                {taskRecord.downloadSpeed = "";}
                                // Only status, speed text and time left are saved here, not the
                                // byte counts.
                                DownloadStore.updateStatus(taskRecord.id, taskRecord.status, taskRecord.downloadSpeed, taskRecord.timeLeft);
                                // 'dPI' is the broadcast sent for both pause paths.
                                service.sendLocalBroadcast("dPI", id);
                                try
                                {ids.remove(Integer.valueOf(id));}
                                catch (Exception ignore) {}
                                finally
                                {service.handleDownloadFinished(id);
                                    nb.showPausedNotification(taskRecord, b);}
                                return;
                            }
                            else {
                                // A non-resumable download without internet and without the retry
                                // setting fails with the same error as the retry branch above.
                                taskRecord.timeLeft = "Error";
                                taskRecord.downloadSpeed = "";
                                taskRecord.status = 5;
                                taskRecord.errorType = "NetworkInterruptedAndPRNOException";
                                DownloadStore.markError(taskRecord);
                                service.sendLocalBroadcast("eCI", id);
                                try
                                {ids.remove(Integer.valueOf(id));}
                                catch (Exception ignore) {}
                                finally
                                {service.handleDownloadFinished(id);
                                    nb.showErrorNotification(taskRecord, b);}
                                return;
                            }
                        }
                        else {
                            // With internet present, the stop is checked against free space on the
                            // file's volume; the speed text here is the size so far only, where
                            // checkDiskSpace shows size over file size.
                            DownloadRequest taskRecord = this.taskRecord;
                            FileDescriptor fd = null;
                            ParcelFileDescriptor pd = null;
                            try {
                                // Opens the document read-write to get a descriptor for fstatvfs.
                                pd = service.getContentResolver().openFileDescriptor(this.fileUri, "rw");
                                if (pd != null)
                                    fd = pd.getFileDescriptor();
                                if (fd != null) {
                                    StructStatVfs stat = Os.fstatvfs(fd);
                                    // Only zero free bytes counts as full; with space left nothing
                                    // is written and the download stays as stored.
                                    if (stat.f_frsize * stat.f_bavail == 0) {
                                        try
                                        {taskRecord.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, service.twoDecimalFormat);}
                                        catch (Exception e)
                                        {taskRecord.downloadSpeed = "";}
                                        taskRecord.timeLeft = "Unknown error";
                                        taskRecord.status = 5;
                                        taskRecord.errorType = "OutOfSpaceException";
                                        DownloadStore.markError(taskRecord);
                                        service.sendLocalBroadcast("eCI", id);
                                        try
                                        {ids.remove(Integer.valueOf(id));}
                                        catch (Exception ignore) {}
                                        finally {
                                            service.handleDownloadFinished(id);
                                            nb.showErrorNotification(taskRecord, b);
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                            } finally {
                                if (pd != null)
                                    try {
                                        pd.close();
                                    } catch (IOException e2) {
                                    }
                            }
                            // Every branch of statuses 1 to 3 returns, so control never reaches
                            // the case for status 4.
                            return;
                        }
                    }
                    // A stored status of 4 marks the download paused, with bytes so far as speed
                    // text.
                    case 4: {
                        DownloadRequest taskRecord = this.taskRecord;
                        taskRecord.timeLeft = "Paused";
                        try
                        {taskRecord.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, service.twoDecimalFormat);}
                        catch (Exception e)
                        {taskRecord.downloadSpeed = "";}
                        // markPaused saves the record before listeners get 'dPI'.
                        DownloadStore.markPaused(taskRecord);
                        service.sendLocalBroadcast("dPI", id);
                        // Unlike the no-network pause, the id is not removed from the queue here;
                        // the service only hears that the download finished.
                        service.handleDownloadFinished(id);
                        nb.showPausedNotification(taskRecord, b);
                        break;
                    }
                }
                break;
            // States 3 to 8 each go to one error handler, which saves status 5, leaves the queue
            // and posts an error notification.
            case 3:
                handleMalformedUrl(taskRecord);
                break;
            case 4:
                handleServerUnavailable(taskRecord);
                break;
            case 5:
                handleErrorWithMessage(taskRecord, "ConnectionTimedOutException");
                break;
            // State 6 is set in run when the folder's name is null or the file cannot be created.
            case 6:
                handleDirectoryNotFound(taskRecord);
                break;
            case 7:
                handleErrorWithMessage(taskRecord, "SeveralRetriesException");
                break;
            // State 8 comes from a monitor pass that threw.
            case 8:
                handleUnknownError(taskRecord);
                break;
        }
    }

    /**
     * Segmented-path handler for a nonzero state. It rereads the record, overlays the live
     * counters for the record's threadCount, recomputes the byte total and percent, and then acts
     * on state. State 1 is settled by the stored status: 0 frees the foreground and cancels the
     * notification, 1 to 3 check the network and then free space, 4 marks the download paused.
     * States 3 to 8 go to the error handlers.
     */
    public final void reportProgress() {
        DownloadingService service = serviceRef;
        int id = downloadId;
        // The reread replaces taskRecord, so the stored status, not the one the monitor last
        // wrote, drives the state 1 branches.
        taskRecord = DownloadStore.getDownload(id);
        // Switches on the stored threadCount; the counters read match what initSegmentCounters
        // created for the same count.
        switch (taskRecord.threadCount) {
            // With one range the counter is the total and the state counter is the percent, as in
            // monitorSingleSegment.
            case 1:
                totalDownloaded = segmentBytes1.get();
                taskRecord.progress = segmentState1.get();
                break;
            // Multi-range cases copy each counter into the record so the pause and error paths
            // save the latest per-range counts.
            case 2: {
                long bytes1 = segmentBytes1.get();
                long bytes2 = segmentBytes2.get();
                taskRecord.segmentProgress1 = segmentState1.get();
                taskRecord.segmentProgress2 = segmentState2.get();
                taskRecord.segmentBytes1 = bytes1;
                taskRecord.segmentBytes2 = bytes2;
                totalDownloaded = bytes1 + bytes2;
                break;
            }
            case 4: {
                long bytes1 = segmentBytes1.get();
                long bytes2 = segmentBytes2.get();
                long bytes3 = segmentBytes3.get();
                long bytes4 = segmentBytes4.get();
                taskRecord.segmentProgress1 = segmentState1.get();
                taskRecord.segmentProgress2 = segmentState2.get();
                taskRecord.segmentProgress3 = segmentState3.get();
                taskRecord.segmentProgress4 = segmentState4.get();
                taskRecord.segmentBytes1 = bytes1;
                taskRecord.segmentBytes2 = bytes2;
                taskRecord.segmentBytes3 = bytes3;
                taskRecord.segmentBytes4 = bytes4;
                totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4;
                break;
            }
            case 6: {
                long bytes1 = segmentBytes1.get();
                long bytes2 = segmentBytes2.get();
                long bytes3 = segmentBytes3.get();
                long bytes4 = segmentBytes4.get();
                long bytes5 = segmentBytes5.get();
                long bytes6 = segmentBytes6.get();
                taskRecord.segmentProgress1 = segmentState1.get();
                taskRecord.segmentProgress2 = segmentState2.get();
                taskRecord.segmentProgress3 = segmentState3.get();
                taskRecord.segmentProgress4 = segmentState4.get();
                taskRecord.segmentProgress5 = segmentState5.get();
                taskRecord.segmentProgress6 = segmentState6.get();
                taskRecord.segmentBytes1 = bytes1;
                taskRecord.segmentBytes2 = bytes2;
                taskRecord.segmentBytes3 = bytes3;
                taskRecord.segmentBytes4 = bytes4;
                taskRecord.segmentBytes5 = bytes5;
                taskRecord.segmentBytes6 = bytes6;
                totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6;
                break;
            }
            case 8: {
                long bytes1 = segmentBytes1.get();
                long bytes2 = segmentBytes2.get();
                long bytes3 = segmentBytes3.get();
                long bytes4 = segmentBytes4.get();
                long bytes5 = segmentBytes5.get();
                long bytes6 = segmentBytes6.get();
                long bytes7 = segmentBytes7.get();
                long bytes8 = segmentBytes8.get();
                taskRecord.segmentProgress1 = segmentState1.get();
                taskRecord.segmentProgress2 = segmentState2.get();
                taskRecord.segmentProgress3 = segmentState3.get();
                taskRecord.segmentProgress4 = segmentState4.get();
                taskRecord.segmentProgress5 = segmentState5.get();
                taskRecord.segmentProgress6 = segmentState6.get();
                taskRecord.segmentProgress7 = segmentState7.get();
                taskRecord.segmentProgress8 = segmentState8.get();
                taskRecord.segmentBytes1 = bytes1;
                taskRecord.segmentBytes2 = bytes2;
                taskRecord.segmentBytes3 = bytes3;
                taskRecord.segmentBytes4 = bytes4;
                taskRecord.segmentBytes5 = bytes5;
                taskRecord.segmentBytes6 = bytes6;
                taskRecord.segmentBytes7 = bytes7;
                taskRecord.segmentBytes8 = bytes8;
                totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6 + bytes7 + bytes8;
                break;
            }
            case 16: {
                long bytes1 = segmentBytes1.get();
                long bytes2 = segmentBytes2.get();
                long bytes3 = segmentBytes3.get();
                long bytes4 = segmentBytes4.get();
                long bytes5 = segmentBytes5.get();
                long bytes6 = segmentBytes6.get();
                long bytes7 = segmentBytes7.get();
                long bytes8 = segmentBytes8.get();
                long bytes9 = segmentBytes9.get();
                long bytes10 = segmentBytes10.get();
                long bytes11 = segmentBytes11.get();
                long bytes12 = segmentBytes12.get();
                long bytes13 = segmentBytes13.get();
                long bytes14 = segmentBytes14.get();
                long bytes15 = segmentBytes15.get();
                long bytes16 = segmentBytes16.get();
                taskRecord.segmentProgress1 = segmentState1.get();
                taskRecord.segmentProgress2 = segmentState2.get();
                taskRecord.segmentProgress3 = segmentState3.get();
                taskRecord.segmentProgress4 = segmentState4.get();
                taskRecord.segmentProgress5 = segmentState5.get();
                taskRecord.segmentProgress6 = segmentState6.get();
                taskRecord.segmentProgress7 = segmentState7.get();
                taskRecord.segmentProgress8 = segmentState8.get();
                taskRecord.segmentProgress9 = segmentState9.get();
                taskRecord.segmentProgress10 = segmentState10.get();
                taskRecord.segmentProgress11 = segmentState11.get();
                taskRecord.segmentProgress12 = segmentState12.get();
                taskRecord.segmentProgress13 = segmentState13.get();
                taskRecord.segmentProgress14 = segmentState14.get();
                taskRecord.segmentProgress15 = segmentState15.get();
                taskRecord.segmentProgress16 = segmentState16.get();
                taskRecord.segmentBytes1 = bytes1;
                taskRecord.segmentBytes2 = bytes2;
                taskRecord.segmentBytes3 = bytes3;
                taskRecord.segmentBytes4 = bytes4;
                taskRecord.segmentBytes5 = bytes5;
                taskRecord.segmentBytes6 = bytes6;
                taskRecord.segmentBytes7 = bytes7;
                taskRecord.segmentBytes8 = bytes8;
                taskRecord.segmentBytes9 = bytes9;
                taskRecord.segmentBytes10 = bytes10;
                taskRecord.segmentBytes11 = bytes11;
                taskRecord.segmentBytes12 = bytes12;
                taskRecord.segmentBytes13 = bytes13;
                taskRecord.segmentBytes14 = bytes14;
                taskRecord.segmentBytes15 = bytes15;
                taskRecord.segmentBytes16 = bytes16;
                totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6 + bytes7 + bytes8 + bytes9 + bytes10
                        + bytes11 + bytes12 + bytes13 + bytes14 + bytes15 + bytes16;
                break;
            }
            case 32: {
                long bytes1 = segmentBytes1.get();
                long bytes2 = segmentBytes2.get();
                long bytes3 = segmentBytes3.get();
                long bytes4 = segmentBytes4.get();
                long bytes5 = segmentBytes5.get();
                long bytes6 = segmentBytes6.get();
                long bytes7 = segmentBytes7.get();
                long bytes8 = segmentBytes8.get();
                long bytes9 = segmentBytes9.get();
                long bytes10 = segmentBytes10.get();
                long bytes11 = segmentBytes11.get();
                long bytes12 = segmentBytes12.get();
                long bytes13 = segmentBytes13.get();
                long bytes14 = segmentBytes14.get();
                long bytes15 = segmentBytes15.get();
                long bytes16 = segmentBytes16.get();
                long bytes17 = segmentBytes17.get();
                long bytes18 = segmentBytes18.get();
                long bytes19 = segmentBytes19.get();
                long bytes20 = segmentBytes20.get();
                long bytes21 = segmentBytes21.get();
                long bytes22 = segmentBytes22.get();
                long bytes23 = segmentBytes23.get();
                long bytes24 = segmentBytes24.get();
                long bytes25 = segmentBytes25.get();
                long bytes26 = segmentBytes26.get();
                long bytes27 = segmentBytes27.get();
                long bytes28 = segmentBytes28.get();
                long bytes29 = segmentBytes29.get();
                long bytes30 = segmentBytes30.get();
                long bytes31 = segmentBytes31.get();
                long bytes32 = segmentBytes32.get();
                taskRecord.segmentProgress1 = segmentState1.get();
                taskRecord.segmentProgress2 = segmentState2.get();
                taskRecord.segmentProgress3 = segmentState3.get();
                taskRecord.segmentProgress4 = segmentState4.get();
                taskRecord.segmentProgress5 = segmentState5.get();
                taskRecord.segmentProgress6 = segmentState6.get();
                taskRecord.segmentProgress7 = segmentState7.get();
                taskRecord.segmentProgress8 = segmentState8.get();
                taskRecord.segmentProgress9 = segmentState9.get();
                taskRecord.segmentProgress10 = segmentState10.get();
                taskRecord.segmentProgress11 = segmentState11.get();
                taskRecord.segmentProgress12 = segmentState12.get();
                taskRecord.segmentProgress13 = segmentState13.get();
                taskRecord.segmentProgress14 = segmentState14.get();
                taskRecord.segmentProgress15 = segmentState15.get();
                taskRecord.segmentProgress16 = segmentState16.get();
                taskRecord.segmentProgress17 = segmentState17.get();
                taskRecord.segmentProgress18 = segmentState18.get();
                taskRecord.segmentProgress19 = segmentState19.get();
                taskRecord.segmentProgress20 = segmentState20.get();
                taskRecord.segmentProgress21 = segmentState21.get();
                taskRecord.segmentProgress22 = segmentState22.get();
                taskRecord.segmentProgress23 = segmentState23.get();
                taskRecord.segmentProgress24 = segmentState24.get();
                taskRecord.segmentProgress25 = segmentState25.get();
                taskRecord.segmentProgress26 = segmentState26.get();
                taskRecord.segmentProgress27 = segmentState27.get();
                taskRecord.segmentProgress28 = segmentState28.get();
                taskRecord.segmentProgress29 = segmentState29.get();
                taskRecord.segmentProgress30 = segmentState30.get();
                taskRecord.segmentProgress31 = segmentState31.get();
                taskRecord.segmentProgress32 = segmentState32.get();
                taskRecord.segmentBytes1 = bytes1;
                taskRecord.segmentBytes2 = bytes2;
                taskRecord.segmentBytes3 = bytes3;
                taskRecord.segmentBytes4 = bytes4;
                taskRecord.segmentBytes5 = bytes5;
                taskRecord.segmentBytes6 = bytes6;
                taskRecord.segmentBytes7 = bytes7;
                taskRecord.segmentBytes8 = bytes8;
                taskRecord.segmentBytes9 = bytes9;
                taskRecord.segmentBytes10 = bytes10;
                taskRecord.segmentBytes11 = bytes11;
                taskRecord.segmentBytes12 = bytes12;
                taskRecord.segmentBytes13 = bytes13;
                taskRecord.segmentBytes14 = bytes14;
                taskRecord.segmentBytes15 = bytes15;
                taskRecord.segmentBytes16 = bytes16;
                taskRecord.segmentBytes17 = bytes17;
                taskRecord.segmentBytes18 = bytes18;
                taskRecord.segmentBytes19 = bytes19;
                taskRecord.segmentBytes20 = bytes20;
                taskRecord.segmentBytes21 = bytes21;
                taskRecord.segmentBytes22 = bytes22;
                taskRecord.segmentBytes23 = bytes23;
                taskRecord.segmentBytes24 = bytes24;
                taskRecord.segmentBytes25 = bytes25;
                taskRecord.segmentBytes26 = bytes26;
                taskRecord.segmentBytes27 = bytes27;
                taskRecord.segmentBytes28 = bytes28;
                taskRecord.segmentBytes29 = bytes29;
                taskRecord.segmentBytes30 = bytes30;
                taskRecord.segmentBytes31 = bytes31;
                taskRecord.segmentBytes32 = bytes32;
                totalDownloaded = bytes1 + bytes2 + bytes3 + bytes4 + bytes5 + bytes6 + bytes7 + bytes8 + bytes9 + bytes10
                        + bytes11 + bytes12 + bytes13 + bytes14 + bytes15 + bytes16 + bytes17 + bytes18 + bytes19
                        + bytes20 + bytes21 + bytes22 + bytes23 + bytes24 + bytes25 + bytes26 + bytes27 + bytes28
                        + bytes29 + bytes30 + bytes31 + bytes32;
                break;
            }
        }

        // The overlay above gives the record the bytes and per-range values as of this call, not
        // the last monitor pass.
        taskRecord.downloadedBytes = totalDownloaded;
        // For one range this overwrites the worker's percent with the computed one. Example: 1500
        // of 6000 bytes gives 150000 / 6000 = 25.
        taskRecord.progress = (int) ((totalDownloaded * 100L) / taskRecord.fileSize);
        DownloadNotificationBuilder nb = notifications;
        NotificationCompat.Builder b = notificationBuilder;
        // States other than 1 and 3 to 8, including 0, do nothing.
        switch (state.get()) {
            case 1:
                // Status values without a case under state 1 do nothing.
                switch (taskRecord.status) {
                    case 0: {
                        AtomicInteger currentId = service.currentDownloadId;
                        if (id == currentId.get()) {
                            currentId.set(-1);
                            service.stopForeground(true);
                        }
                        try
                        {service.notificationStore.cancel(id);}
                        catch (Exception e) {
                        }
                        break;
                    }
                    case 1:
                    case 2:
                    case 3: {
                        ConnectivityManager cm = service.connectivityManager;
                        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                        boolean internet = false;
                        if (nc != null) {
                            internet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        // No internet: the record is saved as waiting, paused or failed depending
                        // on the retry setting and resumable, as in onStateChanged.
                        if (!internet) {
                            service.downloadServiceRestartFlag.set(0);
                            DownloadRequest taskRecord = this.taskRecord;
                            ArrayList<Integer> ids = service.downloadIds;
                            // A network-retry setting of 1 keeps a resumable download waiting
                            // instead of pausing it.
                            if (DownloadStore.getNetworkRetrySetting() == 1) {
                                if (taskRecord.resumable == 1) {
                                    taskRecord.timeLeft = "Waiting for network";
                                    taskRecord.downloadSpeed = "";
                                    taskRecord.status = 6;
                                    taskRecord.errorType = "NotAny";
                                    DownloadStore.markError(taskRecord);
                                    try {
                                        int resumable = taskRecord.resumable;
                                        Context context = (Context) nb.context;
                                        String actionTitle;
                                        int actionIcon;
                                        if (resumable == 1) {
                                            actionTitle = context.getString(2131755487);
                                            actionIcon = 2131165508;
                                        } else {
                                            actionTitle = context.getString(2131755595);
                                            actionIcon = 2131165534;
                                        }
                                        b.setContentTitle(taskRecord.fileName);
                                        b.setPriority(NotificationCompat.PRIORITY_LOW);
                                        b.setSmallIcon(2131165416);
                                        b.setOnlyAlertOnce(true);
                                        b.setOngoing(true);
                                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                        style.bigText(taskRecord.timeLeft);
                                        b.setStyle(style);
                                        b.setSubText(context.getString(2131755652));
                                        // A determinate bar at the computed percent, unlike the
                                        // indeterminate one on the stream path.
                                        b.setProgress(100, taskRecord.progress, false);
                                        b.clearActions();
                                        b.addAction(actionIcon, actionTitle, nb.createPauseIntent(taskRecord.id));
                                        Intent intent = new Intent(context, FirstActivity.class);
                                        intent.setFlags(603979776);
                                        b.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
                                        ((NotificationManagerCompat) nb.manager).notify(taskRecord.id, b.build());
                                    } catch (Exception e) {
                                    }
                                    // The id stays queued and handleDownloadFinished is not
                                    // called, so the download still counts as active.
                                    service.sendLocalBroadcast("dI", id);
                                    return;
                                }
                                else {
                                    taskRecord.timeLeft = "Error";
                                    taskRecord.downloadSpeed = "";
                                    taskRecord.status = 5;
                                    taskRecord.errorType = "NetworkInterruptedAndPRNOException";
                                    DownloadStore.markError(taskRecord);
                                    service.sendLocalBroadcast("eCI", id);
                                    try
                                    {ids.remove(Integer.valueOf(id));}
                                    catch (Exception ignore) {}
                                    finally
                                    {service.handleDownloadFinished(id);
                                        nb.showErrorNotification(taskRecord, b);}
                                    return;
                                }
                            }
                            else if (taskRecord.resumable == 1) {
                                // Paused with 'No network'; the speed text shows bytes so far over
                                // file size, for example two formatted sizes joined by '/'.
                                taskRecord.timeLeft = "No network";
                                taskRecord.status = 4;
                                // If either size fails to format, the speed text is left empty
                                // rather than half written.
                                try
                                {taskRecord.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, service.twoDecimalFormat) + "/" + SizeFormatter.formatSize(taskRecord.fileSize.longValue(), service.twoDecimalFormat);}
                                catch (Exception e)
                                {taskRecord.downloadSpeed = "";}
                                DownloadStore.updateStatus(taskRecord.id, taskRecord.status, taskRecord.downloadSpeed, taskRecord.timeLeft);
                                service.sendLocalBroadcast("dPI", id);
                                try
                                {ids.remove(Integer.valueOf(id));}
                                catch (Exception ignore) {}
                                finally
                                {service.handleDownloadFinished(id);
                                    nb.showPausedNotification(taskRecord, b);}
                                return;
                            } else {
                                taskRecord.timeLeft = "Error";
                                taskRecord.downloadSpeed = "";
                                taskRecord.status = 5;
                                taskRecord.errorType = "NetworkInterruptedAndPRNOException";
                                DownloadStore.markError(taskRecord);
                                service.sendLocalBroadcast("eCI", id);
                                try
                                {ids.remove(Integer.valueOf(id));}
                                catch (Exception ignore) {}
                                finally
                                {service.handleDownloadFinished(id);
                                    nb.showErrorNotification(taskRecord, b);}
                                return;
                            }
                        } else {
                            // With internet present, checkDiskSpace decides whether the stop came
                            // from a full volume; if space remains the download is left as stored.
                            checkDiskSpace(taskRecord);
                        }
                        break;
                    }
                    // A stored status of 4 marks the download paused, with bytes so far over file
                    // size as speed text.
                    case 4: {
                        DownloadRequest taskRecord = this.taskRecord;
                        taskRecord.timeLeft = "Paused";
                        // The same two-size text as the no-network pause, so both pauses show
                        // progress the same way.
                        try
                        {taskRecord.downloadSpeed = SizeFormatter.formatSize(totalDownloaded, service.twoDecimalFormat) + "/" + SizeFormatter.formatSize(taskRecord.fileSize.longValue(), service.twoDecimalFormat);}
                        catch (Exception e)
                        {taskRecord.downloadSpeed = "";}
                        DownloadStore.markPaused(taskRecord);
                        service.sendLocalBroadcast("dPI", id);
                        service.handleDownloadFinished(id);
                        nb.showPausedNotification(taskRecord, b);
                        break;
                    }
                }
                break;
            // States 3 to 8 each go to one error handler, the same mapping onStateChanged uses.
            case 3:
                handleMalformedUrl(taskRecord);
                break;
            case 4:
                handleServerUnavailable(taskRecord);
                break;
            case 5:
                handleErrorWithMessage(taskRecord, "ConnectionTimedOutException");
                break;
            case 6:
                handleDirectoryNotFound(taskRecord);
                break;
            case 7:
                handleErrorWithMessage(taskRecord, "SeveralRetriesException");
                break;
            // State 8 comes from a monitor pass that threw.
            case 8:
                handleUnknownError(taskRecord);
                break;
        }
    }
}
