package app.download;

import android.content.ContentResolver;
import android.net.Network;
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

    public int retryCount;

    public BufferedInputStream input;
    public long rangeEnd;
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public long rangeStart;
    public long bytesDone;

    private void download() {
        final int BUFFER_SIZE = 32768;
        DownloadingService service = task.serviceRef;
        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;
        //start the download
        try {
            Thread.currentThread().setPriority(10);
            DownloadingService.onTaskStarted(service, DownloadTask2.getDownloadId(task));
            DownloadRequest request = AppDatabase.getDownloadRequest(DownloadTask2.getDownloadId(task));
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getResumeMode() == 1) {
                // The Range end is inclusive, so rangeStart..rangeEnd requests rangeEnd -
                // rangeStart + 1 bytes.
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            // Only the status class is kept, so 206 and 200 both count as success and any 5xx is
            // treated alike.
            int responseCode = connection.getResponseCode() / 100;
            if (responseCode != 2) {
                try {
                    if (responseCode == 5) {
                        //server error
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (request.getResumeMode() != 1) {
                                DownloadTask2.getState(task).set(4);
                            } else {
                                // resume, restart
                                closeConnection(null);
                                final long downloaded = DownloadTask2.getSegmentDownloaded(task).get();
                                setPosition(downloaded);
                            }
                        }
                    } else {
                        //server failed to respond
                        if (DownloadTask2.getState(task).get() == 0) {
                            // With more than four retries or a resume mode of 0 the request cannot
                            // continue from an offset, so the task is failed with state 3.
                            if (retryCount > 4 || request.getResumeMode() == 0) {
                                //No more retry or resume support
                                DownloadTask2.getState(task).set(3);
                            } else {
                                //retry
                                retryCount++;
                                closeConnection(null);
                                final long downloaded = DownloadTask2.getSegmentDownloaded(task).get();
                                setPosition(downloaded);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // A non-2xx response never reaches the read loop; any restart is handled through
                // setPosition.
                return;
            }
            // download progress
            retryCount = 0;
            input = new BufferedInputStream(connection.getInputStream());
            final ContentResolver resolver = service.getContentResolver();
            final byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            pfd = resolver.openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
            if (pfd != null)
                fd = pfd.getFileDescriptor();
            if (fd != null) {
                // The write position starts at rangeStart so several workers can fill their own
                // segments of one shared file opened in "rw" mode.
                Os.lseek(fd, this.rangeStart, OsConstants.SEEK_SET);

                // The loop also stops as soon as the shared state leaves 0, so a pause or failure
                // set elsewhere ends this segment after the current buffer is written.
                while ((count = this.input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                    writeStream(fd, buffer, count);
                    bytesDone += count;
                    // Progress is a percentage of this segment only, e.g. 8192 of 32768 bytes
                    // gives 25; bytesDone * 100 is computed in long so large segments do not
                    // overflow int.
                    final int percent = (int) ((bytesDone * 100) / DownloadTask2.getSegmentSize(task));
                    DownloadTask2.getSegmentState(task).set(percent);
                    // The stored byte count is what every retry path reads back to resume from, so
                    // it must be updated after each successful write.
                    DownloadTask2.getSegmentDownloaded(task).set(bytesDone);
                }
            }
        } catch (final SocketTimeoutException ste) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A timeout restarts from the saved offset only if the download can resume;
                    // otherwise state 5 is recorded.
                    boolean canResume = AppDatabase.canResume(DownloadTask2.getDownloadId(task));
                    if (canResume) {
                        //reconnect
                        closeConnection(pfd);
                        final long downloaded = DownloadTask2.getSegmentDownloaded(task).get();
                        setPosition(downloaded);
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (final MalformedURLException me) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && AppDatabase.canResume(DownloadTask2.getDownloadId(task))) {
                        //retry
                        retryCount++;
                        closeConnection(pfd);
                        final long downloaded = DownloadTask2.getSegmentDownloaded(task).get();
                        setPosition(downloaded);
                        return;
                    }
                    DownloadTask2.getState(task).set(3);
                }
            } catch (Exception ignored) {
            }
        } catch (final FileNotFoundException | ErrnoException fe) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            } catch (Exception ignored) {
            }
        } catch (final IOException ioe) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // Reconnecting on an I/O error is attempted only when the network type is 1,
                    // resuming is allowed and the active network still reports internet
                    // capability; every other case ends in state 1.
                    if (AppDatabase.getNetworkType() == 1) {
                        if (AppDatabase.canResume(DownloadTask2.getDownloadId(task))) {
                            Network activeNetwork = DownloadingService.getConnectivityManager(service).getActiveNetwork();
                            NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
                                    .getNetworkCapabilities(activeNetwork);
                            // getNetworkCapabilities can return null when there is no active
                            // network, which is treated as no internet.
                            boolean hasInternet = networkCapabilities != null
                                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                            if (hasInternet) {
                                //network is still available, reconnect
                                closeConnection(pfd);
                                final long downloaded = DownloadTask2.getSegmentDownloaded(task).get();
                                setPosition(downloaded);
                                return;
                            }
                        }
                    }
                    DownloadTask2.getState(task).set(1);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (AppDatabase.canResume(DownloadTask2.getDownloadId(task))) {
                        //reconnect
                        closeConnection(pfd);
                        final long downloaded = DownloadTask2.getSegmentDownloaded(task).get();
                        setPosition(downloaded);
                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Resources are released in all paths, including the early returns after scheduling a
            // retry.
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
                // The worker thread is always flagged as interrupted on exit, so code later
                // running on this thread sees the interrupt.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
