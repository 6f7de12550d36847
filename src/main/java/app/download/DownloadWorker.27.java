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
 * Downloads a byte range of a file over HTTP, reading the response stream in blocks and writing them to a {@link
 * FileDescriptor}.
 *
 * <p>When the transfer fails while the task is still running, the resume support of the download, the retry count
 * and, for I/O errors, the connectivity manager decide whether the request is restarted from the bytes already
 * written or the task is moved to another state.
 */
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream httpInputStream;
    public HttpURLConnection httpUrlConnection;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesRead;

    private final void downloadRange() {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fileDescriptor = null;

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            DownloadingService service = task.serviceRef;
            DownloadingService.broadcastDownloadId(service, DownloadTask2.getDownloadId(task));

            // Building the connection
            DownloadRequest request = DownloadingService.getDatabase(service).getRequest(DownloadTask2.getDownloadId(task));
            httpUrlConnection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

            // With resume mode 1 the request asks only for rangeStart..rangeEnd (inclusive);
            // otherwise the server sends the whole body from byte 0, yet the write still starts at
            // rangeStart.
            if (request.getResumeMode() == 1) {
                httpUrlConnection.setRequestProperty("Range", "bytes=" + rangeStart + '-' + rangeEnd);
            }
            httpUrlConnection.setReadTimeout(10000);
            httpUrlConnection.setConnectTimeout(10000);
            httpUrlConnection.setRequestProperty("User-Agent", request.getUserAgent());

            // Downloading
            int responseCode = httpUrlConnection.getResponseCode() / 100;
            switch (responseCode) {
                case 2:
                    // A successful response clears earlier failures, so the five-retry limit
                    // applies to consecutive failures only.
                    retryCount = 0;
                    httpInputStream = new BufferedInputStream(httpUrlConnection.getInputStream());
                    byte[] dataBuffer = new byte[32768];

                    parcelFileDescriptor = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
                    if (parcelFileDescriptor != null) fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    int segmentProgress;
                    if (fileDescriptor != null) {
                        // Each worker writes into the shared file at its own offset, so several
                        // ranges can be filled through separate descriptors without overlapping.
                        Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);
                        int read;
                        // Receive data blocks until the stream is consumed or the task leaves state 0 (running)
                        while ((read = httpInputStream.read(dataBuffer)) > 0 && DownloadTask2.getState(task).get() == 0) {
                            writeEntire(fileDescriptor, dataBuffer, read);
                            this.bytesRead += read;
                            // Progress is a whole percent of the segment; for example 16384 bytes
                            // read of a 65536-byte segment gives 25. The multiply is done in long,
                            // so large segments do not overflow before the division.
                            segmentProgress = (int) (100 * this.bytesRead / DownloadTask2.getSegmentSize(task));
                            DownloadTask2.getSegmentState13(task).set(segmentProgress);
                            DownloadTask2.getSegmentBytes13(task).set(this.bytesRead);
                        }
                    }
                    break;

                case 5: // Server error: restart from the written bytes if ranges are used, else give up
                    try {
                        // Every handler acts only while the state is still 0, so a state set
                        // elsewhere, such as a pause or cancel, is never overwritten by an error
                        // state.
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (request.getResumeMode() != 1) {
                                DownloadTask2.getState(task).set(4);

                            } else {
                                closeQuietly(null);
                                // The restart point is the byte count already published for the
                                // segment, so data already written is not requested again.
                                setPosition(DownloadTask2.getSegmentBytes13(task).get());
                            }
                        }
                    } catch (Exception ignored) {}
                    break;

                default: // Any other status: retry a few times if ranges are used
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // retryCount is checked before the increment, so up to five retries
                            // are made before state 3 is set.
                            if (retryCount <= 4 && request.getResumeMode() != 0) {
                                retryCount++;
                                closeQuietly(null);
                                setPosition(DownloadTask2.getSegmentBytes13(task).get());

                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception ignored) {}
                    break;

            }
        } catch (SocketTimeoutException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    // A read or connect timeout restarts without counting toward retryCount, so
                    // timeouts can repeat as long as the download can resume.
                    if (DownloadingService.getDatabase(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } catch (MalformedURLException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= 4 && DownloadingService.getDatabase(task.serviceRef).canResume(
                            DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignored) {}
        } catch (FileNotFoundException | ErrnoException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) DownloadTask2.getState(task).set(6);
            } catch (Exception ignored) {}
        } catch (IOException exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    DownloadingService service = task.serviceRef;
                    NetworkCapabilities networkCapabilities;
                    // A resume on I/O failure needs networkStatus 1, a resumable download and an
                    // active network with internet capability; if any is missing the task goes to
                    // state 1.
                    if (DownloadingService.getDatabase(service).networkStatus() == 1
                            && DownloadingService.getDatabase(service).canResume(DownloadTask2.getDownloadId(task))
                            && (networkCapabilities = DownloadingService.getConnectivityManager(service).getNetworkCapabilities(
                                    DownloadingService.getConnectivityManager(service).getActiveNetwork())) != null
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(1);
                    }
                }
            } catch (Exception ignored) {}
        } catch (Exception exception) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getDatabase(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(parcelFileDescriptor);
                        setPosition(DownloadTask2.getSegmentBytes13(task).get());

                    } else {
                        DownloadTask2.getState(task).set(5);
                    }
                }
            } catch (Exception ignored) {}
        } finally {
            // Every resource is closed on its own, so a failure closing one does not leave the
            // others open.
            if (parcelFileDescriptor != null) {try {parcelFileDescriptor.close();} catch (IOException ignored) {}}
            try {BufferedInputStream inputStream = this.httpInputStream; if (inputStream != null) inputStream.close();} catch (Exception ignored) {}
            try {HttpURLConnection connection = this.httpUrlConnection; if (connection != null) connection.disconnect();} catch (Exception ignored) {} finally {
                // The worker thread is always interrupted at the end, so code that runs later on
                // this thread sees the interrupt flag set.
                if (Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
            }
        }
    }

}
