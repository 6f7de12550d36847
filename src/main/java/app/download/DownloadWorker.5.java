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

import model.DownloadRequest;

// Download loop that runs on a worker thread: it opens the connection, copies the response into
// the file and handles retries, errors and cleanup.
public final class DownloadWorker implements Runnable {
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final int TIMEOUT_MS = 10000;

    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart, rangeEnd;
    public long bytesDone;
    public int retryCount;

    private final void downloadSegment() {
        DownloadingService service = task.serviceRef;
        DownloadRequest request = null;
        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;

        try {
            // Maximum priority favours this copy loop over other threads in the process.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

            request = DownloadingService.getDatabase(service).getRequest(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            // Only in range mode 1 does the request ask for this segment's byte span; the end
            // value is inclusive as HTTP ranges are.
            if (request.getRangeMode() == 1) {
                String range = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", range);
            }

            connection.setReadTimeout(TIMEOUT_MS);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", request.getUserAgent());

            int responseCode = connection.getResponseCode();
            // Integer division groups status codes by class, e.g. 206 gives 2 and 503 gives 5.
            int statusClass = responseCode / 100;

            if (statusClass == 2) {
                // A successful response resets the retry budget, so only consecutive failures
                // count toward the limit.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());

                // Obtain writable file descriptor from storage system
                pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }

                if (fd != null) {
                    // Jump to the segment's starting position
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                    int bytesRead;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    // The loop stops at end of stream or as soon as the shared state leaves 0, so
                    // a state set elsewhere ends the copy after the current buffer is written.
                    while ((bytesRead = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                        // Write buffer directly to file
                        writeAllToFd(fd, buffer, bytesRead);

                        // Track progress
                        bytesDone += bytesRead;
                        // Percent of this segment written so far; e.g. 16384 of 65536 bytes gives
                        // 25. Multiplying as a long before dividing keeps large byte counts from
                        // overflowing, but a segment size of zero throws ArithmeticException,
                        // which the generic handler below catches.
                        int percent = (int) (bytesDone * 100L / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState27(task).set(percent);
                        DownloadTask2.getSegmentBytes27(task).set(bytesDone);
                    }
                }

            } else if (statusClass == 5) {
                // Server-side error: retry if possible
                try {
                    // Every handler acts only while the state is still 0, so a state already set
                    // elsewhere is never overwritten by a later error.
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (request.getRangeMode() == 1) {
                            closeQuietly(null);
                            // The next attempt resumes from the bytes already recorded for this
                            // segment instead of starting over.
                            setPosition(DownloadTask2.getSegmentBytes27(task).get());
                        } else {
                            // Without range mode a server error cannot resume from the middle, so
                            // the download is marked as failed.
                            DownloadTask2.getState(task).set(4);
                        }
                    }
                } catch (Exception ignored) {
                }

            } else {
                // Other errors: retry with resume capability
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // At most five consecutive retries are made, since the count is checked
                        // before it is raised from 0 through 4.
                        if (retryCount <= 4 && request.getRangeMode() != 0) {
                            retryCount++;
                            closeQuietly(null);
                            setPosition(DownloadTask2.getSegmentBytes27(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

        } catch (SocketTimeoutException e) {
            // Resume if resumable
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A timeout is retried without a limit as long as the download is resumable.
                    if (DownloadingService.getDatabase(task.serviceRef).isResumable(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes27(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (MalformedURLException e) {
            // Retry with limits
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).isResumable(DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes27(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (FileNotFoundException | ErrnoException e) {
            // Unrecoverable
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A missing file or a failed seek or write cannot be retried, so the download
                    // is marked with state 6.
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }

        } catch (IOException e) {
            // Connection issue: resume only if the active network still has internet access
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadingService svc = task.serviceRef;
                    // Resuming after an I/O error needs network type 1, a resumable download, and
                    // an active network that reports internet access; otherwise the state is set
                    // to 1.
                    if (DownloadingService.getDatabase(svc).getNetworkType() == 1 && DownloadingService.getDatabase(svc).isResumable(DownloadTask2.getDownloadId(task))) {
                        NetworkCapabilities caps = DownloadingService.getConnectivityManager(svc).getNetworkCapabilities(DownloadingService.getConnectivityManager(svc).getActiveNetwork());
                        // The active network can be absent, so its capabilities may be null.
                        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes27(task).get());
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (Exception e) {
            // Generic exception: resume if resumable
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isResumable(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes27(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }

        } finally {
            // Cleanup resources regardless of success or failure
            try {
                // Each resource is closed in its own try, so a failure closing one still lets the
                // others be closed.
                if (pfd != null) {
                    pfd.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ignored) {
            } finally {
                // Interrupt the current thread once cleanup is done
                if (Thread.currentThread().isAlive()) {
                    // Interrupting marks the worker thread once cleanup is finished, so code
                    // waiting on that thread can see the segment has stopped.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
