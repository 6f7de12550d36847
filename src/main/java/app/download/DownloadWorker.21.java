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
import java.util.concurrent.atomic.AtomicInteger;

import model.DownloadRequest;

public final class DownloadWorker implements Runnable {
    // --- Resources ---
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;

    // --- State Variables ---
    public long bytesDone;
    public long rangeStart;

    public int retryCount;

    public long rangeEnd;

    private final void downloadSegment() {
        ParcelFileDescriptor fileDescriptor = null;
        FileDescriptor descriptor = null;
        try {
            // The worker thread runs at maximum priority for the whole transfer, including any
            // restarts it triggers.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.downloadingService;
            DownloadingService.prepareDownload(service, DownloadTask2.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(service)
                    .getDownload(DownloadTask2.getDownloadId(task));
            this.connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getResumeSupport().intValue() == 1) {
                // The Range header is sent only when the request supports resuming, and both ends
                // are inclusive, e.g. bytes=0-1023 asks for 1024 bytes. Without it the server
                // returns the whole body, which is still written from rangeStart.
                this.connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            this.connection.setReadTimeout(10000);
            this.connection.setConnectTimeout(10000);
            this.connection.setRequestProperty("User-Agent", request.getUserAgent());
            int statusClass = this.connection.getResponseCode() / 100;
            if (statusClass == 2) {
                // Any 2xx response resets the retry budget, so only consecutive failures count
                // toward the limit below.
                retryCount = 0;
                this.input = new BufferedInputStream(this.connection.getInputStream());
                byte[] buffer = new byte[32768];
                fileDescriptor = service.getContentResolver()
                        .openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                if (fileDescriptor != null) {
                    descriptor = fileDescriptor.getFileDescriptor();
                }
                if (descriptor != null) {
                    // The shared file is opened read-write and positioned at rangeStart, so each
                    // worker writes only its own segment without truncating the others.
                    Os.lseek(descriptor, rangeStart, OsConstants.SEEK_SET);
                    // Copy until the stream ends or the task leaves the running state
                    while (true) {
                        int bytesRead = this.input.read(buffer);
                        // Reading ends on end of stream or as soon as the task state is anything
                        // but 0, so a pause or cancel set elsewhere takes effect within one buffer
                        // of up to 32768 bytes.
                        if (bytesRead <= 0 || DownloadTask2.getState(task).get() != 0) {
                            break;
                        }
                        writeBuffered(descriptor, buffer, bytesRead);
                        bytesDone += bytesRead;
                        // Percent comes from this worker's own bytesDone over the task total, e.g.
                        // 250000 of 1000000 bytes gives 25. A total of 0 throws
                        // ArithmeticException, which the general Exception handler below catches.
                        int percent = (int) (bytesDone * 100L / DownloadTask2.getTotalBytes(task));
                        DownloadTask2.getPercent(task).set(percent);
                        DownloadTask2.getDownloadedBytes(task).set(bytesDone);
                    }
                }
            } else {
                // Non-2xx response: retry from the saved offset or record a failure state
                try {
                    // A 5xx response with no resume support fails with state 4. With resume
                    // support it restarts from the downloaded-byte count with no retry limit,
                    // unlike the other non-2xx statuses.
                    if (statusClass == 5) {
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (request.getResumeSupport().intValue() != 1) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                closeResources(null);
                                restartFrom(DownloadTask2.getDownloadedBytes(task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(task).get() == 0) {
                        // Other statuses retry at most five times (retryCount 0 to 4) and only
                        // when resuming is supported, otherwise they fail with state 3.
                        if (retryCount > 4 || request.getResumeSupport().intValue() == 0) {
                            DownloadTask2.getState(task).set(3);
                        } else {
                            retryCount++;
                            closeResources(null);
                            restartFrom(DownloadTask2.getDownloadedBytes(task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (SocketTimeoutException e) {
            try {
                // Every failure handler acts only while the state is still 0, so a pause or cancel
                // made by another thread is never overwritten by a failure state or a restart.
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.downloadingService)
                            .canResume(DownloadTask2.getDownloadId(task))) {
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.downloadingService)
                            .canResume(DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A missing file or a failing seek cannot be fixed by retrying, so the task
                    // moves to state 6 and no restart happens.
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                AtomicInteger state = DownloadTask2.getState(task);
                DownloadingService service = task.downloadingService;
                if (state.get() == 0) {
                    // Restart only when auto-retry is on, the download can resume and a network is usable
                    boolean online = false;
                    // An I/O error restarts only when auto-retry is enabled, the download can
                    // resume and the active network reports internet capability. In every other
                    // case the task moves to state 1.
                    if (DownloadingService.getDatabase(service).getAutoRetryMode() == 1
                            && DownloadingService.getDatabase(service).canResume(DownloadTask2.getDownloadId(task))) {
                        NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                        .getActiveNetwork());
                        online = networkCapabilities != null
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }
                    if (online) {
                        // Resources are released before restarting so the next attempt does not
                        // keep the old connection and descriptor open.
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.downloadingService)
                            .canResume(DownloadTask2.getDownloadId(task))) {
                        closeResources(fileDescriptor);
                        restartFrom(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Cleanup runs on every path, and each close is guarded on its own so one failure does
            // not skip the rest.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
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
            } finally {
                // The finally block always ends by setting the interrupt flag on the current
                // thread.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
