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

    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;

    private final void runDownload() {
        ParcelFileDescriptor pfd = null;
        try {
            Thread.currentThread().setPriority(10);
            DownloadingService service = task.serviceRef;

            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));
            DownloadRequest command = DownloadingService.getDatabase(service)
                    .getRequest(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) (new URL(command.getUrl())).openConnection();
            // With range mode 1 only bytes rangeStart..rangeEnd inclusive are requested, so this
            // worker writes one segment of the file; otherwise the whole body is read from offset
            // rangeStart.
            if (command.getRangeMode().intValue() == 1) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", command.getUserAgent());
            // Status is reduced to its class, so 206 Partial Content and 200 both count as success
            // (2), and 503 counts as a server error (5).
            int status = connection.getResponseCode() / 100;
            if (status == 2) {
                // A successful response clears the retry budget, so only consecutive failures
                // count toward the limit of five.
                retryCount = 0;
                input = new BufferedInputStream(connection.getInputStream());
                byte[] buf = new byte[32768];
                pfd = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                FileDescriptor target = null;
                if (pfd != null) {
                    target = pfd.getFileDescriptor();
                }

                if (target != null) {
                    // Seeking to rangeStart lets several workers share one file descriptor target
                    // without overlapping, each writing its own segment in place.
                    Os.lseek(target, rangeStart, OsConstants.SEEK_SET);

                    // Copy until the stream ends or the task leaves the running state
                    while (true) {
                        int len = input.read(buf);
                        // A state other than 0 means another path paused, failed or stopped the
                        // task; the loop then ends without writing the buffer just read.
                        if (len <= 0 || DownloadTask2.getState(task).get() != 0) {
                            break;
                        }

                        writeBytesToFd(target, buf, len);
                        bytesDone += len;
                        // Percent comes from this segment's bytes over the segment size, e.g.
                        // 16384 done of 65536 gives 25. A segment size of 0 throws
                        // ArithmeticException, which lands in the generic catch.
                        int percent = (int) (bytesDone * 100L / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getSegmentState22(task).set(percent);
                        DownloadTask2.getSegmentBytes22(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    if (status == 5) {
                        // Server error: restart from the saved position if ranges are supported
                        if (DownloadTask2.getState(task).get() == 0) {
                            // Without range support a restart could not resume mid-segment, so the
                            // task is moved to state 4 instead.
                            if (command.getRangeMode().intValue() != 1) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                closeQuietly(null);
                                // Restarting reuses the bytes already recorded for the segment, so
                                // the next attempt continues from there rather than from
                                // rangeStart.
                                setPosition(DownloadTask2.getSegmentBytes22(task).get());
                            }
                        }
                    } else if (DownloadTask2.getState(task).get() == 0) {
                        // Non-5xx errors retry at most five times and only when range mode is not
                        // 0; after that the task goes to state 3.
                        if (retryCount > 4 || command.getRangeMode().intValue() == 0) {
                            DownloadTask2.getState(task).set(3);
                        } else {
                            ++retryCount;
                            closeQuietly(null);
                            setPosition(DownloadTask2.getSegmentBytes22(task).get());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (SocketTimeoutException e) {
            try {
                // Every catch branch acts only while state is still 0, so a state set elsewhere is
                // never overwritten by a later failure.
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef)
                            .shouldRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4
                            && DownloadingService.getDatabase(task.serviceRef)
                                    .shouldRetry(DownloadTask2.getDownloadId(task))) {
                        ++retryCount;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // File or seek errors go straight to state 6 with no retry, since a retry
                    // would reopen the same target.
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException e) {
            try {
                AtomicInteger state = DownloadTask2.getState(task);
                DownloadingService service = task.serviceRef;
                if (state.get() == 0) {
                    // Restart only when automatic resume is enabled and the network is usable
                    boolean restart = false;
                    // An I/O failure restarts only when auto resume is 1, the database allows a
                    // retry and the active network reports internet capability; otherwise the task
                    // is set to state 1.
                    if (DownloadingService.getDatabase(service).getAutoResumeMode() == 1
                            && DownloadingService.getDatabase(service)
                                    .shouldRetry(DownloadTask2.getDownloadId(task))) {
                        NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service)
                                        .getActiveNetwork());
                        // getNetworkCapabilities returns null when there is no active network,
                        // which is treated as no connectivity.
                        restart = capabilities != null
                                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }

                    if (restart) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef)
                            .shouldRetry(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes22(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources close in order file, stream, connection; each close has its own catch, so
            // one failure does not skip the rest.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }

            try {
                BufferedInputStream in = input;
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }

            try {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ignored) {
            } finally {
                // The worker thread is always interrupted once it is done
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
