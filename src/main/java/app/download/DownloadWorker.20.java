package app.download;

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

/**
 * Copies one byte range of a download into the target file, and on failure either marks the task
 * with a terminal state code or re-arms itself through setPosition. Running and writing happen
 * only while the task state is 0.
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public int retryCount;
    public long startOffset;
    public long endOffset;
    public long downloadedBytes;

    private final void downloadFile2() {
        try {
            ParcelFileDescriptor pfd = null;
            try {
                Thread.currentThread().setPriority(10);
                DownloadingService service = task.serviceRef;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
                DownloadRequest request = DownloadDatabase.getDownloadRequest(DownloadTask2.getDownloadId(task));
                this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (request.getRangeSupport().intValue() == 1) {
                    // The range end is inclusive, so startOffset 0 and endOffset 999 ask for 1000
                    // bytes. Without range support the full body is written from startOffset.
                    this.connection.setRequestProperty("Range", "bytes=" + startOffset + "-" + endOffset);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Only the hundreds digit is used, so 200 and 206 both count as success, and every
                // 1xx, 3xx and 4xx status falls to the retry branch below.
                int statusClass = this.connection.getResponseCode() / 100;
                if (statusClass == 2) {
                    // A successful response clears earlier failed attempts, so the limit of five
                    // retries counts consecutive failures only.
                    retryCount = 0;
                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    FileDescriptor fd = null;
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // Each worker writes into its own slice of one shared file, so the seek
                        // must come before any write. Without it every segment would start at
                        // offset 0.
                        Os.lseek(fd, startOffset, OsConstants.SEEK_SET);
                        // Copy until the stream ends or the task leaves the running state
                        while (true) {
                            int read = this.input.read(buffer);
                            // A state other than 0 means another party has paused, cancelled or
                            // failed the task. Checking it after each read lets the copy stop
                            // within one buffer of 32768 bytes.
                            if (read <= 0 || DownloadTask2.getState(task).get() != 0) {
                                break;
                            }
                            writeBuffer(fd, buffer, read);
                            downloadedBytes += (long) read;
                            // Progress of this segment only. For example, 16384 bytes of a
                            // 65536-byte segment gives 25. A segment size of 0 throws
                            // ArithmeticException, which the generic handler below catches.
                            int percent = (int) (downloadedBytes * 100L / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getProgress(task).set(percent);
                            // This saved count is the point later resumes restart from, so it is
                            // updated only after the buffer has been written.
                            DownloadTask2.getSegmentBytes7(task).set(downloadedBytes);
                        }
                    }
                } else {
                    try {
                        if (statusClass == 5) {
                            // Server error: resume only when ranges are supported
                            if (DownloadTask2.getState(task).get() == 0) {
                                if (request.getRangeSupport().intValue() != 1) {
                                    // Without range support a retry could not continue from the
                                    // saved count, so a server error becomes final with state 4.
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    closeQuietly(null);
                                    setPosition(DownloadTask2.getSegmentBytes7(task).get());
                                }
                            }
                        } else if (DownloadTask2.getState(task).get() == 0) {
                            // retryCount grows before each retry, so at most five retries happen
                            // before state 3 is set.
                            if (retryCount > 4 || request.getRangeSupport().intValue() == 0) {
                                DownloadTask2.getState(task).set(3);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes7(task).get());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A timeout retries with no limit as long as the download can resume.
                        // Otherwise the state becomes 5.
                        if (DownloadDatabase.isResumable(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (retryCount <= 4 && DownloadDatabase.isResumable(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // File and seek failures are treated as final and are never retried.
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        DownloadingService service = task.serviceRef;
                        // Resume only when enabled, resumable and a network with internet access is active
                        NetworkCapabilities networkCapabilities = null;
                        boolean resume = false;
                        // Resuming needs retry mode 1, a resumable download and an active network
                        // that reports internet access. If any of these is missing, the state
                        // becomes 1.
                        if (DownloadDatabase.getRetryMode() == 1
                                && DownloadDatabase.isResumable(DownloadTask2.getDownloadId(task))) {
                            networkCapabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());
                            resume = networkCapabilities != null
                                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        if (resume) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            // Catch order matters: SocketTimeoutException, MalformedURLException
                            // and FileNotFoundException are all IOException subclasses, so they
                            // must be caught above this handler.
                            DownloadTask2.getState(task).set(1);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadDatabase.isResumable(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes7(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } finally {
                // Cleanup runs on every path, including the ones that call setPosition. Resources
                // are closed in order: the file descriptor, then the stream, then the connection.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    BufferedInputStream input = this.input;
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    HttpURLConnection connection = this.connection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (Thread.currentThread().isAlive()) {
                        // Interrupts the current thread after every run, whether it finished,
                        // failed or re-armed.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable thrown by the cleanup code is passed to rethrow, and whatever that
            // returns is thrown.
            throw rethrow(thrown);
        }
    }
}
