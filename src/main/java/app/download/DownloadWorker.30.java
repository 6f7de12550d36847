package app.download;

import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.OsConstants;

import talnoTro.gdm.activities.DownloadingService;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import model.DownloadRequest;

// Downloads one byte range of a file into the target file, then retries or records a state code on errors.
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;

    private static final int MAX_RETRY = 4;

    public HttpURLConnection connection;
    public BufferedInputStream input;

    public int retryCount;
    public long bytesDone;

    public long rangeStart, rangeEnd;

    private final void downloadChunks() {
        ParcelFileDescriptor allocatePFD = null;

        try {
            // Maximum priority is requested for the copy loop; the platform may not honor it.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            DownloadingService service = task.serviceRef;
            DownloadingService.markActive(service, DownloadTask2.getDownloadId(task));
            DownloadRequest downloadModel = DownloadingService.getStore(service)
                    .getDownload(DownloadTask2.getDownloadId(task));

            connection = (HttpURLConnection) new URL(downloadModel.getUrl()).openConnection();

            boolean isRangeSupport = downloadModel.getResumable() == 1;

            // Without range support no Range header is sent, and the response starts at byte zero
            // of the whole file.
            if (isRangeSupport)
                connection.setRequestProperty("Range", "bytes="+ rangeStart + "-" + rangeEnd);

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.setRequestProperty("User-Agent", downloadModel.getUserAgent());

            int code = connection.getResponseCode();

            switch (code / 100) {
                case 2: {

                    // A successful response resets the retry budget, so MAX_RETRY limits
                    // consecutive failures rather than the total for the download.
                    retryCount = 0;

                    input = new BufferedInputStream(connection.getInputStream());

                    final byte[] buffer = new byte[32768];
                    int bytesRead;

                    allocatePFD = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");

                    FileDescriptor fd = allocatePFD != null ? allocatePFD.getFileDescriptor() : null;

                    if (fd != null) {
                        // Each worker writes its own byte range of the shared file, so the
                        // descriptor must be positioned at rangeStart before the first write.
                        android.system.Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);

                        while (true) {
                            bytesRead = input.read(buffer);
                            // A non-zero task state stops the copy between chunks, so a pause or
                            // cancel takes effect after at most one 32 KB buffer.
                            if (bytesRead <= 0 || DownloadTask2.getState(task).get() != 0) break;


                            writeRange(fd, buffer, bytesRead);

                            bytesDone += bytesRead;
                            // Percent is computed in long before the cast, so large files do not
                            // overflow; for example 5,000,000 of 20,000,000 bytes gives 25. A
                            // total of zero would throw here and land in the generic catch.
                            int p = (int) (bytesDone * 100 / DownloadTask2.getTotalBytes(task));
                            DownloadTask2.getProgress(task).set(p);
                            DownloadTask2.getDownloadedBytes(task).set(bytesDone);
                        }
                    }
                } break;
                // Server errors retry without limit while the download is resumable; otherwise
                // state 4 is recorded.
                case 5: {
                    try {
                        // State 0 means still running; a state already set elsewhere (pause,
                        // cancel, failure) is never overwritten here.
                        if (DownloadTask2.getState(task).get() == 0) {
                            if (downloadModel.getResumable() == 1) {
                                // The descriptor is closed before setPosition so the retry does
                                // not keep a second open handle on the file.
                                closeQuietly(allocatePFD);
                                setPosition(DownloadTask2.getDownloadedBytes(task).get());
                            } else {
                                DownloadTask2.getState(task).set(4);
                            }
                        }
                    } catch (Exception ignore) {}
                } break;
                default: {
                    try {
                        if (DownloadTask2.getState(task).get() == 0) {
                            // retryCount runs from 0 through MAX_RETRY inclusive, allowing up to
                            // five retries before state 3 is recorded.
                            if (retryCount <= MAX_RETRY && downloadModel.getResumable() != 0) {
                                retryCount++;
                                closeQuietly(allocatePFD);
                                setPosition(DownloadTask2.getDownloadedBytes(task).get());
                            } else {
                                DownloadTask2.getState(task).set(3);
                            }
                        }
                    } catch (Exception ignore) {}
                }
            }

        } catch (java.net.SocketTimeoutException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(allocatePFD);
                        setPosition(DownloadTask2.getDownloadedBytes(task).get());
                    } else DownloadTask2.getState(task).set(5);
                }
            } catch (Exception ignore) {}
        } catch (MalformedURLException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (retryCount <= MAX_RETRY
                            && DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        retryCount++;
                        closeQuietly(allocatePFD);
                        setPosition(DownloadTask2.getDownloadedBytes(task).get());
                    } else {
                        DownloadTask2.getState(task).set(3);
                    }
                }
            } catch (Exception ignore) {}
        } catch (FileNotFoundException | ErrnoException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) DownloadTask2.getState(task).set(6);
            } catch (Exception ignore) {}

        } catch (IOException e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).getAutoResumeMode() == 1) {
                        if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {

                            NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(task.serviceRef)
                                    .getNetworkCapabilities(
                                    DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());

                            // Resume only while the active network offers internet access
                            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                closeQuietly(allocatePFD);
                                setPosition(DownloadTask2.getDownloadedBytes(task).get());
                                // Returning here still runs the finally block, which releases the
                                // stream and connection.
                                return;
                            }
                        }
                    }

                    DownloadTask2.getState(task).set(1);
                }
            } catch (Exception ignore) {}
        } catch (Exception e) {
            try {
                if (DownloadTask2.getState(task).get() == 0) {
                    if (DownloadingService.getStore(task.serviceRef).canResume(DownloadTask2.getDownloadId(task))) {
                        closeQuietly(allocatePFD);
                        setPosition(DownloadTask2.getDownloadedBytes(task).get());
                    } else DownloadTask2.getState(task).set(5);
                }
            } catch (Exception ignore) {}
        } finally {
            if (allocatePFD !=null) {
                try {
                    allocatePFD.close();
                } catch (IOException ioException) {}
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignore1) {}

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignore) {} finally {
                // The worker thread is interrupted on exit so code waiting on it can see this
                // range has finished.
                if(Thread.currentThread().isAlive()) Thread.currentThread().interrupt();
            }
        }
    }
}
