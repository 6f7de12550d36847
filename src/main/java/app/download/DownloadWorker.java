package app.download;

import android.content.ContentResolver;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import model.DownloadRequest;

/**
 * Downloads one byte range of a shared file into its place in the output. The range runs from
 * rangeStart to rangeEnd, inclusive as used in the Range header. bytesDone is the count already
 * written for this segment. State codes on the task are 0 while running; any other value stops the
 * read loop and blocks every retry path below.
 */
public final class DownloadWorker implements Runnable {

    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;

    public HttpURLConnection connection = null;
    public BufferedInputStream input = null;

    public int retryCount = 0;

    public final int chunkIndex;
    public final DownloadTask2 task;


    public DownloadWorker(DownloadTask2 task, long start, long end, long bytesDone, int index) {
        this.chunkIndex = index;
        this.task   = task;

        this.rangeStart = start;
        this.rangeEnd   = end;

        this.bytesDone  = bytesDone;
    }


    /**
     * Every failure path acts only while the task state is still 0, so a stop or pause set
     * elsewhere is never overwritten. A retry clears the stream and seeks back through setPosition
     * with the bytes already recorded.
     */
    private final void download() {
        ParcelFileDescriptor parcel = null;

        try {
            Thread.currentThread().setPriority(10);

            final DownloadingService service = this.task.service;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(this.task));

            final FDM db    = DownloadingService.getDatabase(service);
            final DownloadRequest r =  db.getRequest(DownloadTask2.getDownloadId(this.task));

            connection = (HttpURLConnection) (new URL(r.getUrl())).openConnection();

            // Set range header if supported
            if (r.getRangeSupport().intValue() == 1) {
                // Both ends of an HTTP byte range are inclusive. For example, 0 to 1023 asks for
                // 1024 bytes.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", r.getUserAgent());

            // Any 2xx response counts as success, so a 206 partial reply to the Range header is
            // accepted as well as a 200.
            final int responseClass = connection.getResponseCode() / 100;
            if (responseClass == HttpURLConnection.HTTP_OK / 100) {
                // A good response resets the retry budget, so the limit of 5 applies only to
                // consecutive failures.
                retryCount = 0;

                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[32768];
                int read;

                ContentResolver resolver = service.getContentResolver();
                // Opened "rw" rather than "w" so the bytes written by other segments in the same
                // file are not truncated.
                parcel = resolver.openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
                FileDescriptor descriptor = null;
                if (parcel != null) {
                    descriptor = parcel.getFileDescriptor();
                }
                if (descriptor != null) {
                    // Each worker writes at its own offset in the shared file. This seek must
                    // happen before the first write.
                    Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);

                    // The state is checked once per buffer, so a stop takes effect within at most
                    // 32768 bytes. A read of 0 also ends the loop, the same as end of stream.
                    while ((read = input.read(buffer)) > 0
                            && DownloadTask2.getState(this.task).get() == 0) {
                        writeSegment(descriptor, buffer, read);

                        bytesDone += read;
                        // The percentage is measured against the segment size. For example, 5000
                        // of 20000 bytes gives 25. Multiplying before dividing keeps integer
                        // precision.
                        int percent = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(this.task));
                        DownloadTask2.getSegmentState25(this.task).set(percent);
                        DownloadTask2.getSegmentBytes25(this.task).set(bytesDone);
                    }
                }
            } else {
                try {
                    // On a 5xx reply, a download without range support cannot resume from the
                    // middle, so it fails with state 4. A download with range support resumes at
                    // the recorded position, with no limit on attempts.
                    if (responseClass == 5) {
                        // Server error: resume only where ranges are supported
                        if (DownloadTask2.getState(this.task).get() == 0) {
                            if (r.getRangeSupport().intValue() != 1) {
                                DownloadTask2.getState(this.task).set(4);
                            } else {
                                closeQuietly(null);
                                this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(this.task).get() == 0) {
                        // If failed try to download few times
                        if (this.retryCount > 4 || r.getRangeSupport().intValue() == 0) {
                            DownloadTask2.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(null);
                            this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (SocketTimeoutException e) {
            // Time out
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final FDM db = DownloadingService.getDatabase(this.task.service);
                    if (db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                    } else {
                        // A timeout that the database no longer allows to retry ends with state 5.
                        DownloadTask2.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    if (this.retryCount <= 4
                            && DownloadingService.getDatabase(this.task.service)
                            .canRetry(DownloadTask2.getDownloadId(this.task))) {
                        this.retryCount++;
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                    } else {
                        DownloadTask2.getState(this.task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    // A missing or unusable output file is not retried. It ends with state 6.
                    DownloadTask2.getState(this.task).set(6);
                }
            } catch (Exception ignored) {}
        } catch (IOException e) {
            // Resume only while the active network still offers internet access
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final DownloadingService service = this.task.service;
                    final FDM db = DownloadingService.getDatabase(service);
                    // Network errors resume only when the network-retry setting is 1, the database
                    // still allows a retry, and the active network reports internet capability.
                    // Otherwise the task moves to state 1.
                    if (db.getNetworkRetrySetting() == 1
                            && db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        Network network = DownloadingService.getConnectivityManager(service).getActiveNetwork();
                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(network);
                        boolean connected = capabilities != null
                                && capabilities.hasCapability(NetworkCapabilities
                                .NET_CAPABILITY_INTERNET);
                        if (connected) {
                            closeQuietly(parcel);
                            this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                        } else {
                            DownloadTask2.getState(this.task).set(1);
                        }
                    } else {
                        DownloadTask2.getState(this.task).set(1);
                    }
                }
            } catch (Exception ignored) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(this.task).get() == 0) {
                    final FDM db = DownloadingService.getDatabase(this.task.service);
                    if (db.canRetry(DownloadTask2.getDownloadId(this.task))) {
                        closeQuietly(parcel);
                        this.setPosition(DownloadTask2.getSegmentBytes25(this.task).get());
                    } else {
                        DownloadTask2.getState(this.task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            if (parcel != null) {
                try {
                    parcel.close();
                } catch (IOException ignored) {}
            }

            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception ignored) {}

            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception ignored) {} finally {
                // Interrupts the worker's own thread after cleanup, so code on this thread that
                // checks for interruption sees the segment as finished.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
