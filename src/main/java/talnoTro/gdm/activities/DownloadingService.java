/*
 * Runs downloads as a started Android service that keeps a foreground notification while any
 * download is listed. onStartCommand reads a "dStatus" action from the intent extras and
 * dispatches to start, pause, resume or delete handlers. Each start or resume adds the id to
 * downloadIds and submits a DownloadTask2 to a fixed thread pool sized from DownloadStore.
 * currentDownloadId names the download whose notification holds the foreground slot, with -1
 * meaning none. When that download finishes or is removed, the first remaining listed id takes
 * over; when the list empties, the executor is shut down and the service stops itself.
 */
package talnoTro.gdm.activities;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import network.DownloadNetworkCallback;

import util.SizeFormatter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ServiceInfo;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.notification.DownloadNotificationBuilder;

import v3.DownloadTask2;
import app.download.DownloadStore;

import model.DownloadRequest;

public class DownloadingService extends Service {

    public ConnectivityManager connectivityManager;
    public DownloadStore database;

    public DecimalFormat twoDecimalFormat;
    public DecimalFormat oneDecimalFormat;
    public LocalBroadcastManager localBroadcastManager;
    public NotificationManagerCompat notificationStore;
    /**
     * Ids of downloads submitted and not yet finished, paused or deleted, in submission order;
     * index 0 is the next candidate for the foreground slot. Removals pass an Integer object so
     * ArrayList.remove(Object) removes by value rather than by index.
     */
    public final ArrayList<Integer> downloadIds = new ArrayList<>();
    /**
     * Starts at 1 and is set back to 1 by every dispatched command except delete.
     */
    public final AtomicInteger downloadServiceRestartFlag = new AtomicInteger(1);
    /**
     * Id of the download shown as the foreground notification, or -1 when none is; the same id is
     * used as the foreground notification id, so reposting for it replaces the notification in
     * place.
     */
    public final AtomicInteger currentDownloadId = new AtomicInteger(-1);
    public ExecutorService executor;
    public DownloadNetworkCallback networkCallback;

    /**
     * The static helpers take the service as an argument so worker code holding a service
     * reference can reach its store, connectivity manager and number formats.
     */
    public static DownloadStore getDatabase(DownloadingService service) {
        return service.database;
    }

    public static ConnectivityManager getConnectivityManager(DownloadingService service) {
        return service.connectivityManager;
    }

    /**
     * Sends the "dI" local broadcast with the given id in the "dId" extra.
     */
    public static void broadcastDownloadId(DownloadingService service, Integer dId) {
        service.sendLocalBroadcast("dI", dId);
    }

    // broadcastDownloadId and getDatabase under the names some download workers use.
    public static void prepareDownload(DownloadingService service, Integer dId) {
        broadcastDownloadId(service, dId);
    }

    public static void registerDownload(DownloadingService service, Integer dId) {
        broadcastDownloadId(service, dId);
    }

    public static void markDownloadActive(DownloadingService service, Integer dId) {
        broadcastDownloadId(service, dId);
    }

    public static void onTaskStarted(DownloadingService service, Integer dId) {
        broadcastDownloadId(service, dId);
    }

    public static void markStarted(DownloadingService service, Integer dId) {
        broadcastDownloadId(service, dId);
    }

    public static void markActive(DownloadingService service, Integer dId) {
        broadcastDownloadId(service, dId);
    }

    /**
     * getStore and getDownloadStore return the same database field as getDatabase.
     */
    public static DownloadStore getStore(DownloadingService service) {
        return service.database;
    }

    public static DownloadStore getDownloadStore(DownloadingService service) {
        return service.database;
    }

    public static DecimalFormat getOneDecimalFormat(DownloadingService service) {
        return service.oneDecimalFormat;
    }

    public static DecimalFormat getTwoDecimalFormat(DownloadingService service) {
        return service.twoDecimalFormat;
    }

    /**
     * Expects the finished id to be gone from downloadIds already, as pauseDownload removes it
     * first. With an empty list it stops everything. Otherwise the foreground slot moves only if
     * the finished id held it; a finished background download changes nothing.
     */
    public final void handleDownloadFinished(int dId) {
        int size = downloadIds.size();
        if (size == 0) {
            // all downloads are finished, so stop the service
            if (!executor.isShutdown()) executor.shutdownNow();

            currentDownloadId.set(-1);
            // stopForeground(true) also removes the foreground notification before the service
            // stops itself.
            this.stopForeground(true);
            this.stopSelf();
        } else {

            if (dId == currentDownloadId.get()) {
                // the finished download was the foreground task and there are pending tasks,
                // so the next pending task takes the foreground
                int nextDownloadId = downloadIds.get(0);
                currentDownloadId.set(nextDownloadId);

                DownloadNotificationBuilder notification = new DownloadNotificationBuilder(this, notificationStore);
                NotificationCompat.Builder builder = notification.createBuilder();

                DownloadRequest downloadRequest = database.getDownload(nextDownloadId);

                // Mode 0 gets a progress notification; any other mode gets a waiting notification.
                if (downloadRequest.mode == 0) {
                    int sdkVersion = Build.VERSION.SDK_INT;

                    Notification downloadNotification = notification.buildProgressNotification(downloadRequest, builder).build();
                    // From API 29 (Q) the foreground service type must be given, so ServiceCompat
                    // passes DATA_SYNC; older versions use the two-argument startForeground.
                    if (sdkVersion >= 29) {
                        ServiceCompat.startForeground(this, nextDownloadId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        startForeground(nextDownloadId, downloadNotification);
                    }
                } else {
                    Notification downloadNotification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                        ServiceCompat.startForeground(this, nextDownloadId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                        startForeground(nextDownloadId, downloadNotification);
                    }
                }
            }
        }
    }

    /**
     * Drops the foreground slot first, then deletes each selected id from the store, the list and
     * the notification tray. The finally block still broadcasts and hands over the foreground if a
     * deletion throws. Example: list [3, 4, 8] with [4] selected leaves [3, 8], and 3 takes the
     * foreground.
     */
    public final void deleteSelectedDownloads(ArrayList<Integer> selectedIds) {

        try {
            currentDownloadId.set(-1);
            this.stopForeground(true);
            for (int i = 0; i < selectedIds.size(); i++) {
                Integer downloadId = selectedIds.get(i);
                // The second argument 0 is passed to deleteDownload as it stands.
                database.deleteDownload(downloadId, 0);
                try {
                    // downloadId is an Integer, so this removes the matching value; an int here
                    // would be taken as an index.
                    downloadIds.remove(downloadId);
                } catch (Exception ignored) {
                }

                try {
                    notificationStore.cancel(downloadId);
                } catch (Exception ignored) {
                }
            }
        } finally {
            // One "dDWI" broadcast with 0 goes out for the whole batch, not one per deleted id.
            sendLocalBroadcast("dDWI", 0);

            int size = downloadIds.size();
            // currentDownloadId is already -1 from the start of the method and the foreground was
            // already dropped, so only the pool and the service need stopping here.
            if (size == 0) {
                if (!executor.isShutdown()) executor.shutdownNow();
                this.stopSelf();
            } else {
                if (size > 0) {
                    // the first remaining download takes the foreground
                    int nextDownloadId = downloadIds.get(0);
                    currentDownloadId.set(nextDownloadId);

                    DownloadNotificationBuilder notification = new DownloadNotificationBuilder(this, notificationStore);
                    NotificationCompat.Builder builder = notification.createBuilder();

                    DownloadRequest downloadRequest = database.getDownload(nextDownloadId);

                    if (downloadRequest.mode == 0) {
                        int sdkVersion = Build.VERSION.SDK_INT;

                        Notification downloadNotification = notification.buildProgressNotification(downloadRequest, builder).build();
                        if (sdkVersion >= 29) {
                            ServiceCompat.startForeground(this, nextDownloadId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                        } else {
                            startForeground(nextDownloadId, downloadNotification);
                        }
                    } else {
                        Notification downloadNotification;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                            ServiceCompat.startForeground(this, nextDownloadId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                        } else {
                            downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                            startForeground(nextDownloadId, downloadNotification);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the id before submitting, since the task runs only while its id is listed; if the pool
     * is full, the task waits in the executor queue while its id is already listed.
     */
    public final void startDownloadNow(int serverId) {
        // the fixed thread pool limits the number of concurrent download tasks
        DownloadTask2 downloadTask2 = new DownloadTask2(this, serverId);
        try {
            // Listing the id before submitting keeps a task that starts at once from running
            // before its id is present.
            downloadIds.add(serverId);
        } catch (Exception ignored) {
        }
        executor.submit(downloadTask2);

        try {
            // Cancels any earlier notification under this id, such as a paused one, before a new
            // one is posted.
            notificationStore.cancel(serverId);
        } catch (Exception ignored) {
        }

        // Only the first download started while the slot is empty takes the foreground; later ones
        // keep running in the pool without changing it.
        if (currentDownloadId.get() == -1) {
            // this download becomes the foreground one
            currentDownloadId.set(serverId);

            DownloadNotificationBuilder notification = new DownloadNotificationBuilder(this, notificationStore);
            NotificationCompat.Builder builder = notification.createBuilder();

            DownloadRequest downloadRequest = database.getDownload(serverId);

            if (downloadRequest.mode == 0) {
                int sdkVersion = Build.VERSION.SDK_INT;
                Notification downloadNotification = notification.buildProgressNotification(downloadRequest, builder).build();
                if (sdkVersion >= 29) {
                    ServiceCompat.startForeground(this, serverId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    startForeground(serverId, downloadNotification);
                }
            } else {
                Notification downloadNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadNotification = new DownloadNotificationBuilder(this, notificationStore).buildWaitingNotification(downloadRequest, builder).build();
                    ServiceCompat.startForeground(this, serverId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    downloadNotification = new DownloadNotificationBuilder(this, notificationStore).buildWaitingNotification(downloadRequest, builder).build();
                    startForeground(serverId, downloadNotification);
                }
            }
        }
    }

    /**
     * Marks the row as pausing, takes the id out of the list, hands over the foreground, and then
     * stores and announces the paused state.
     */
    public final void pauseDownload(int dId) {

        // change download status to Pausing
        ContentValues cv = new ContentValues();
        // The status code 4 and the "Pausing" text are written straight to the downloadTasksTBL
        // row whose dId matches.
        cv.put("dCurrentStatus", 4);
        cv.put("dTimeLeft", "Pausing");
        DownloadStore.database.update("downloadTasksTBL", cv, "dId=?", new String[]{String.valueOf(dId)});

        try {
            // Cast to Integer so the id is removed by value rather than used as a list index.
            downloadIds.remove((Integer) dId);
        } catch (Exception ignored) {
        } finally {

            // Runs in finally, so the foreground handover happens even if the removal throws; if
            // the list is now empty the service is told to stop, yet the lines below still run.
            handleDownloadFinished(dId);

            // The row is read back after the direct update, so it carries the status just written.
            DownloadRequest downloadRequest = database.getDownload(dId);
            downloadRequest.timeLeft = "Paused";

            // Mode 0 shows downloaded over total size; any other mode shows only the downloaded
            // size, both formatted with twoDecimalFormat.
            downloadRequest.sizeText = downloadRequest.mode == 0 ?
                    SizeFormatter.format(downloadRequest.downloadedBytes, twoDecimalFormat) + '/' + SizeFormatter.format(downloadRequest.fileSize, twoDecimalFormat) :
                    SizeFormatter.format(downloadRequest.downloadedBytes, twoDecimalFormat);
            DownloadStore.updateDownload(downloadRequest);
            // "dPI" announces the pause only after the paused state is stored.
            this.sendLocalBroadcast("dPI", Integer.valueOf(dId));
            DownloadNotificationBuilder notification = new DownloadNotificationBuilder(this, notificationStore);
            notification.showPausedNotification(downloadRequest, notification.createBuilder());
        }
    }

    /**
     * Same steps as startDownloadNow, preceded by storing status 3 with "Queued" and "-" and
     * sending the "rI" broadcast.
     */
    public final void resumeFromNotification(int serverId) {

        DownloadStore.updateStatus(serverId, 3, "Queued", "-");

        try {
            notificationStore.cancel(serverId);
        } catch (Exception ignored) {
        }

        // The "rI" broadcast is sent before the task is submitted.
        this.sendLocalBroadcast("rI", serverId);

        DownloadTask2 downloadTask2 = new DownloadTask2(this, serverId);
        try {
            downloadIds.add(serverId);
        } catch (Exception ignored) {
        }
        executor.submit(downloadTask2);

        try {
            notificationStore.cancel(serverId);
        } catch (Exception ignored) {
        }

        if (currentDownloadId.get() == -1) {
            // this download becomes the foreground one
            currentDownloadId.set(serverId);

            DownloadNotificationBuilder notification = new DownloadNotificationBuilder(this, notificationStore);
            NotificationCompat.Builder builder = notification.createBuilder();

            DownloadRequest downloadRequest = database.getDownload(serverId);

            if (downloadRequest.mode == 0) {
                int sdkVersion = Build.VERSION.SDK_INT;
                Notification downloadNotification = notification.buildProgressNotification(downloadRequest, builder).build();
                if (sdkVersion >= 29) {
                    ServiceCompat.startForeground(this, serverId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    startForeground(serverId, downloadNotification);
                }
            } else {
                Notification downloadNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                    ServiceCompat.startForeground(this, serverId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                    startForeground(serverId, downloadNotification);
                }
            }
        }
    }


    /**
     * Same steps as startDownloadNow; it writes no status to the store and sends no broadcast.
     */
    public final void resumeFromView(int serverId) {

        DownloadTask2 downloadTask2 = new DownloadTask2(this, serverId);
        try {
            downloadIds.add(serverId);
        } catch (Exception ignored) {
        }
        executor.submit(downloadTask2);

        try {
            notificationStore.cancel(serverId);
        } catch (Exception ignored) {
        }

        if (currentDownloadId.get() == -1) {
            // this download becomes the foreground one
            currentDownloadId.set(serverId);

            DownloadNotificationBuilder notification = new DownloadNotificationBuilder(this, notificationStore);
            NotificationCompat.Builder builder = notification.createBuilder();

            DownloadRequest downloadRequest = database.getDownload(serverId);

            if (downloadRequest.mode == 0) {
                int sdkVersion = Build.VERSION.SDK_INT;
                Notification downloadNotification = notification.buildProgressNotification(downloadRequest, builder).build();

                if (sdkVersion >= 29) {
                    ServiceCompat.startForeground(this, serverId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    startForeground(serverId, downloadNotification);
                }
            } else {
                Notification downloadNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                    ServiceCompat.startForeground(this, serverId, downloadNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    downloadNotification = notification.buildWaitingNotification(downloadRequest, builder).build();
                    startForeground(serverId, downloadNotification);
                }
            }
        }
    }

    // local broadcast delivery: queue the intent for every matching registered receiver
    public final void sendLocalBroadcast(String action, Integer dId) {
        // The id goes in the "dId" extra, and LocalBroadcastManager delivers only to receivers
        // registered in this app's process.
        localBroadcastManager.sendBroadcast(new Intent(action).putExtra("dId", dId));
    }


    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported: any bind attempt throws, so clients drive the service through
        // start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final void onCreate() {

        super.onCreate();
        // Set first because both the channel check below and every notification builder use it.
        notificationStore = NotificationManagerCompat.from(this);
        int sdkVersion = Build.VERSION.SDK_INT;
        // Notification channels exist from API 26; the channel is created only when it is missing.
        if (sdkVersion >= 26) {
            NotificationManagerCompat notificationHelper = notificationStore;
            NotificationChannel GDD = notificationHelper.getNotificationChannel("GDD");
            if (GDD == null) {
                // IMPORTANCE_LOW shows the download notifications without sound.
                NotificationChannel notificationChannel = new NotificationChannel("GDD", getString(talnoTro.gdm.R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW);
                notificationHelper.createNotificationChannel(notificationChannel);
            }
        }
        // "0.##" prints up to two fraction digits and drops trailing zeros, e.g. 1.50 as "1.5" and
        // 2.00 as "2"; "0.#" keeps one, e.g. 1.26 as "1.3".
        twoDecimalFormat = new DecimalFormat("0.##"); //double
        oneDecimalFormat = new DecimalFormat("0.#"); //single

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // network callbacks cover both cellular and Wi-Fi
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest networkRequest =
                builder
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();

        // The store is obtained before the pool, whose size is read once here, so changing the
        // maximum later does not resize a running pool.
        database = DownloadStore.getInstance(this);
        executor = Executors.newFixedThreadPool(DownloadStore.getMaxConcurrentDownloads());

        // The constant 3 is passed to the callback as it stands.
        networkCallback = new DownloadNetworkCallback(this, 3);

        // Registered last, so anything the callback reads from the service is already set when it
        // first fires.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }



    /**
     * Maps the "dStatus" text to a code: Pause 0, ResumeFromRv 1, ResumeFromN 2, downloadNow 3,
     * deleteNow 4. Every path returns START_STICKY, so the system restarts the service after
     * killing it. A null intent, as a sticky restart can deliver, throws in getExtras and is
     * caught, returning without action.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startIdServer) {

        Bundle bundle;
        int funcIdentifier;
        try {
            label:
            {

                bundle = intent.getExtras();
                if (bundle != null) {
                    String action = bundle.getString("dStatus");
                    if (action != null) {

                        switch (action) {
                            case "downloadNow":
                                funcIdentifier = 3;
                                // break label skips the return below, so only a recognised action
                                // reaches the dispatch code.
                                break label;
                            case "deleteNow":
                                funcIdentifier = 4;
                                break label;
                            case "Pause":
                                funcIdentifier = 0;
                                break label;
                            case "ResumeFromRv":
                                funcIdentifier = 1;
                                break label;
                            case "ResumeFromN":
                                funcIdentifier = 2;
                                break label;
                        }
                    }
                }

                // Reached when there are no extras, no "dStatus", or an unknown action; nothing is
                // done.
                return START_STICKY;
            }

            // Pause is handled inside the first try, so it also leaves the restart flag unchanged.
            if (funcIdentifier == 0) {
                // A missing "dId" extra makes getInt return 0.
                int dId = bundle.getInt("dId");
                pauseDownload(dId);
                return START_STICKY;
            }
        } catch (Exception ignored) {
            return START_STICKY;
        }

        try {
            // Delete is the only command that leaves the restart flag untouched.
            if (funcIdentifier != 4) downloadServiceRestartFlag.set(1);

            // The nested checks send 1 to resumeFromView, 2 to resumeFromNotification, 3 to
            // startDownloadNow and 4 to deleteSelectedDownloads.
            if (funcIdentifier != 1) {
                if (funcIdentifier != 2) {
                    if (funcIdentifier != 3) {
                        if (funcIdentifier == 4) {

                            ArrayList<Integer> ServerIDArrayList = bundle.getIntegerArrayList("dSelectedArrayList");
                            // A delete command without the "dSelectedArrayList" extra does
                            // nothing.
                            if (ServerIDArrayList != null) deleteSelectedDownloads(ServerIDArrayList);
                        }
                        return START_STICKY;
                    }

                    int dId = bundle.getInt("dId");
                    startDownloadNow(dId);
                    return START_STICKY;
                }

                int dId = bundle.getInt("dId");
                resumeFromNotification(dId);
                return START_STICKY;
            }

            int dId = bundle.getInt("dId");
            resumeFromView(dId);

            return START_STICKY;
        } catch (Exception ignored) {
        }

        return START_STICKY;
    }

    @Override
    public final void onDestroy() {

        try {
            // Forgets listed ids; the service keeps no record of them once destroyed.
            if (!downloadIds.isEmpty()) downloadIds.clear();
        } catch (Exception ignored) {
        }

        try {
            // The null check covers a destroy after onCreate failed before the callback was
            // created.
            if (networkCallback != null) {
                // Attempt to unregister the network callback
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Exception ignored) {
        } finally {
            // Call super.onDestroy() regardless of whether the try block succeeds or throws an exception
            super.onDestroy();
        }
    }
}
