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
    public long rangeEnd;
    public long rangeStart;
    public int retryCount;

    private final void downloadRange() {
        ParcelFileDescriptor outputPfd = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService serviceLocal = task.serviceRef;
            DownloadingService.broadcastDownloadId(serviceLocal, DownloadTask.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(serviceLocal).getRequest(DownloadTask.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getResumable() == 1) {
                // The range header is sent only for resumable requests; otherwise the whole body
                // is requested and written from rangeStart.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            // Only the status class is kept: 206 and 200 both count as 2, any 503 or 500 as 5.
            int code = connection.getResponseCode() / 100;
            if (code == 2) {
                // A successful response clears the retry budget, so the five-try limit below
                // applies to consecutive failures only.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[32768];
                outputPfd = serviceLocal.getContentResolver().openFileDescriptor(DownloadTask.getFileUri(task), "rw");
                FileDescriptor fd = outputPfd != null ? outputPfd.getFileDescriptor() : null;
                if (fd != null) {
                    // Each worker writes its own byte range into the shared file, so it must seek
                    // to rangeStart before the first write or it would overwrite offset 0.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                    int len;
                    // The loop ends on end of stream or as soon as the task state leaves 0, so a
                    // pause or cancel set elsewhere stops writing after at most one more 32 KiB
                    // buffer.
                    while ((len = input.read(buffer)) > 0 && DownloadTask.getState(task).get() == 0) {
                        writeContents(fd, buffer, len);
                        bytesDone += len;
                        // Percent of this worker's segment, e.g. 8192 of 32768 bytes gives 25; a
                        // segment size of zero throws ArithmeticException, which falls to the
                        // generic handler.
                        int progress = (int) ((bytesDone * 100) / DownloadTask.getSegmentSize(task));
                        DownloadTask.getProgress(task).set(progress);
                        DownloadTask.getDownloadedBytes(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    // 5xx: server error
                    if (code == 5) {
                        // Every handler changes state only while it is still 0, so a state already
                        // set by a pause, cancel or another worker is never overwritten.
                        if (DownloadTask.getState(task).get() == 0) {
                            if (request.getResumable() != 1) {
                                // A 5xx reply on a non-resumable request cannot restart mid-file,
                                // so it ends the task with state 4; resumable requests retry
                                // without counting toward retryCount.
                                DownloadTask.getState(task).set(4);
                            } else {
                                closeQuietly(null);
                                // Restarting continues from the task-wide downloaded byte count
                                // rather than this worker's own bytesDone.
                                setPosition(DownloadTask.getDownloadedBytes(task).get());
                            }
                        }
                    } else if (DownloadTask.getState(task).get() == 0) {
                        // Non-2xx, non-5xx replies are retried up to five times, and only for
                        // resumable requests; after that the task is marked state 3.
                        if (retryCount > 4 || request.getResumable() == 0) {
                            DownloadTask.getState(task).set(3);
                        } else {
                            retryCount++;
                            closeQuietly(null);
                            setPosition(DownloadTask.getDownloadedBytes(task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (SocketTimeoutException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isResumable(DownloadTask.getDownloadId(task))) {
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(task.serviceRef).isResumable(DownloadTask.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    // A missing output file or a failed seek or write ends the task with state 6
                    // and is never retried.
                    DownloadTask.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    DownloadingService service = task.serviceRef;
                    // Retry only when allowed, resumable and the network has internet access
                    boolean canRetry = false;
                    // Network failures are retried only when the retry setting is on, the request
                    // is resumable and the active network reports internet capability; otherwise
                    // state 1 is set.
                    if (DownloadingService.getDatabase(service).getNetworkRetryMode() == 1
                            && DownloadingService.getDatabase(service).isResumable(DownloadTask.getDownloadId(task))) {
                        NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                        canRetry = networkCapabilities != null
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }
                    if (canRetry) {
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).isResumable(DownloadTask.getDownloadId(task))) {
                        closeQuietly(outputPfd);
                        setPosition(DownloadTask.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources are released in the finally block because every path, including retries,
            // leaves the stream, descriptor and connection open.
            if (outputPfd != null) {
                try {
                    outputPfd.close();
                } catch (IOException ignored) {
                }
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
