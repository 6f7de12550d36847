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

public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;

    private final void downloadSegment() {
        int responseCode;
        int statusClass;
        // fetch request info
        // open http connection
        // execute request
        // process response
        // download content
        // handle exception or interruption
        // recover and retry when necessary

        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;

        DownloadingService service = task.serviceRef;
        try {
            // The worker thread runs at maximum priority for the length of the transfer.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService.broadcastDownloadId(service, task.downloadId);
            DownloadRequest request = DownloadingService.getDatabase(service).getRequest(task.downloadId);

            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            if (request.getRangeSupport() == 1) {
                // The Range header is sent only when the request is marked as supporting ranges;
                // without it the server returns the whole body from byte 0.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.setRequestProperty("User-Agent", request.getUserAgent());
            responseCode = connection.getResponseCode();

            statusClass = responseCode / 100;

            if (statusClass == 2) {
                // A successful reply clears the retry counter, so the limit counts only
                // consecutive failures.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());

                byte[] buffer = new byte[32 * 1024];
                pfd = service.getContentResolver().openFileDescriptor(task.getFileUri(), "rw");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }

                // lseek() works only with FileDescriptor instances
                if (fd != null) {
                    // Seeking to rangeStart first makes each segment write into its own slice of
                    // the shared file, so parallel workers do not overlap.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                    // The loop ends on end of stream or as soon as task.state leaves 0, so a pause
                    // or failure set elsewhere stops writing after the current buffer.
                    for (int bytesRead; ((bytesRead = input.read(buffer)) > 0) && (task.state.get() == 0); ) {
                        writeBytesFully(fd, buffer, bytesRead);

                        bytesDone += bytesRead;
                        // Progress is this segment's bytes as a whole percent of segmentSize, e.g.
                        // 8192 bytes of a 32768-byte segment gives 25; the long product avoids int
                        // overflow on large segments, but a segmentSize of 0 throws
                        // ArithmeticException.
                        int progress = (int) (bytesDone * 100 / task.segmentSize);
                        task.segmentState.set(progress);
                        task.segmentBytes.set(bytesDone);
                    }
                }
            } else {
                try {
                    if (statusClass == 5) {
                        // Each failure branch acts only while task.state is still 0, so the first
                        // recorded outcome is kept and is not overwritten by later errors.
                        if (task.state.get() == 0) {
                            if (request.getRangeSupport() != 1) {
                                task.state.set(4);
                            } else {
                                closeQuietly(null);
                                // A 5xx reply on a range-capable download restarts from the bytes
                                // already counted instead of failing; without range support the
                                // task goes to state 4.
                                setPosition(task.segmentBytes.get());
                            }
                        }
                    } else {
                        if (task.state.get() == 0) {
                            // Other non-2xx replies are retried up to five times, and only when
                            // range support is not 0; after that the task goes to state 3.
                            if (retryCount > 4 || request.getRangeSupport() == 0) {
                                task.state.set(3);
                            } else {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(task.segmentBytes.get());
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        } catch (SocketTimeoutException ex) {
            try {
                if (task.state.get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isResumable(task.downloadId)) {
                        closeQuietly(pfd);
                        setPosition(task.segmentBytes.get());
                    } else {
                        task.state.set(5);
                    }
                }
            } catch (Exception ignore) {
            }
        } catch (MalformedURLException ex) {
            try {
                if (task.state.get() == 0) {
                    if (retryCount > 4 || !DownloadingService.getDatabase(task.serviceRef).isResumable(task.downloadId)) {
                        task.state.set(3);
                    } else {
                        retryCount++;
                        closeQuietly(pfd);
                        setPosition(task.segmentBytes.get());
                    }
                }
            } catch (Exception ignore) {
            }
        } catch (FileNotFoundException | ErrnoException ex) {
            try {
                if (task.state.get() == 0) {
                    // A missing file or a failed lseek or write marks the task with state 6, with
                    // no retry.
                    task.state.set(6);
                }
            } catch (Exception ignore) {
            }
        } catch (IOException ex) {
            try {
                if (task.state.get() == 0) {
                    DownloadStore database = DownloadingService.getDatabase(service);
                    // With network policy 1 and a resumable download, an IO error is retried only
                    // when the active network reports internet capability; otherwise the task goes
                    // to state 1.
                    if (database.getNetworkPolicy() == 1) {
                        if (DownloadingService.getDatabase(service).isResumable(task.downloadId)) {
                            NetworkCapabilities nc = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(pfd);
                                setPosition(task.segmentBytes.get());
                                // Returning here skips setting state 1, although the finally block
                                // still closes the descriptor, stream and connection.
                                return;
                            }
                        }
                    }
                    task.state.set(1);
                }
            } catch (Exception ignore) {
            }
        } catch (Exception ex) {
            try {
                if (task.state.get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isResumable(task.downloadId)) {
                        closeQuietly(pfd);
                        setPosition(task.segmentBytes.get());
                    } else {
                        task.state.set(5);
                    }
                }
            } catch (Exception ignore) {
            }
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignore) {
                }
            }

            try {
                if (input != null) input.close();
            } catch (Exception ignore) {
            }

            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ignore) {
            } finally {
                // The current thread is interrupted on every exit, whether the segment finished or
                // failed.
                if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
            }
        }
    }

}
