package app.download;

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

public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long rangeStart, rangeEnd;
    public long bytesDone;

    private final void downloadSegment() {
        FileDescriptor fd = null;
        ParcelFileDescriptor pfd = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService.markDownloadActive(task.serviceRef, DownloadTask2.getDownloadId(task));
            DownloadRequest request = DownloadingService.getDatabase(task.serviceRef).getDownload(DownloadTask2.getDownloadId(task));

            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The Range header is sent only in resume mode 1; otherwise the server returns the
            // whole body from byte 0.
            if (request.getResumeMode() == 1) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("User-Agent", request.getUserAgent());

            // Integer division keeps only the status class, so 206 Partial Content and 200 OK both
            // land in case 2.
            int respCode = (connection.getResponseCode() / 100);

            switch (respCode) {
                case 2:
                    // A successful response resets the retry budget used by the other error paths.
                    retryCount = 0;
                    input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[32768];
                    int len;
                    pfd = task.serviceRef.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                    if (fd != null) {
                        // Each segment writes into one shared file, so the descriptor is moved to
                        // this segment's first byte before any data is written.
                        Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                        // The loop stops on end of stream or as soon as the shared task state
                        // leaves 0, so another thread can halt every segment by changing that
                        // state.
                        while ((len = input.read(buffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                            writeFully(fd, buffer, len);
                            bytesDone += len;

                            // Progress is a whole percentage of the segment size; with 16384 of
                            // 65536 bytes done it is 25. A segment size of 0 would make this
                            // division throw.
                            int progress = (int) (bytesDone * 100 / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState2(task).set(progress);
                            DownloadTask2.getSegmentBytes2(task).set(bytesDone);
                        }
                    }
                    break;

                case 5:
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // A server error ends the task with state 4 unless resume mode 1
                            // allows restarting from the bytes already saved.
                            if (request.getResumeMode() != 1) {
                                DownloadTask2.getState(task).set(4);
                            }
                            else {
                                closeQuietly(null);
                                // Restarting resumes from the byte count saved in the shared
                                // progress counter, not from this worker's local count.
                                setPosition(DownloadTask2.getSegmentBytes2(task).get());
                            }
                        }
                    }
                    catch (Exception ignored1) {}
                    break;

                default:
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // Other status codes retry up to five times, and only when the resume
                            // mode is not 0.
                            if (retryCount > 4 || request.getResumeMode() == 0) {
                                DownloadTask2.getState(task).set(3);
                            }
                            else {
                                ++retryCount;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes2(task).get());
                            }
                        }
                    }
                    catch (Exception ignored1) {}
                    break;
            }
        }
        catch (SocketTimeoutException ste) {
            try {
                // Every handler first checks that the state is still 0, so a pause or cancel set
                // elsewhere is never overwritten by an error state.
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (MalformedURLException mue) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // This error shares the same five-try limit as the non-2xx status path.
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        ++retryCount;
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (FileNotFoundException | ErrnoException fnf) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadTask2.getState(task).set(6);
                }
            }
            catch (Exception ignored) {}
        }
        catch (IOException ioe) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadingService service = task.serviceRef;
                    NetworkCapabilities capabilities = null;
                    // Resume only when auto-resume is on, the download can be resumed and the active network has internet.
                    if (DownloadingService.getDatabase(service).getAutoResumeMode() == 1
                            && DownloadingService.getDatabase(service).canResume(DownloadTask2.getDownloadId(task))) {
                        capabilities = DownloadingService.getConnectivityManager(service)
                                .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
                    }
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        // Without auto-resume, resumability or an internet-capable network, the
                        // task moves to state 1 instead of retrying.
                        DownloadTask2.getState(task).set(1);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(pfd);
                        setPosition(DownloadTask2.getSegmentBytes2(task).get());
                    }
                    else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        } finally {
            // The file descriptor, stream and connection are each closed in their own try, so one
            // failure does not leave the others open.
            if (pfd != null) {
                try {
                    pfd.close();
                }
                catch (IOException e) {
                }
            }
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception e) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch (Exception e) {
            }
            finally {
                // The worker thread is always interrupted on exit, so later blocking calls on this
                // thread will see the interrupt flag.
                if (Thread.currentThread().isAlive()) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
