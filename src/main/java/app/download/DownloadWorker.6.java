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

// Background worker that downloads a file, or a byte range of it, over HTTP into a file descriptor.
public final class DownloadWorker implements Runnable {
    public final DownloadTask task;
    public long bytesDone;
    public long rangeStart;
    public long rangeEnd;
    public int retryCount;
    public HttpURLConnection connection;
    public BufferedInputStream input;

    // Downloads from rangeStart into the task's file. On failure it either restarts from the bytes
    // already downloaded or stores a state code in the task; afterwards everything is closed and the
    // current thread is interrupted.
    private final void downloadFile() {
        try {
            HttpURLConnection connection;
            Thread thread;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                try {
                    Thread.currentThread().setPriority(10);
                    DownloadingService serviceRef = this.task.serviceRef;
                    DownloadingService service = this.task.serviceRef;
                    DownloadingService.broadcastDownloadId(serviceRef, DownloadTask.getDownloadId(this.task));
                    DownloadRequest request = DownloadingService.getDatabase(service).getRequest(DownloadTask.getDownloadId(this.task));
                    URL url = new URL(request.getUrl());
                    this.connection = (HttpURLConnection) url.openConnection();
                    if (request.getRangeSupport() == 1) {
                        connection = this.connection;
                        // The Range header is sent only when the request is marked as
                        // range-capable; otherwise the server is expected to send the whole body
                        // from byte zero.
                        connection.setRequestProperty("Range", "bytes=" + this.rangeStart + '-' + this.rangeEnd);
                    }
                    // Both timeouts are 10 seconds; a read stall raises SocketTimeoutException,
                    // handled below by resuming if the download is still active.
                    this.connection.setReadTimeout(10000);
                    this.connection.setConnectTimeout(10000);
                    this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                    int responseCode = this.connection.getResponseCode();
                    int responseType = responseCode / 100;
                    boolean isRetry = false;
                    if (responseType == 2) {
                        // Any 2xx reply resets the retry counter, so the five-retry limit only
                        // counts consecutive failures.
                        this.retryCount = 0;
                        this.input = new BufferedInputStream(this.connection.getInputStream());
                        byte[] data = new byte[32768];
                        parcelFileDescriptor = service.getContentResolver().openFileDescriptor(DownloadTask.getFileUri(this.task), "rw");
                        FileDescriptor fd = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
                        if (fd != null) {
                            // The descriptor is shared by the whole file, so the write position
                            // must be moved to this worker's range start before the first write.
                            Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);
                            // Starts at 1 only so the loop is entered; the real exit is the read
                            // result check inside.
                            int totalRead = 1;
                            while (totalRead > 0) {
                                int read = this.input.read(data);
                                totalRead = read;
                                if (read <= 0) {
                                    break;
                                }
                                // Any non-zero state means the task was stopped elsewhere; the
                                // loop exits before writing so no bytes land after a pause or
                                // failure was recorded.
                                if (DownloadTask.getState(this.task).get() != 0) {
                                    break;
                                }
                                writeFully(fd, data, totalRead);
                                this.bytesDone += (long) totalRead;
                                // Progress is a percentage of the segment, e.g. 8192 bytes done of
                                // a 32768-byte segment gives 25; the multiply happens in long
                                // before dividing so large byte counts do not overflow.
                                int progress = (int) ((this.bytesDone * (long) 100) / DownloadTask.getSegmentSize(this.task));
                                DownloadTask.getProgress(this.task).set(progress);
                                // The running byte count is published so that every resume path
                                // can restart from exactly what has been written.
                                DownloadTask.getDownloadedBytes(this.task).set(this.bytesDone);
                            }
                        }
                    } else {
                        try {
                            if (responseType == 5) {
                                if (DownloadTask.getState(this.task).get() == 0) {
                                    if (request.getRangeSupport() == 1) {
                                        closeQuietly(null);
                                        // A 5xx with range support resumes from the bytes already
                                        // stored, without touching retryCount, so server errors
                                        // retry without limit while the task stays in state 0.
                                        long downloadedBytes = DownloadTask.getDownloadedBytes(this.task).get();
                                        setPosition(downloadedBytes);
                                    } else {
                                        // Without range support a 5xx cannot be resumed, so the
                                        // task is marked with state 4 instead of restarting.
                                        DownloadTask.getState(this.task).set(4);
                                    }
                                }
                            } else if (DownloadTask.getState(this.task).get() == 0) {
                                // Only range-capable requests are retried here: without range
                                // support the worker cannot resume mid-file, so state 3 is set at
                                // once; with support the fifth retry (retryCount already past 4)
                                // also ends in state 3.
                                if (this.retryCount > 4 || request.getRangeSupport() == 0) {
                                    isRetry = true;
                                }
                                if (isRetry) {
                                    DownloadTask.getState(this.task).set(3);
                                } else {
                                    this.retryCount += 1;
                                    closeQuietly(null);
                                    long downloadedBytes = DownloadTask.getDownloadedBytes(this.task).get();
                                    setPosition(downloadedBytes);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (FileNotFoundException | ErrnoException e) {
                    try {
                        // Each handler only records a state or resumes while the state is still 0,
                        // so an earlier stop or failure is never overwritten.
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // A missing target file or a failing lseek/write is stored as state 6
                            // and is not retried.
                            DownloadTask.getState(this.task).set(6);
                        }
                    } catch (Exception ignored) {
                    }
                } catch (SocketTimeoutException unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // A timeout on a download no longer marked active ends in state 5; an
                            // active one resumes from the stored byte count.
                            if (!DownloadingService.getDatabase(this.task.serviceRef).isActive(DownloadTask.getDownloadId(this.task))) {
                                DownloadTask.getState(this.task).set(5);
                            } else {
                                closeQuietly(parcelFileDescriptor);
                                long downloadedBytes = DownloadTask.getDownloadedBytes(this.task).get();
                                setPosition(downloadedBytes);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (MalformedURLException unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // A malformed URL is retried up to five times while active, then
                            // marked with state 3.
                            if (this.retryCount > 4 || !DownloadingService.getDatabase(this.task.serviceRef).isActive(DownloadTask.getDownloadId(this.task))) {
                                DownloadTask.getState(this.task).set(3);
                            } else {
                                this.retryCount += 1;
                                closeQuietly(parcelFileDescriptor);
                                long downloadedBytes = DownloadTask.getDownloadedBytes(this.task).get();
                                setPosition(downloadedBytes);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (IOException unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            // For other I/O errors a resume is tried only in mode 1, while the
                            // download is active and the active network reports capability 12;
                            // every other case sets state 1.
                            if (DownloadingService.getDatabase(this.task.serviceRef).getMode() == 1) {
                                if (!DownloadingService.getDatabase(this.task.serviceRef).isActive(DownloadTask.getDownloadId(this.task))) {
                                    DownloadTask.getState(this.task).set(1);
                                } else {
                                    NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(this.task.serviceRef)
                                            .getNetworkCapabilities(DownloadingService.getConnectivityManager(this.task.serviceRef).getActiveNetwork());
                                    // A null capabilities object, as for no active network, is
                                    // treated the same as lacking the capability.
                                    if (networkCapabilities == null || !networkCapabilities.hasCapability(12)) {
                                        DownloadTask.getState(this.task).set(1);
                                    } else {
                                        closeQuietly(parcelFileDescriptor);
                                        long downloadedBytes = DownloadTask.getDownloadedBytes(this.task).get();
                                        setPosition(downloadedBytes);
                                    }
                                }
                            } else {
                                DownloadTask.getState(this.task).set(1);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception unused) {
                    try {
                        if (DownloadTask.getState(this.task).get() == 0) {
                            if (!DownloadingService.getDatabase(this.task.serviceRef).isActive(DownloadTask.getDownloadId(this.task))) {
                                DownloadTask.getState(this.task).set(5);
                            } else {
                                closeQuietly(parcelFileDescriptor);
                                long downloadedBytes = DownloadTask.getDownloadedBytes(this.task).get();
                                setPosition(downloadedBytes);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable th2) {
                // Cleanup on the throwing path mirrors the normal path: descriptor, stream, then
                // connection, each closed on its own so one failure does not skip the rest.
                try {
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                } catch (IOException unused) {
                }
                try {
                    if (this.input != null) {
                        BufferedInputStream bufferedInputStream2 = this.input;
                        if (bufferedInputStream2 != null) {
                            bufferedInputStream2.close();
                        }
                    }
                } catch (Exception unused4) {
                }
                // The thread is interrupted before rethrowing, even if disconnect fails, so
                // callers watching the interrupt flag always see this worker end.
                try {
                    if (this.connection != null) {
                        connection = this.connection;
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } catch (Exception unused5) {
                    Thread currentThread3 = Thread.currentThread();
                    if (currentThread3.isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                    throw th2;
                } catch (Throwable th3) {
                    Thread currentThread4 = Thread.currentThread();
                    if (currentThread4.isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                    throw th3;
                }
                Thread currentThread5 = Thread.currentThread();
                if (!currentThread5.isAlive()) {
                    throw th2;
                }
                Thread.currentThread().interrupt();
                throw th2;
            }
            // Normal-path cleanup; closing the descriptor releases the file even when the loop
            // ended early.
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException unused) {
            }
            try {
                if (this.input != null) {
                    BufferedInputStream bufferedInputStream = this.input;
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                }
            } catch (Exception unused2) {
            }
            try {
                if (this.connection != null) {
                    connection = this.connection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (Exception unused3) {
                Thread currentThread = Thread.currentThread();
                if (currentThread.isAlive()) {
                    thread = Thread.currentThread();
                    thread.interrupt();
                }
                return;
            } catch (Throwable th) {
                Thread currentThread2 = Thread.currentThread();
                if (currentThread2.isAlive()) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            // Interrupting the finished thread signals to whoever waits on it that this worker is
            // done.
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
        } catch (Throwable thrown) {
            // Checked exceptions are rethrown unchecked so the method keeps a signature that fits
            // Runnable.
            throw sneakyThrow(thrown);
        }
    }
}
