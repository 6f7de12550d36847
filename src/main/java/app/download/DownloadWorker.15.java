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
 * One worker per byte range of a segmented download; it streams its range into the shared
 * destination file at the matching offset and reports progress back into the task.
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask task;
    public final int chunkIndex;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount = 0;

    /**
     * Each failure path either records a terminal state on the task or, while the task state is
     * still 0, reopens the request from the last synced byte count via setPosition.
     */
    private final void transfer() {

        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;
        try {
            try {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                DownloadingService downloadService = this.task.service;
                DownloadingService.prepareDownload(downloadService, DownloadTask.getDownloadId(this.task));

                DownloadRequest request = DownloadingService.getDatabase(downloadService).getRequest(DownloadTask.getDownloadId(this.task));

                URL url = new URL(request.getUrl());
                this.connection = (HttpURLConnection) url.openConnection();
                if (request.getResumable() == 1) {
                    // The Range end is inclusive, so bytes=0-1023 asks for 1024 bytes; without it
                    // the server would send the whole body and every worker would write from its
                    // own start offset.
                    this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Collapsing the status to its hundreds digit groups 206 Partial Content with 200,
                // and 503 with 500.
                int code = this.connection.getResponseCode() / 100;
                if (code == 2) {
                    // A successful response resets the retry budget so later failures get the full
                    // five retries again.
                    this.retryCount = 0;

                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    byte[] buffer = new byte[32 * 1024];
                    pfd = downloadService.getContentResolver().openFileDescriptor(DownloadTask.getFileUri(this.task), "rw");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // Positions the shared file at this worker's range start, so several
                        // workers can write into one file without overlapping.
                        Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);
                        while (true) {
                            int n = this.input.read(buffer);
                            // Stops on end of stream or as soon as the task leaves state 0, so a
                            // pause or cancel takes effect after at most one 32 KiB buffer.
                            if (n <= 0 || DownloadTask.getState(this.task).get() != 0) {
                                break;
                            }
                            writeFully(fd, buffer, n);
                            this.bytesDone += n;
                            // Multiplying before dividing keeps precision; with 5,000,000 bytes
                            // done of a 20,000,000-byte segment this gives 25. A segment size of 0
                            // would throw ArithmeticException here.
                            int progress = (int) (this.bytesDone * 100 / DownloadTask.getSegmentSize(this.task));
                            DownloadTask.getProgress(this.task).set(progress);
                            DownloadTask.getDownloadedBytes(this.task).set(this.bytesDone);
                        }
                    }
                } else {
                    try {
                        if (code == 5) {
                            // server error (5xx)
                            if (DownloadTask.getState(this.task).get() == 0) {
                                // A non-resumable download cannot restart mid-file, so a 5xx ends
                                // it with state 4 instead of retrying.
                                if (request.getResumable() != 1) {
                                    DownloadTask.getState(this.task).set(4);
                                } else {
                                    closeQuietly(pfd);

                                    // Resumes from the downloaded byte count stored in the task
                                    // rather than from this.bytesDone.
                                    long syncPos = DownloadTask.getDownloadedBytes(this.task).get();
                                    setPosition(syncPos);
                                }
                            }
                        } else {
                            // any other non-2xx response
                            if (DownloadTask.getState(this.task).get() == 0) {
                                // retryCount runs 0 to 4 before incrementing, allowing five
                                // retries in total before state 3 is set.
                                if (this.retryCount <= 4 && request.getResumable() != 0) {
                                    ++this.retryCount;
                                    closeQuietly(pfd);

                                    long syncPos = DownloadTask.getDownloadedBytes(this.task).get();
                                    setPosition(syncPos);
                                } else {
                                    DownloadTask.getState(this.task).set(3);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // failures while handling the response code are ignored
                    }
                }
            } catch (SocketTimeoutException e) {
                // timed out: resume while the download is still active
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (DownloadingService.getDatabase(this.task.service).isActive(DownloadTask.getDownloadId(this.task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask.getDownloadedBytes(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(5);
                    }
                }
            } catch (MalformedURLException e) {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (this.retryCount <= 4 && DownloadingService.getDatabase(this.task.service).isActive(DownloadTask.getDownloadId(this.task))) {
                        ++this.retryCount;
                        closeQuietly(pfd);

                        long syncPos = DownloadTask.getDownloadedBytes(this.task).get();
                        setPosition(syncPos);
                    } else {
                        DownloadTask.getState(this.task).set(3);
                    }
                }
            } catch (FileNotFoundException | ErrnoException e) {
                // destination file could not be opened or positioned
                if (DownloadTask.getState(this.task).get() == 0) {
                    DownloadTask.getState(this.task).set(6);
                }
            } catch (IOException e) {
                // connection issue: resume only when the network policy and an internet-capable network allow it
                if (DownloadTask.getState(this.task).get() == 0) {
                    DownloadingService downloadingService = this.task.service;
                    if (DownloadingService.getDatabase(downloadingService).getNetworkPolicy() == 1 && DownloadingService.getDatabase(downloadingService).isActive(DownloadTask.getDownloadId(this.task))) {

                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(downloadingService).getNetworkCapabilities(DownloadingService.getConnectivityManager(downloadingService).getActiveNetwork());
                        // Capability 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET; a null
                        // capabilities object, as when there is no active network, counts as
                        // unavailable and moves the task to state 1.
                        if (capabilities != null ? capabilities.hasCapability(12) : false) {
                            closeQuietly(pfd);

                            long syncPos = DownloadTask.getDownloadedBytes(this.task).get();
                            setPosition(syncPos);
                        } else {
                            DownloadTask.getState(this.task).set(1);
                        }
                    } else {
                        DownloadTask.getState(this.task).set(1);
                    }
                }
            } catch (Exception e) {
                if (DownloadTask.getState(this.task).get() == 0) {
                    if (DownloadingService.getDatabase(this.task.service).isActive(DownloadTask.getDownloadId(this.task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask.getDownloadedBytes(this.task).get());
                    } else {
                        DownloadTask.getState(this.task).set(5);
                    }
                }
            }
        } catch (Exception e) {
            // failures while handling an error are ignored
        } finally {
            // Each resource is closed in its own guard so that a failure closing one does not
            // prevent the others from being released.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e5) {
                }
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception e6) {
            }
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception e7) {
            }
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // Writes the first count bytes of array to fd, repeating until all of them are written.
    public static void writeAll(FileDescriptor fd, byte[] array, int count) throws IOException {
        // Requires 0 <= count <= array.length; otherwise it throws before anything is written.
        int arrayLength = array.length;
        if (count < 0 || arrayLength < 0 || arrayLength < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (count == 0) {
            return;
        }
        int bytesWritten;
        int offset = 0;
        do {
            try {
                // Os.write may write fewer bytes than requested, so the loop advances offset and
                // shrinks count until every byte is written; 32768 bytes written as 20000 and then
                // 12768 takes two passes.
                bytesWritten = Os.write(fd, array, offset, count);
                count -= bytesWritten;
                offset += bytesWritten;
            } catch (ErrnoException e) {
                // Rethrown as IOException so that callers only need to handle the standard I/O
                // exception type.
                throw new IOException(e.getMessage(), e.getCause());
            }
        } while (count > 0);
    }
}
