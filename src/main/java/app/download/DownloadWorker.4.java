package app.download;

import android.net.ConnectivityManager;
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

// Transfer routine that opens the connection, copies the response into the download file
// and retries on failure.
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;
    private static final int CHUNK = 32 * 1024;
    private static final int READ_TIMEOUT = 10_000;
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final int MAX_RETRIES = 4;
    private static final int STATE_RUNNING = 0;
    private static final int STATE_QUEUED = 1;
    private static final int STATE_ERROR_CLIENT = 3;
    private static final int STATE_ERROR_SERVER = 4;
    private static final int STATE_ERROR_NETWORK = 5;
    private static final int STATE_ERROR_FILE = 6;

    private void transfer() {
        ParcelFileDescriptor pfd = null;
        try {
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                DownloadingService service = task.serviceRef;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
                DownloadRequest req =
                        DownloadingService.getDatabase(service)
                                .getRequest(DownloadTask2.getDownloadId(task));
                connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
                if (req.getResumeSupport() == 1) {
                    // HTTP byte ranges are inclusive at both ends, so rangeEnd is the last byte of
                    // the segment, not one past it.
                    connection.setRequestProperty(
                            "Range", "bytes=" + rangeStart + "-" + rangeEnd);
                }
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setRequestProperty("User-Agent", req.getUserAgent());

                int code = connection.getResponseCode();
                // Status class from the first digit, e.g. 206 gives 2, 404 gives 4 and 503 gives
                // 5; only 2xx responses are copied to the file.
                int cat = code / 100;

                if (cat == 2) {
                    // A 2xx response resets the retry budget, so the limit counts only consecutive
                    // failures.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buf = new byte[CHUNK];
                    int n;
                    FileDescriptor fd;
                    pfd = service.getContentResolver()
                            .openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    fd = pfd != null ? pfd.getFileDescriptor() : null;
                    if (fd != null) {
                        // Each segment writes at its own offset in the shared file; "rw" mode
                        // keeps bytes already written by other segments or earlier attempts.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // Copying stops when the stream returns end of data (or zero bytes), or as
                        // soon as the task state leaves STATE_RUNNING, so a pause or cancel set
                        // elsewhere ends the loop after the current chunk.
                        while ((n = input.read(buf)) > 0 &&
                                DownloadTask2.getState(task).get() == STATE_RUNNING) {
                            writeToDescriptor(fd, buf, n);
                            bytesDone += n;
                            // Percent of this segment, computed in long before the cast, e.g.
                            // 524288 bytes done of a 2097152-byte segment gives 25.
                            int progress =
                                    (int) ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState28(task).set(progress);
                            // This counter is the resume point: every retry branch passes it to
                            // setPosition, so it must be updated after each successful write.
                            DownloadTask2.getSegmentBytes28(task).set(bytesDone);
                        }
                    }
                } else {
                    // Failures while handling an error response are ignored.
                    try {
                        if (cat == 5) {
                            if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                                // A 5xx response with resume support retries without touching
                                // retryCount, so server errors are not bounded by MAX_RETRIES
                                // here.
                                if (req.getResumeSupport() == 1) {
                                    closeQuietly(null);
                                    setPosition(DownloadTask2.getSegmentBytes28(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(STATE_ERROR_SERVER);
                                }
                            }
                        } else {
                            if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                                // retryCount starts at 0 and is checked before it is incremented,
                                // so up to five client-error retries happen before
                                // STATE_ERROR_CLIENT; without resume support there is no retry at
                                // all.
                                if (retryCount > MAX_RETRIES || req.getResumeSupport() == 0) {
                                    DownloadTask2.getState(task).set(STATE_ERROR_CLIENT);
                                } else {
                                    retryCount++;
                                    closeQuietly(null);
                                    setPosition(DownloadTask2.getSegmentBytes28(task).get());
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    // Every failure branch changes state only while the task is still running, so
                    // a pause or cancel recorded meanwhile is not overwritten.
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        if (DownloadingService.getDatabase(task.serviceRef)
                                .canRetry(DownloadTask2.getDownloadId(task))) {
                            // The descriptor is closed before setPosition so the retry does not
                            // hold a second open handle to the same file.
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes28(task).get());
                        } else {
                            DownloadTask2.getState(task).set(STATE_ERROR_NETWORK);
                        }
                    }
                } catch (Exception exception) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        if (retryCount <= MAX_RETRIES &&
                                DownloadingService.getDatabase(task.serviceRef)
                                        .canRetry(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes28(task).get());
                        } else {
                            DownloadTask2.getState(task).set(STATE_ERROR_CLIENT);
                        }
                    }
                } catch (Exception exception) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        // File errors are not retried, since repeating the request would hit the
                        // same descriptor failure.
                        DownloadTask2.getState(task).set(STATE_ERROR_FILE);
                    }
                } catch (Exception exception) {
                }
            } catch (IOException e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        DownloadingService owner = task.serviceRef;
                        int networkPolicy = DownloadingService.getDatabase(owner).getNetworkPolicy();
                        // With policy 1, a retry is made only when retries remain and the active
                        // network reports internet capability; in every other case the task goes
                        // back to STATE_QUEUED instead of failing.
                        if (networkPolicy == 1) {
                            if (DownloadingService.getDatabase(owner)
                                    .canRetry(DownloadTask2.getDownloadId(task))) {
                                ConnectivityManager cm =
                                        DownloadingService.getConnectivityManager(owner);
                                android.net.Network activeNetwork =
                                        DownloadingService.getConnectivityManager(owner).getActiveNetwork();
                                // getActiveNetwork may return null when nothing is connected; caps
                                // is null-checked so that case counts as no internet.
                                NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
                                boolean hasInternet = caps != null &&
                                        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                                if (hasInternet) {
                                    closeQuietly(pfd);
                                    setPosition(DownloadTask2.getSegmentBytes28(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(STATE_QUEUED);
                                }
                            } else {
                                DownloadTask2.getState(task).set(STATE_QUEUED);
                            }
                        } else {
                            DownloadTask2.getState(task).set(STATE_QUEUED);
                        }
                    }
                } catch (Exception exception) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == STATE_RUNNING) {
                        DownloadStore db = DownloadingService.getDatabase(task.serviceRef);
                        int downloadId = DownloadTask2.getDownloadId(task);
                        if (db.canRetry(downloadId)) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes28(task).get());
                        } else {
                            DownloadTask2.getState(task).set(STATE_ERROR_NETWORK);
                        }
                    }
                } catch (Exception exception) {
                }
            }
        } finally {
            // Cleanup runs on every path, including after a retry branch has already called
            // closeQuietly.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignore) {
                }
            }
            try {
                BufferedInputStream bufferedInputStream = input;
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (Exception ignore) {
            }
            try {
                HttpURLConnection httpURLConnection = connection;
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception ignore) {
            } finally {
                // The worker thread is always left interrupted once the transfer ends.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
