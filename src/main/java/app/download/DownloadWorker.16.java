package app.download;

import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import model.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

// Class Info: DownloadWorker - Handles actual download of a file segment for the DownloadingService.
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;

    /**
     * Runs one segment request; every failure path only changes task state while it is still 0
     * (running), so a pause or cancel set elsewhere is never overwritten. Retrying means closing
     * and calling setPosition with the bytes already saved for the segment.
     */
    private final void download() {
        ParcelFileDescriptor outFd = null;
        FileDescriptor fd = null;

        try {
            // Background file download
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.serviceRef;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
            DownloadRequest value = DownloadingService.getDatabase(service)
                    .getRequest(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(value.getUrl()).openConnection();
            if (value.getResumeSupport() == 1) {
                // Both ends are inclusive in an HTTP byte range, so rangeStart=0 and rangeEnd=1023
                // asks for 1024 bytes. Without resume support the whole body is requested, which
                // only fits a segment starting at 0.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", value.getUserAgent());

            // Groups status codes by their hundreds digit: 206 and 200 give 2, 503 gives 5, and
            // 3xx/4xx fall to default.
            switch (connection.getResponseCode() / 100) {
                case 2: {
                    final int[] readCount = {0};
                    // A successful response resets the retry budget, so the five-retry limit
                    // counts consecutive failures only.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] data = new byte[32768];
                    outFd = service
                            .getContentResolver()
                            .openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    fd = outFd != null
                            ? outFd.getFileDescriptor()
                            : null;
                    if (fd != null) {
                        // Each worker writes at its own offset in the shared file, so segments may
                        // be filled in any order.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // A state of 0 means the download is still running
                        while ((readCount[0] = input.read(data)) > 0
                                && DownloadTask2.getState(task).get() == 0) {
                            writeFully(fd, data, readCount[0]);
                            bytesDone += readCount[0];
                            // Percent of this segment, e.g. 8192 of 32768 bytes gives 25. The
                            // multiply is done in long before the cast, avoiding int overflow on
                            // large segments.
                            int progress =
                                    (int)
                                            ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentProgress(task).set(progress);
                            // Stored so a retry can resume from bytesDone instead of from
                            // rangeStart.
                            DownloadTask2.getSegmentBytes(task).set(bytesDone);
                        }
                    }

                    break;
                }
                case 5:  // aka 5xx Server Error
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (value.getResumeSupport() == 1) {
                                // No descriptor is open yet on this path, so null is passed.
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes(task).get());
                            } else {
                                DownloadTask2.getState(task).set(4);
                            }
                        }
                    } catch (Exception e) {}
                    break;
                default:
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // Allows up to five retries (retryCount 0 through 4) before state 3.
                            if (retryCount <= 4
                                    && value.getResumeSupport() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes(task).get());
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception e) {}
                    break;
            }
        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef)
                            .isRetryAllowed(DownloadTask2.getDownloadId(task))) {
                        // The descriptor may be open already when the timeout occurs during
                        // reading, so it is closed before restarting.
                        closeQuietly(outFd);
                        setPosition(DownloadTask2.getSegmentBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(
                                    task.serviceRef).isRetryAllowed(
                                            DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(outFd);
                        setPosition(DownloadTask2.getSegmentBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {}
        } catch (IOException e) {
            try {
                AtomicInteger state = DownloadTask2.getState(task);
                DownloadingService target = task.serviceRef;
                if (state.get() == 0) {
                    // With retry policy 1, a dropped connection is retried only while the active
                    // network still reports internet capability; otherwise the download is marked
                    // state 1 instead of looping offline.
                    if (DownloadingService.getDatabase(target).getRetryPolicy() == 1) {
                        if (DownloadingService.getDatabase(target)
                                .isRetryAllowed(DownloadTask2.getDownloadId(task))) {
                            Network active = DownloadingService.getConnectivityManager(
                                                    target)
                                            .getActiveNetwork();
                            NetworkCapabilities caps =
                                    DownloadingService.getConnectivityManager(
                                                    target)
                                            .getNetworkCapabilities(active);
                            boolean internetOK =
                                    caps
                                            != null
                                            ? caps
                                                    .hasCapability(
                                                            NetworkCapabilities
                                                                    .NET_CAPABILITY_INTERNET)
                                            : false;
                            if (internetOK) {
                                closeQuietly(outFd);
                                setPosition(DownloadTask2.getSegmentBytes(task).get());
                                // Returning skips state.set(1); the finally block still runs and
                                // releases the stream and connection.
                                return;
                            }
                            state = DownloadTask2.getState(task);
                        } else {
                            state = DownloadTask2.getState(task);
                        }
                    } else {
                        state = DownloadTask2.getState(task);
                    }
                    state.set(1);
                }
            } catch (Exception ignored) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isRetryAllowed(
                            DownloadTask2.getDownloadId(task))) {
                        closeQuietly(outFd);
                        setPosition(DownloadTask2.getSegmentBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            // outFd is closed here as well as in closeQuietly on retry paths, so closing it twice
            // must be tolerated.
            if (outFd != null) {
                try {
                    outFd.close();
                } catch (IOException e) {}
            }
            try {
                if (input != null) input.close();
            } catch (Exception e) {}
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception disconnectExc) {
            } finally {
                // The worker thread is interrupted at the end of every run, whatever the outcome.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Writes exactly len bytes from the start of b, repeating because Os.write may write fewer
     * bytes than asked for.
     */
    public static void writeChunk(FileDescriptor fd, byte[] b, int len) throws IOException {
        int length = b.length;
        // len must fit in b; a negative len or one larger than the array throws before any write.
        if (len < 0 || length < 0
                || length < len) throw new ArrayIndexOutOfBoundsException();
        if (len == 0) return;
        int off = 0;
        while (len > 0) {
            try {
                int bytesWritten = Os.write(fd, b, off, len);
                len -= bytesWritten;
                off += bytesWritten;
            } catch (ErrnoException e) {
                // Turns the errno failure into an IOException so callers handle a single exception
                // type.
                throw new IOException(e.getMessage(), e.getCause());
            }
        }
    }
}
