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
 * Worker class that handles download of a specified segment
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;

    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;

    public int retryCount;

    private final void runDownload2() {
        try {
            DownloadingService service = task.serviceRef;
            ParcelFileDescriptor pfd = null;
            try {
                // The worker raises its thread to maximum priority for the length of the transfer.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

                DownloadRequest req = DownloadingService.getDatabase(service)
                        .getDownloadRequest(DownloadTask2.getDownloadId(task));

                // Setup connection
                connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();

                // Only a value of 1 sends a Range header; any other value requests the whole
                // resource from the start.
                if (req.getRangeSupport() == 1) {
                    connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-"
                            + this.rangeEnd);
                }

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);

                String useragent = req.getUserAgent();

                connection.setRequestProperty("User-Agent", useragent);

                // Only the class of the response code (2xx, 5xx, ...) is used
                final int code = connection.getResponseCode() / 100;
                switch (code) {
                    case 2:
                        // Responses in the range of 2xx
                        // We got the data so, set the retry count to 0
                        this.retryCount = 0;
                        input = new BufferedInputStream(connection.getInputStream());
                        byte[] data = new byte[32768];
                        int bRead = 0;
                        pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                        FileDescriptor fd = pfd != null ? pfd.getFileDescriptor() : null;
                        if (fd != null) {
                            // Each worker writes its own slice of the shared file, so it must
                            // start at rangeStart; without the seek every segment would overwrite
                            // the start of the file.
                            Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                            // The loop stops on end of stream or as soon as the task state leaves
                            // 0, so a pause or cancel set elsewhere ends writing after the current
                            // chunk at most.
                            while ((bRead = input.read(data)) > 0
                                    && DownloadTask2.getState(task).get() == 0) {
                                writeFully4(fd, data, bRead);
                                bytesDone += bRead;
                                // Calculate the percentage of current segment that's downloaded
                                int progress = (int) ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                                DownloadTask2.getSegmentState23(task).set(progress);
                                DownloadTask2.getSegmentBytes23(task).set(bytesDone);
                            }
                        }
                        break;
                    case 5:
                        // Server error: continue from where we left off if ranges are supported
                        try {
                            if (DownloadTask2.getState(task).get() == 0) {
                                // Without range support the transfer cannot continue mid-file, so
                                // a server error ends the task with state 4.
                                if (req.getRangeSupport() != 1) {
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    this.closeQuietly(null);
                                    // The resume position comes from the task's shared segment
                                    // byte count, not this worker's bytesDone.
                                    this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        try {
                            if (DownloadTask2.getState(task).get() == 0) {
                                // Give up after too many retries or if the request
                                // can't be continued from a position
                                if (this.retryCount > 4 || req.getRangeSupport() == 0) {
                                    DownloadTask2.getState(task).set(3);
                                } else {
                                    this.retryCount++;
                                    // Continue requesting data from where we left off
                                    this.closeQuietly(null);
                                    this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                }

            } catch (SocketTimeoutException e) {
                // Connection timeout occurred, continue from the last position if possible
                try {
                    // Every error path checks for state 0 first, so a state already set by a
                    // pause, cancel or another worker is never overwritten.
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A timeout continues from the saved position only when the download can
                        // be resumed; otherwise the task ends with state 5.
                        if (DownloadingService.getDatabase(task.serviceRef).canResume(
                                DownloadTask2.getDownloadId(task))) {
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception e1) {
                }

            } catch (MalformedURLException e) {
                // Retry a limited number of times if the download can be continued
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A malformed URL is retried at most five times, and only for resumable
                        // downloads; after that the task ends with state 3.
                        if (this.retryCount <= 4
                                && DownloadingService.getDatabase(task.serviceRef).canResume(
                                        DownloadTask2.getDownloadId(task))) {
                            this.retryCount++;
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception e1) {
                }
            } catch (FileNotFoundException | ErrnoException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0)
                        DownloadTask2.getState(task).set(6);
                } catch (Exception e1) {
                }
            } catch (IOException e) {
                // Network error: continue only if the network is usable again

                try {

                    if (DownloadTask2.getState(task).get() == 0) {
                        boolean isInternetAvailable = false;
                        // Resuming after a network error needs retry policy 1, a resumable
                        // download and an active network with internet capability; otherwise the
                        // task moves to state 1.
                        if (DownloadingService.getDatabase(service).getRetryPolicy() == 1
                                && DownloadingService.getDatabase(service).canResume(
                                        DownloadTask2.getDownloadId(task))) {
                            NetworkCapabilities nc = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                            .getActiveNetwork());

                            isInternetAvailable = nc != null && nc
                                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                        if (isInternetAvailable) {
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }
                    }

                } catch (Exception e1) {

                }

            } catch (Exception e) {
                // Continue from the last position if possible
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef).canResume(
                                DownloadTask2.getDownloadId(task))) {
                            this.closeQuietly(pfd);
                            this.setPosition(DownloadTask2.getSegmentBytes23(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception e1) {
                }
            } finally {
                // Close the file
                try {
                    if (pfd != null)
                        pfd.close();
                } catch (final IOException e) {
                }

                // Close the input stream & disconnect the http connection
                try {
                    if (input != null)
                        input.close();
                } catch (final Exception e) {
                }

                try {
                    if (connection != null)
                        connection.disconnect();
                } catch (final Exception e) {
                }
            }
        } finally {
            // The finally block always interrupts the current thread once the download ends,
            // whatever the outcome.
            if (Thread.currentThread().isAlive())
                Thread.currentThread().interrupt();
        }

    }

    /**
     * Writes the first byteCount bytes of bytes to fd, looping because Os.write may write fewer
     * bytes than asked for.
     */
    public static void writeFully(FileDescriptor fd, byte[] bytes, int byteCount)
                throws IOException {
            int bytesLength = bytes.length;
            // A negative count or a count larger than the array is rejected before anything is
            // written.
            if (byteCount < 0 || bytesLength < 0 || bytesLength < byteCount) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // A count of zero returns without making a system call.
            if (byteCount == 0) {
                return;
            }

            int offset = 0;
            int bytesLeft = byteCount;
            while (bytesLeft > 0) {
                try {
                    int bytesWritten = Os.write(fd, bytes, offset, bytesLeft);
                    bytesLeft -= bytesWritten;
                    offset += bytesWritten;
                } catch (ErrnoException errnoException) {
                    // ErrnoException is wrapped so callers only need to handle IOException.
                    throw new IOException(errnoException.getMessage(), errnoException.getCause());
                }
            }
        }

}
