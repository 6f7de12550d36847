package app.download;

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
import java.util.concurrent.atomic.AtomicInteger;

import model.DownloadRequest;

public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;

    public HttpURLConnection connection;

    public BufferedInputStream input;

    public long rangeStart, rangeEnd;

    public int retryCount;

    public long bytesDone;

    private final void download4() {
        ParcelFileDescriptor pfd = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.service;
            DownloadingService.broadcastDownloadId(
                    service,
                    DownloadTask2.getDownloadId(task));
            DownloadStore store = DownloadingService.getDatabase(service);
            DownloadRequest request = store.getRequest(DownloadTask2.getDownloadId(task));
            String path = request.getUrl();
            connection = (HttpURLConnection) new URL(path).openConnection();
            // The Range header is sent only when the server advertised range support; otherwise
            // the whole body is fetched from the start.
            if (request.getRangeSupport() == 1) {
                String segmentDownload = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", segmentDownload);
            }
            connection.setReadTimeout(1000 * 10);
            connection.setConnectTimeout(1000 * 10);
            String userAgent = request.getUserAgent();
            connection.setRequestProperty("User-Agent", userAgent);
            int responseCode = connection.getResponseCode();
            // Responses are grouped by their first digit, so 200 and 206 both fall into the
            // success branch.
            switch (responseCode / 100) {
                // success
                case 2:
                    // resets the retry count
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] DATA = new byte[32768];
                    int usedBufferSize;
                    // get the file descriptor
                    pfd = service.getContentResolver().openFileDescriptor(
                            DownloadTask2.getFileUri(task), "rw");
                    FileDescriptor writeFD = pfd != null ? pfd.getFileDescriptor() : null;
                    if (writeFD != null) {
                        // Each worker writes its own byte range into one shared file, so the
                        // descriptor is positioned at the segment start before any write; without
                        // this every segment would overwrite the file head.
                        Os.lseek(writeFD, rangeStart, OsConstants.SEEK_SET);
                        while ((usedBufferSize = input.read(DATA)) > 0) {
                            // A non-zero task state means another worker or the user stopped the
                            // download; the loop exits before writing so no bytes land after that.
                            if (DownloadTask2.getState(task).get() != 0)
                                break;
                            writeFully(writeFD, DATA, usedBufferSize);
                            bytesDone += usedBufferSize;
                            // Progress is a percentage of the segment, e.g. 16384 bytes done of a
                            // 65536-byte segment gives 25; the multiply by 100 happens in long
                            // arithmetic before the divide so small segments don't round to zero.
                            int totalPercentage = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState9(task).set(totalPercentage);
                            DownloadTask2.getSegmentBytes9(task).set(bytesDone);
                        }
                    }
                    break;
                // On Server Errors, a resumable download is retried without limit
                case 5:
                    try {
                        if (DownloadTask2.getState(task).get() != 0) break;
                        // Without range support a restart would have to begin from byte zero, so
                        // the download is marked with state 4 instead of reconnecting.
                        if (request.getRangeSupport() != 1) {
                            DownloadTask2.getState(task).set(4);
                            break;
                        }
                        // first close the connection
                        closeQuietly(null);
                        // then again set the file pointer to a new connection
                        setPosition(DownloadTask2.getSegmentBytes9(task).get());
                    } catch (Exception exception) {
                        // noop
                    }
                    break;
                // any other response is retried a limited number of times
                default:
                    try {
                        if (DownloadTask2.getState(task).get() != 0) break;
                        // Allows at most five reconnects for unexpected status codes, and none
                        // when the server has no range support.
                        if (retryCount > 4 || request.getRangeSupport() == 0) {
                            DownloadTask2.getState(task).set(3);
                            break;
                        }
                        retryCount++;
                        closeQuietly(null);
                        setPosition(DownloadTask2.getSegmentBytes9(task).get());
                    } catch (Exception exception) {
                        // noop
                    }
                    break;
            }
        } catch (SocketTimeoutException socketTimeoutException) {
            // timeout; reconnect while the download is still active
            try {
                label267:
                {
                    // A timeout reconnects without consuming the retry count, but only while the
                    // store still lists the download as active; otherwise state 5 is recorded.
                    if (DownloadTask2.getState(task).get() != 0) break label267;
                    DownloadingService service = task.service;
                    DownloadStore database = DownloadingService.getDatabase(service);
                    int downloadId = DownloadTask2.getDownloadId(task);
                    if (database.isActive(downloadId)) {
                        closeQuietly(pfd);
                        long position = DownloadTask2.getSegmentBytes9(task).get();
                        setPosition(position);
                        break label267;
                    }
                    DownloadTask2.getState(task).set(5);
                }
            } catch (Exception exception) {
                // noop
            }
        } catch (MalformedURLException malformedURLException) {
            try {
                label267:
                {
                    if (DownloadTask2.getState(task).get() != 0) break label267;
                    // A malformed address is retried only within the same five-attempt budget as
                    // other failures before state 3 is set.
                    if (retryCount <= 4) {
                        DownloadingService service = task.service;
                        DownloadStore database = DownloadingService.getDatabase(service);
                        int downloadId = DownloadTask2.getDownloadId(task);
                        if (database.isActive(downloadId)) {
                            retryCount++;
                            closeQuietly(pfd);
                            long position = DownloadTask2.getSegmentBytes9(task).get();
                            setPosition(position);
                            break label267;
                        }
                    }
                    DownloadTask2.getState(task).set(3);
                }
            } catch (Exception exception) {
                // noop
            }
        } catch (FileNotFoundException | ErrnoException exception) {
            // can't get file descriptor for the destination file; fail the download
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception exception1) {
                // noop
            }
        } catch (IOException exception) {
            // probably network error occurred
            try {
                label267:
                {
                    AtomicInteger state = DownloadTask2.getState(task);
                    DownloadingService service = task.service;
                    if (state.get() != 0) break label267;
                    // Network I/O failures reconnect only when auto-resume is enabled, the
                    // download is active and an internet-capable network exists; any other case
                    // ends with state 1.
                    if (DownloadingService.getDatabase(service).getAutoResumeMode() == 1) {
                        DownloadStore database = DownloadingService.getDatabase(service);
                        int downloadId = DownloadTask2.getDownloadId(task);
                        if (database.isActive(downloadId)) {
                            // reconnect only when an internet-capable network is active
                            NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());
                            if (capabilities != null
                                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(pfd);
                                long position = DownloadTask2.getSegmentBytes9(task).get();
                                setPosition(position);
                                break label267;
                            }
                        }
                    }
                    DownloadTask2.getState(task).set(1);
                }
            } catch (Exception exception1) {
                // noop
            }
        } catch (Exception exception) {
            // any other exception occurred
            try {
                label267:
                {
                    if (DownloadTask2.getState(task).get() != 0) break label267;
                    DownloadingService service = task.service;
                    DownloadStore database = DownloadingService.getDatabase(service);
                    int downloadId = DownloadTask2.getDownloadId(task);
                    if (database.isActive(downloadId)) {
                        closeQuietly(pfd);
                        long position = DownloadTask2.getSegmentBytes9(task).get();
                        setPosition(position);
                        break label267;
                    }
                    DownloadTask2.getState(task).set(5);
                }
            } catch (Exception exception1) {
                // noop
            }
        } finally {
            // Cleanup runs on every path, including after a reconnect has been started, so this
            // attempt's descriptor, stream and connection are never left open.
            if (pfd != null) try {
                pfd.close();
            } catch (IOException iOException) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception exception) {
                // noop
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception exception) {
                // noop
            }
            // The worker thread is interrupted on exit so any wait tied to it can observe the end
            // of this attempt.
            if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes exactly count bytes from the start of the array, looping because a single write may
     * store fewer bytes than requested.
     */
    public static void writeAll(FileDescriptor fd, byte[] bytes, int count) throws IOException {
        // A negative count or one larger than the array is rejected before any write so no partial
        // data reaches the file.
        if (count < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int bytesRead = bytes.length;
        if (bytesRead < 0 || bytesRead < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Zero bytes is a no-op and issues no system call.
        if (count == 0) {
            return;
        }
        int bytesWritten = 0;
        while (count > 0) {
            try {
                // The offset advances by what was actually written, e.g. asking for 32768 and
                // getting 20000 leaves 12768 to write from offset 20000.
                int actualWritten = Os.write(fd, bytes, bytesWritten, count);
                count -= actualWritten;
                bytesWritten += actualWritten;
            } catch (ErrnoException exception) {
                // The errno failure is rethrown as IOException so callers handle disk and stream
                // errors through one checked type.
                throw new IOException(exception.getMessage(), exception.getCause());
            }
        }
    }
}
