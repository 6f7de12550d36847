package app.download;

import android.content.ContentResolver;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import z3.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Fetches one byte range of a download and writes it into the shared output file at that range's
 * offset. Its progress goes to the task's per-segment counters.
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;

    public long bytesDone;
    public int retryCount;

    public long rangeStart;
    public long rangeEnd;
    public HttpURLConnection connection;
    public BufferedInputStream input;

    /**
     * Every failure path changes the task state only while it is still 0. An outside stop, or an
     * earlier failure, is therefore never overwritten. The values set here are 1, 3, 4, 5 and 6,
     * chosen by which error occurred.
     */
    private final void downloadSegment() {
        try {
            DownloadRequest item;
            ParcelFileDescriptor pfdFinal = null;

            DownloadTask2 downloadTask = task;

            try {
                // Segment threads run at top priority to keep up with incoming data.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                DownloadingService service = task.service;
                DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

                item = DownloadingService.getDatabase(service).getDownload(DownloadTask2.getDownloadId(task));
                connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();

                if (item.getRangeSupport() == 1) {
                    // Both ends of an HTTP Range are inclusive, so bytes=0-1023 asks for 1024
                    // bytes.
                    String range = "bytes=" + rangeStart + "-" + rangeEnd;
                    connection.setRequestProperty("Range", range);
                }

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestProperty("User-Agent", item.getUserAgent());

                int responseCode = connection.getResponseCode();
                // Any 2xx status counts as success, including 206 Partial Content for ranged
                // requests.
                if (responseCode / 100 == 2) {
                    // A successful response clears earlier failures, so the retry limit counts
                    // only consecutive errors.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32768];

                    final ContentResolver resolver = service.getContentResolver();
                    pfdFinal = resolver.openFileDescriptor(DownloadTask2.getFileUri(task), "rw");

                    final FileDescriptor fd = (pfdFinal != null) ? pfdFinal.getFileDescriptor() : null;

                    if (fd != null) {
                        // Segments share one file, so each must start writing at its own
                        // rangeStart rather than at the file's current position.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                        int bytes;
                        // The loop ends at end of stream, or as soon as the task state leaves 0,
                        // so a stop takes effect after at most one more buffer.
                        while ((bytes = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                            DownloadWorker.writeSpan(fd, buffer, bytes);

                            bytesDone += bytes;

                            // Percent of this segment done. For example, 5000 of 20000 bytes gives
                            // 25. A segment size of 0 would throw ArithmeticException, which the
                            // general Exception handler catches.
                            final int state = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentProgress(task).set(state);
                            DownloadTask2.getSegmentBytes(task).set(bytesDone);
                        }
                    }
                } else {
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // On a server error, a download without range support cannot resume
                            // mid-file and gets state 4. With range support it resumes from the
                            // bytes already saved, with no retry limit.
                            if (responseCode / 100 == 5) {
                                if (item.getRangeSupport() != 1) {
                                    DownloadTask2.getState(task).set(4);
                                } else {
                                    long pos;
                                    // The descriptor is released before setPosition restarts work
                                    // from the saved byte count.
                                    closeQuietly(pfdFinal);
                                    pos = DownloadTask2.getSegmentBytes(task).get();
                                    setPosition(pos);
                                }
                            } else if (retryCount <= 4 && item.getRangeSupport() != 0) {
                                retryCount++;
                                closeQuietly(pfdFinal);
                                long pos;
                                pos = DownloadTask2.getSegmentBytes(task).get();
                                setPosition(pos);
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (SocketTimeoutException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        // A timeout resumes only if the database marks the download resumable.
                        // Otherwise the state becomes 5.
                        if (DownloadingService.getDatabase(downloadTask.service).isResumable(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfdFinal);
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
                        // This path shares the five-retry limit with the error-status path.
                        if (retryCount <= 4 && DownloadingService.getDatabase(downloadTask.service).isResumable(DownloadTask2.getDownloadId(task))) {
                            retryCount++;
                            closeQuietly(pfdFinal);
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
                        DownloadTask2.getState(task).set(6);
                    }
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        final DownloadingService s = task.service;

                        // Network retry mode 1 resumes an I/O failure only when the download is
                        // resumable and an active network reports internet capability. Every other
                        // case sets state 1.
                        if (DownloadingService.getDatabase(s).getNetworkRetryMode() == 1) {

                            if (DownloadingService.getDatabase(s).isResumable(DownloadTask2.getDownloadId(task))) {
                                // Without a network that offers internet access, the state is set to 1
                                boolean isNetworkActive = false;

                                // getActiveNetwork may return null, and so may
                                // getNetworkCapabilities, so cap is checked before use.
                                NetworkCapabilities cap = DownloadingService.getConnectivityManager(s).getNetworkCapabilities(DownloadingService.getConnectivityManager(s).getActiveNetwork());

                                if (cap != null) isNetworkActive = cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

                                if (isNetworkActive) {
                                    closeQuietly(pfdFinal);
                                    setPosition(DownloadTask2.getSegmentBytes(task).get());
                                } else {
                                    DownloadTask2.getState(task).set(1);
                                }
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
                try {
                    if (DownloadTask2.getState(task).get() == 0) {
                        if (DownloadingService.getDatabase(downloadTask.service).isResumable(DownloadTask2.getDownloadId(task))) {
                            closeQuietly(pfdFinal);
                            setPosition(DownloadTask2.getSegmentBytes(task).get());
                        } else {
                            DownloadTask2.getState(task).set(5);
                        }
                    }
                } catch (Exception ignored) {
                }
            } finally {
                // Runs on every exit path, so the file descriptor, stream and connection are
                // released even after a failure.
                if (pfdFinal != null) {
                    try {
                        pfdFinal.close();
                    } catch (IOException e01) {
                    }
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e01) {
                }
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e01) {
                } finally {
                    // The worker interrupts its own thread once cleanup is done.
                    if (Thread.currentThread().isAlive()) {
                        Thread.currentThread().interrupt();
                    }
                }

            }
        } catch (Throwable thrown) {
            // Anything thrown outside the handled cases, including Errors, propagates to the
            // caller.
            throw rethrow(thrown);
        }
    }

}
