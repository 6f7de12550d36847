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
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadWorker implements Runnable {

    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;

    private final void download16() {
        try {
            DownloadTask2 task = this.task;
            FileDescriptor descriptor = null;
            ParcelFileDescriptor pfd = null;
            try {
                // Priority 10 is Thread.MAX_PRIORITY, giving the transfer thread precedence over
                // normal threads.
                Thread.currentThread().setPriority(10);
                DownloadingService service = task.serviceRef;
                DownloadingService.markStarted(service, DownloadTask2.getDownloadId(task));
                DownloadRequest request = DownloadingService.getStore(service)
                        .getRequest(DownloadTask2.getDownloadId(task));
                this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (request.getResumable().intValue() == 1) {
                    // Request only this segment's byte range
                    this.connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Dividing by 100 groups the status into classes: 2 for success, 5 for server
                // errors, anything else for the other branch.
                int responseClass = this.connection.getResponseCode() / 100;
                if (responseClass == 2) {
                    // A successful response resets the retry budget so earlier failures do not
                    // count against later ones.
                    retryCount = 0;
                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    if (pfd != null) {
                        descriptor = pfd.getFileDescriptor();
                    }
                    if (descriptor != null) {
                        // The file is shared by all segments, so each worker must seek to its own
                        // range start before writing or it would overwrite another segment's
                        // bytes.
                        Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);
                        // Copy until the stream ends or the download leaves the running state
                        while (true) {
                            int read = this.input.read(buffer);
                            // A non-zero state means the download left the running state (paused,
                            // failed or cancelled), so copying stops after the current read
                            // without writing that chunk.
                            if (read <= 0 || DownloadTask2.getState(task).get() != 0) {
                                break;
                            }
                            writeFully(descriptor, buffer, read);
                            // Progress is the cumulative segment bytes as a percentage of the
                            // whole file, e.g. 2,500,000 bytes done of 10,000,000 total gives 25;
                            // a total size of zero would throw ArithmeticException here.
                            int progress = (int) ((bytesDone += (long) read) * 100L
                                    / DownloadTask2.getTotalSize(task));
                            DownloadTask2.getSegmentProgress(task).set(progress);
                            DownloadTask2.getSegmentBytes(task).set(bytesDone);
                        }
                    }
                } else {
                    try {
                        if (responseClass == 5) {
                            if (DownloadTask2.getState(task).get() == 0) {
                                if (request.getResumable().intValue() != 1) {
                                    // A non-resumable download cannot restart mid-file, so a
                                    // server error ends it with state 4.
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    closeQuietly(null);
                                    // On a server error a resumable download restarts from the
                                    // bytes already saved, so the retry asks only for the
                                    // remaining part of the range.
                                    setPosition(DownloadTask2.getSegmentBytes(task).get());
                                }
                            }
                        } else if (DownloadTask2.getState(task).get() == 0) {
                            // Non-5xx failures get at most five retries; after that, or when the
                            // server cannot resume, the download fails with state 3.
                            if (retryCount > 4 || request.getResumable().intValue() == 0) {
                                DownloadTask2.getState(task).set(3);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes(task).get());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    // Every handler acts only while the state is still 0, so a pause or cancel
                    // made by another thread is never overwritten by a retry or an error state.
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getStore(task.serviceRef)
                                .isRetryAllowed(DownloadTask2.getDownloadId(task))) {
                            // The file descriptor is closed before repositioning so the retry
                            // opens a fresh one rather than holding two on the same file.
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (retryCount <= 4 && DownloadingService.getStore(task.serviceRef)
                                .isRetryAllowed(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A missing file or a failed seek or write cannot be cured by retrying, so
                        // the download is marked with state 6 at once.
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                try {
                    AtomicInteger state = DownloadTask2.getState(task);
                    DownloadingService service = task.serviceRef;
                    if (state.get() == 0) {
                        boolean resumed = false;
                        // Auto-resume needs both the user setting and the store's permission;
                        // otherwise, or without an internet-capable network, the download drops to
                        // state 1.
                        if (DownloadingService.getStore(service).getAutoResume() == 1
                                && DownloadingService.getStore(service)
                                        .isRetryAllowed(DownloadTask2.getDownloadId(task))) {
                            NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());
                            // Resume only while the active network still has internet access
                            if (networkCapabilities != null
                                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes(task).get());
                                resumed = true;
                            }
                        }
                        if (!resumed) {
                            DownloadTask2.getState(task).set(1);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getStore(task.serviceRef)
                                .isRetryAllowed(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } finally {
                // Cleanup runs on every path; each close is guarded on its own so one failure does
                // not skip the others.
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
                } catch (Throwable th) {
                    if (Thread.currentThread().isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                    throw th;
                }
                // Interrupting the current thread signals the end of this worker's run to whatever
                // waits on or pools it.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions escaping the cleanup are passed on unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }
}
