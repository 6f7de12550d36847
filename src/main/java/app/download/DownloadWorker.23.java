package app.download;

import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import model.DownloadInfo;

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

    // Downloads this worker's byte range into the target file and reports progress to the task.
    private final void transfer() {

        FileDescriptor fd = null;
        ParcelFileDescriptor pfd = null;

        try {
            // Transfer threads run at the highest thread priority.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService svc = task.serviceRef;

            DownloadingService.broadcastDownloadId(svc, DownloadTask2.getId(task));
            DownloadInfo info = DownloadingService.getStore(svc).getRequest(DownloadTask2.getId(task));

            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            if (info.getMode() == 1) {
                // Both ends of an HTTP byte range are inclusive, so "bytes=0-999" asks for 1000
                // bytes. The header is only sent when the mode is 1.
                String range = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.setRequestProperty("Range", range);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", info.getUserAgent());

            int status = connection.getResponseCode();
            // Integer division groups status codes by their first digit. Both 200 and 206 give 2,
            // and 503 gives 5.
            int statusGroup = status / 100;

            if (statusGroup == 2) {
                // Any 2xx response clears the retry count, so only consecutive failures count
                // toward the limit.
                retryCount = 0;

                input = new BufferedInputStream(connection.getInputStream());

                byte[] buffer = new byte[32768];
                int read;

                Uri targetUri = DownloadTask2.getFileUri(task);

                pfd = svc.getContentResolver().openFileDescriptor(targetUri, "rw");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }

                if (fd != null) {
                    // Each worker writes its own slice of the shared file, so writing starts at
                    // rangeStart. Without the seek, every worker would write from offset 0.
                    Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                    // Stops as soon as the task's state leaves 0.
                    while ((read = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                        writeLoop(fd, buffer, read);

                        bytesDone += read;

                        // The multiplication comes before the division so integer math keeps
                        // precision. For example, 5000 bytes done of a 20000-byte segment gives
                        // 500000 / 20000 = 25.
                        int percent = (int) ((bytesDone * 100L) / DownloadTask2.getSegmentSize(task));
                        DownloadTask2.getProgress(task).set(percent);
                        DownloadTask2.getDownloadedBytes(task).set(bytesDone);
                    }
                }
            } else {
                try {
                    if (statusGroup == 5) {
                        // Every failure path acts only while the state is still 0. A state already
                        // set by someone else is never overwritten.
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (info.getMode() != 1) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                closeQuietly(null);

                                // The retry passes the task's shared downloaded byte count, not
                                // this worker's rangeStart.
                                setPosition(DownloadTask2.getDownloadedBytes(task).get());
                            }
                        }
                    } else {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // The count is checked before it is incremented. Counts 0 through 4
                            // allow a retry, so at most five retries happen in a row before the
                            // state is set to 3. Mode 0 never retries here.
                            if (retryCount <= 4 && info.getMode() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getDownloadedBytes(task).get());
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

        } catch (SocketTimeoutException timeout) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (MalformedURLException url) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4) {
                        if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getId(task))) {
                            retryCount++;
                            closeQuietly(pfd);
                            setPosition(DownloadTask2.getDownloadedBytes(task).get());
                        } else {
                            DownloadTask2.getState(task).set(3);
                        }
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException | ErrnoException file) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (IOException connection) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A resume is only attempted on network type 1, and only if the store allows
                    // resuming. Every other case sets the state to 1.
                    if (DownloadingService.getStore(task.serviceRef).currentNetworkType() == 1) {
                        if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getId(task))) {
                            NetworkCapabilities caps = DownloadingService.getConnectivityManager(task.serviceRef).getNetworkCapabilities(DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());
                            // Missing capabilities, such as when there is no active network, count
                            // as having no internet.
                            boolean hasInternet = caps != null ? caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) : false;
                            if (hasInternet) {
                                closeQuietly(pfd);
                                setPosition(DownloadTask2.getDownloadedBytes(task).get());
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
        } catch (Exception failure) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Each resource is closed in its own try block, so a failure closing one still lets
            // the others close. The file descriptor is closed first, then the stream, then the
            // connection.
            if (pfd != null) {
                try {
                    pfd.close();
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
                // The running thread is interrupted on every exit path, whether the transfer
                // succeeded or failed.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
