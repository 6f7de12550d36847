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
 * Runnable that copies one byte range of a download into the shared output file, starting at
 * offset rangeStart, and reports progress through the task's shared state.
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;

    public HttpURLConnection connection;

    public int retryCount;

    public long rangeStart;

    public long rangeEnd;
    public long bytesDone;

    /**
     * Sets the task state to a non-zero code on a final failure, or calls setPosition with the
     * bytes already saved when it retries.
     */
    private final void transfer2() {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fileDescriptor = null;
        try {
            DownloadRequest request;
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                DownloadingService serviceForBroadcast = task.serviceRef;

                DownloadingService.broadcastDownloadId(
                        serviceForBroadcast,
                        DownloadTask2.getDownloadId(task)
                );

                request = DownloadingService.getDatabase(serviceForBroadcast)
                        .findRequest(DownloadTask2.getDownloadId(task));

                connection = (HttpURLConnection)
                        new URL(request.getUrl()).openConnection();

                // The Range header is sent only when the request records range support as 1. HTTP
                // byte ranges include both ends, so bytes=0-1023 asks for 1024 bytes.
                if (request.getRangeSupport() == 1) {
                    connection.setRequestProperty(
                            "Range",
                            "bytes=" + rangeStart + "-" + rangeEnd
                    );
                }

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestProperty(
                        "User-Agent",
                        request.getUserAgent()
                );

                int responseCode = connection.getResponseCode();
                // Groups the status by its first digit, for example 206 / 100 = 2 and 503 / 100 =
                // 5.
                int families = responseCode / 100;

                if (families == 2) {
                    // Any 2xx response resets the retry budget, so a segment that connects again
                    // gets its full set of retries.
                    retryCount = 0;

                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32 * 1024];

                    parcelFileDescriptor =
                            serviceForBroadcast.getContentResolver()
                                    .openFileDescriptor(
                                            DownloadTask2.getFileUri(task),
                                            "rw"
                                    );

                    if (parcelFileDescriptor != null) {
                        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    }

                    if (fileDescriptor != null) {
                        // Seeking to rangeStart lets several workers write their own regions of
                        // the same file through separate descriptors.
                        Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);

                        int bytesRead;
                        // The copy ends at end of stream or when any non-zero state is set on the
                        // task, and that state is checked between chunks. A read of 0 also ends
                        // the loop.
                        while ((bytesRead = input.read(buffer)) > 0
                                && DownloadTask2.getState(task).get() == 0) {

                            writeFully5(fileDescriptor, buffer, bytesRead);
                            bytesDone += bytesRead;

                            // The multiplication happens in long before the division. For example,
                            // 512 bytes done of a 1024-byte segment gives 51200 / 1024 = 50.
                            int progress = (int) (
                                    bytesDone * 100L / DownloadTask2.getSegmentSize(task)
                            );
                            DownloadTask2.getSegmentState16(task).set(progress);
                            DownloadTask2.getSegmentBytes16(task).set(bytesDone);
                        }
                    }

                } else {
                    try {
                        // For 5xx responses the segment retries with no count limit, but only
                        // while ranges are supported. Without range support the state becomes 4.
                        if (families == 5) {
                            if (DownloadTask2.getState(task).get() == 0) {
                                if (request.getRangeSupport() == 1) {
                                    closeQuietly(parcelFileDescriptor);
                                    // Restarts from the byte count already recorded, so bytes
                                    // already written are not fetched again.
                                    setPosition(DownloadTask2.getSegmentBytes16(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(4);
                                }
                            }

                        } else {
                            if (DownloadTask2.getState(task).get() == 0) {
                                // Other non-2xx codes retry while retryCount is 0 to 4, so at most
                                // five retries. After that the state becomes 3.
                                if (retryCount <= 4
                                        && request.getRangeSupport() != 0) {
                                    retryCount++;
                                    closeQuietly(parcelFileDescriptor);
                                    setPosition(DownloadTask2.getSegmentBytes16(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(3);
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }

            } catch (SocketTimeoutException e) {
                try {
                    // Each handler changes state only while it is still 0, so a state that is
                    // already set is never overwritten.
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef)
                                .isResumable(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {}

            } catch (MalformedURLException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A bad URL uses the same budget of five retries as an unexpected status
                        // code, and also requires the download to be resumable.
                        if (retryCount <= 4
                                && DownloadingService.getDatabase(task.serviceRef)
                                .isResumable(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    }
                } catch (Exception ignored) {}

            } catch (FileNotFoundException | ErrnoException e) {
                // File and descriptor errors are never retried and always set state 6.
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {}

            } catch (IOException e) {
                try {
                    // I/O errors retry only when network mode is 1, the download is resumable, and
                    // the active network reports internet capability. Every other case sets state
                    // 1.
                    if (DownloadTask2.getState(task).get() == 0
                            && DownloadingService.getDatabase(task.serviceRef).getNetworkMode() == 1
                            && DownloadingService.getDatabase(task.serviceRef)
                            .isResumable(DownloadTask2.getDownloadId(task))) {

                        NetworkCapabilities caps =
                                DownloadingService.getConnectivityManager(task.serviceRef)
                                        .getNetworkCapabilities(
                                                DownloadingService.getConnectivityManager(task.serviceRef)
                                                        .getActiveNetwork()
                                        );

                        // getNetworkCapabilities can return null when there is no active network.
                        // That case counts as no internet.
                        boolean hasInternet = caps != null
                                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

                        if (hasInternet) {
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(1);
                        }

                    } else if (DownloadTask2.getState(task).get() == 0) {
                        DownloadTask2.getState(task).set(1);
                    }
                } catch (Exception ignored) {}

            } catch (Exception e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(task.serviceRef)
                                .isResumable(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(parcelFileDescriptor);
                            setPosition(DownloadTask2.getSegmentBytes16(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {}

            } finally {
                // Releases the file descriptor, the stream and the connection on every path, each
                // guarded so one failure does not skip the others.
                if (parcelFileDescriptor != null) {
                    try { parcelFileDescriptor.close(); } catch (IOException ignored) {}
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {}
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {}
            }

        } finally {
            // The current thread is always interrupted after the transfer, whether it succeeded or
            // failed.
            if (Thread.currentThread().isAlive()) {
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Writes exactly num bytes from the start of buf and loops over partial writes.
     */
    public static void writeFully6(FileDescriptor fd, byte[] buf, int num) throws IOException {
        int n = buf.length;
        // The OR is negative if num is negative or num is greater than buf.length. For example,
        // num 10 with length 8 gives 8 - 10 = -2.
        if ((num | 0 | n - (0 + num)) < 0) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (num == 0) {
            return;
        }
        int written = 0;
        while (written < num) {
            try {
                // Each call continues from the offset written so far and asks only for the bytes
                // that remain.
                int result = Os.write(fd, buf, written, num - written);
                if (result > 0) {
                    written += result;
                }
            } catch (ErrnoException e) {
                // Rethrows errno failures as IOException so callers handle a single checked type.
                throw new IOException(e.getMessage(), e.getCause());
            }
        }
    }
}
