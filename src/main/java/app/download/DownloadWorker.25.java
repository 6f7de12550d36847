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

// Downloads one byte range of a file into its target document and handles retries and cleanup.
// It relies on these members, which are declared elsewhere in the class:
//   public static void writeChunk(FileDescriptor descriptor, byte[] bs, int i) throws IOException
//   public final void setPosition(long n)
//   public final void closeQuietly(ParcelFileDescriptor descriptor)
//   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
public final class DownloadWorker implements Runnable {

    public final DownloadTask2 task;

    public HttpURLConnection connection;

    public BufferedInputStream input;

    public long bytesDone;

    public long rangeStart;

    public int retryCount;

    public long rangeEnd;

    /**
     * Fetches bytes rangeStart..rangeEnd and writes them at the same offsets of the target
     * document. The task state value 0 means running; every failure branch acts only while it is
     * still 0, so a state set elsewhere is never overwritten here. Resets go through setPosition
     * with the bytes already recorded for the segment.
     */
    private final void runDownload3() {
        FileDescriptor fd = null;
        DownloadRequest request;
        ParcelFileDescriptor pfd = null;
        try {
            try {
                // 10 is Thread.MAX_PRIORITY.
                Thread.currentThread().setPriority(10);
                DownloadingService service = this.task.serviceRef;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(this.task));
                request = DownloadingService.getDatabase(service).findRequest(DownloadTask2.getDownloadId(this.task));
                this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // The Range header is sent only when range support is exactly 1; otherwise the
                // server is asked for the whole body.
                if (request.getRangeSupport().intValue() == 1) {
                    // Both ends are inclusive in an HTTP byte range, so rangeStart 0 and rangeEnd
                    // 999 ask for 1000 bytes.
                    this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
                }
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(10000);
                this.connection.setRequestProperty("User-Agent", request.getUserAgent());
                // Integer division keeps only the status class: 206 gives 2, 503 gives 5.
                int responseCode = this.connection.getResponseCode() / 100;
                byte[] buffer2;
                if (responseCode == 2) {
                    // A success response clears earlier failed attempts, so the limit of retries
                    // below counts only consecutive failures.
                    this.retryCount = 0;
                    this.input = new BufferedInputStream(this.connection.getInputStream());
                    buffer2 = new byte[32768];
                    pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // The document is shared with other ranges, so writing must start at
                        // rangeStart rather than at the current offset.
                        Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);
                        // Stop at the end of the stream or once the task leaves the running state
                        while (true) {
                            int bytesRead = this.input.read(buffer2);
                            // A read of -1 ends the stream; a state other than 0 stops this range
                            // between chunks, keeping what has been written so far.
                            if (bytesRead <= 0 || DownloadTask2.getState(this.task).get() != 0) {
                                break;
                            }
                            writeChunk(fd, buffer2, bytesRead);
                            this.bytesDone += (long) bytesRead;
                            // Progress is a whole percentage of the segment size, e.g. 16384 done
                            // of 65536 gives 25. A segment size of 0 would throw
                            // ArithmeticException here, which the generic catch handles.
                            long progress = ((this.bytesDone * 100) / DownloadTask2.getSegmentSize(this.task));
                            DownloadTask2.getSegmentState32(this.task).set((int) progress);
                            DownloadTask2.getSegmentBytes32(this.task).set(this.bytesDone);
                        }
                    }
                } else {
                    // Non-success response: restart from the saved position or mark the task as failed
                    try {
                        // A server error without range support cannot restart part-way, so the
                        // task moves to state 4.
                        if (responseCode == 5) {
                            if (DownloadTask2.getState(this.task).get() == 0) {
                                if (request.getRangeSupport().intValue() != 1) {
                                    DownloadTask2.getState(this.task).set(4);
                                } else {
                                    closeQuietly(pfd);
                                    setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                                }
                            }
                        } else if (DownloadTask2.getState(this.task).get() == 0) {
                            // Retries are allowed while retryCount is at most 4, so at most five
                            // restarts follow before state 3.
                            if (this.retryCount > 4 || request.getRangeSupport().intValue() == 0) {
                                DownloadTask2.getState(this.task).set(3);
                            } else {
                                this.retryCount++;
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
            } catch (SocketTimeoutException e5) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        // A timeout retries only when the stored download can be resumed;
                        // otherwise the task moves to state 5.
                        if (!DownloadingService.getDatabase(this.task.serviceRef).canResume(DownloadTask2.getDownloadId(this.task))) {
                            DownloadTask2.getState(this.task).set(5);
                        } else {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                        }
                    }
                } catch (Exception e6) {
                }
            } catch (MalformedURLException e9) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        // Shares the retry limit of non-success responses, so the two failure
                        // kinds add to one count.
                        if (this.retryCount > 4 || !DownloadingService.getDatabase(this.task.serviceRef).canResume(DownloadTask2.getDownloadId(this.task))) {
                            DownloadTask2.getState(this.task).set(3);
                        } else {
                            this.retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                        }
                    }
                } catch (Exception e10) {
                }
            } catch (FileNotFoundException | ErrnoException e16) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        DownloadTask2.getState(this.task).set(6);
                    }
                } catch (Exception e17) {
                }
            } catch (IOException e20) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        DownloadingService service = this.task.serviceRef;
                        // A restart after an I/O error needs the network setting to be 1 and the
                        // download to be resumable; otherwise state 1.
                        boolean isGoodRange2 = DownloadingService.getDatabase(service).getNetworkSetting() == 1 ? DownloadingService.getDatabase(service).canResume(DownloadTask2.getDownloadId(this.task)) : false;
                        if (isGoodRange2) {
                            NetworkCapabilities nwCapabilities = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                            // Retry only while the active network still reaches the internet
                            if (nwCapabilities != null ? nwCapabilities.hasCapability(12) : false) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                            } else {
                                DownloadTask2.getState(this.task).set(1);
                            }
                        } else {
                            DownloadTask2.getState(this.task).set(1);
                        }
                    }
                } catch (Exception e21) {
                }
            } catch (Exception e24) {
                try {
                    if (DownloadTask2.getState(this.task).get() == 0) {
                        if (!DownloadingService.getDatabase(this.task.serviceRef).canResume(DownloadTask2.getDownloadId(this.task))) {
                            DownloadTask2.getState(this.task).set(5);
                        } else {
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getSegmentBytes32(this.task).get());
                        }
                    }
                } catch (Exception e25) {
                }
            }
        } catch (Throwable th3) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e34) {
                }
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception e35) {
            }
            try {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } catch (Exception e36) {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
                // rethrowUnchecked lets a checked Throwable leave a method that does not declare
                // it.
                throw rethrowUnchecked(th3);
            } catch (Throwable th4) {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
                throw th4;
            }
            if (!Thread.currentThread().isAlive()) {
                throw rethrowUnchecked(th3);
            }
            // The current thread is always alive while running this code, so this interrupt always
            // runs before the original error is rethrown.
            Thread.currentThread().interrupt();
            throw rethrowUnchecked(th3);
        }
        // Cleanup runs in this order on the normal path: descriptor, then stream, then connection;
        // each close swallows its own failure.
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e2) {
            }
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (Exception e3) {
        }
        try {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        } catch (Exception e4) {
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
                return;
            }
        } catch (Throwable th2) {
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
            throw th2;
        }
        if (!Thread.currentThread().isAlive()) {
            return;
        }
        // The worker thread is always interrupted on exit, whether or not the download succeeded.
        Thread.currentThread().interrupt();
    }

}
