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

public final class DownloadWorker implements Runnable {

    public final DownloadTask task;

    public HttpURLConnection connection;

    public BufferedInputStream input;

    public long bytesDone;
    public long rangeStart, rangeEnd;
    public int retryCount;

    // Streams this worker's byte range into the destination file, then retries, pauses or fails
    // the download depending on how the transfer ended.
    private final void downloadSegment() {
        byte[] buffer;
        DownloadRequest request;
        ParcelFileDescriptor out = null;
        FileDescriptor destination = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.serviceRef;
            DownloadingService.broadcastDownloadId(service, DownloadTask.getDownloadId(task));

            request = DownloadingService.getDatabase(service).getRequest(
                    DownloadTask.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            if (request.getResumeSupport() == 1) {
                // The Range header is inclusive at both ends and is sent only when the request
                // supports resuming; otherwise the server is asked for the whole body.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            final int responseCode = connection.getResponseCode();
            // Responses are grouped by status class: 2xx streams the data, 5xx retries without a
            // limit when resuming is supported, and any other status counts against the retry
            // limit.
            switch (responseCode / 100) {
                case 2:
                    // A successful response resets the counter, so the retry limit counts only
                    // consecutive failures.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    buffer = new byte[8192 * 4];
                    out = service.getContentResolver()
                            .openFileDescriptor(DownloadTask.getFileUri(task), "rw");
                    if (out != null) {
                        destination = out.getFileDescriptor();
                    }
                    if (destination != null) {
                        // Each segment writes at its own offset in the shared file, so the
                        // position is set to rangeStart before writing. Later writes then follow
                        // on sequentially from there.
                        Os.lseek(destination, rangeStart, OsConstants.SEEK_SET);
                        // The loop ends at end of stream or when the task state leaves 0. Because
                        // the state is checked on every pass, a state change made elsewhere stops
                        // this worker after the current buffer.
                        for (int bytes = -1; (bytes = input.read(buffer)) > 0
                                && DownloadTask.getState(task).get() == 0; ) {
                            writeFully(destination, buffer, bytes);
                            bytesDone += bytes;
                            // This is the percentage of the segment done so far. For example,
                            // 5,000 bytes done of a 20,000-byte segment gives 25.
                            int processed = (int) (bytesDone * 100 / DownloadTask.getSegmentSize(task));
                            DownloadTask.getSegmentProgress(task).set(processed);
                            DownloadTask.getSegmentBytes(task).set(bytesDone);
                        }
                    }
                    break;
                case 5:
                    try {
                        // Each outcome changes the state only while it is still 0. This keeps a
                        // state that was already set, for example by a pause, from being
                        // overwritten.
                        if (DownloadTask.getState(task).get() == 0)
                            if (request.getResumeSupport() != 1)
                                DownloadTask.getState(task).set(4);
                            else {
                                closeQuietly(null);
                                setPosition(DownloadTask.getSegmentBytes(task).get());
                            }
                    } catch (Exception ignored) {
                        // NOP
                    }
                    break;
                default:
                    try {
                        if (DownloadTask.getState(task).get() == 0)
                            if (retryCount <= 4 && request.getResumeSupport() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                // The retry resumes from the byte count already recorded for the
                                // segment, not from the original rangeStart.
                                setPosition(DownloadTask.getSegmentBytes(task).get());
                            } else DownloadTask.getState(task).set(3);
                    } catch (Exception ignored) {
                        // NOP
                    }

                    break;
            }
        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // A timeout retries only while the database still reports the download as
                    // available; otherwise the state becomes 5.
                    if (DownloadingService.getDatabase(task.serviceRef).isAvailable(DownloadTask.getDownloadId(task))) {
                        closeQuietly(out);
                        setPosition(DownloadTask.getSegmentBytes(task).get());
                    } else DownloadTask.getState(task).set(5);
                }
            } catch (Exception ignore) {
                // NOP
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).isAvailable(DownloadTask.getDownloadId(task))) {
                        retryCount += 1;
                        closeQuietly(out);
                        setPosition(DownloadTask.getSegmentBytes(task).get());
                    } else DownloadTask.getState(task).set(3);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } catch (FileNotFoundException | ErrnoException ifne) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // Errors opening or seeking the destination file are not retried; they set the
                    // state to 6.
                    DownloadTask.getState(task).set(6);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } catch (IOException ie) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // In network mode 1, the worker retries only if the active network reports
                    // internet capability. A missing network, no capability or another mode all
                    // set the state to 1.
                    if (DownloadingService.getDatabase(task.serviceRef).getNetworkMode() == 1
                            && DownloadingService.getDatabase(task.serviceRef).isAvailable(DownloadTask.getDownloadId(task))) {
                        final NetworkCapabilities networkCapabilities
                                = DownloadingService.getConnectivityManager(task.serviceRef)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());
                        if (networkCapabilities != null) {
                            final boolean hasInternet =
                                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                            if (hasInternet) {
                                closeQuietly(out);
                                setPosition(DownloadTask.getSegmentBytes(task).get());
                            } else DownloadTask.getState(task).set(1);
                        } else DownloadTask.getState(task).set(1);
                    } else DownloadTask.getState(task).set(1);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } catch (Exception e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isAvailable(DownloadTask.getDownloadId(task))) {
                        closeQuietly(out);
                        setPosition(DownloadTask.getSegmentBytes(task).get());
                    } else DownloadTask.getState(task).set(5);
                }
            } catch (Exception ignored) {
                // NOP
            }
        } finally {
            // Each resource is closed in its own try block, so a failure closing one still lets
            // the others close.
            if (out != null)
                try {
                    out.close();
                } catch (IOException ignore) {
                    // NOP
                }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
                // NOP
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ignored) {
                // NOP
            } finally {
                // The worker interrupts its own thread when it finishes, so code that checks the
                // thread's interrupt flag sees that this worker is done.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Writes all count bytes from the start of buffer, looping because a single Os.write call may
     * write fewer bytes than requested.
     */
    public static void writeAll(FileDescriptor destination, byte[] buffer, int count)
            throws IOException {
        int bufferLength = buffer.length;
        // A negative count or one larger than the buffer is rejected before anything is written.
        if ((count < 0) || (bufferLength < 0) || (bufferLength < count)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // A count of zero returns without any system call.
        if (count == 0) {
            return;
        }
        for (int offset = 0; count > 0; ) {
            try {
                int bytesWritten = Os.write(destination, buffer, offset, count);
                count -= bytesWritten;
                offset += bytesWritten;
            } catch (ErrnoException e) {
                // The errno failure is rethrown as an IOException so callers need only handle I/O
                // errors.
                throw new IOException(e.getMessage(), e.getCause());
            }
        }
    }

}
